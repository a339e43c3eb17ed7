package com.renvanex.tt.downloadmodule;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last-modified time, oldest first, so FileTimeTask deletes the oldest half.
 */
public class FileTimeCompare implements Comparator<File> {

	@Override
	public int compare(File lhs, File rhs) {
		return Long.compare(lhs.lastModified(), rhs.lastModified());
	}
}
