package com.renvanex.tt.downloadmodule;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * True when the MD5 of the file equals the expected hex value (case ignored); a file that
	 * cannot be read never matches.
	 */
	public static boolean compareMD5(String aMD5, String aFilePath) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(aFilePath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			String md5 = String.format("%032x", new BigInteger(1, digest.digest()));
			return md5.equalsIgnoreCase(aMD5);
		} catch (IOException e) {
			return false;
		} catch (NoSuchAlgorithmException e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
