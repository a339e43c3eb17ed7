/*
 * Runs a singleton timer that checks every ten minutes whether more than a day has passed since
 * the last cleanup, whose time is kept in .tt_timecfg under ROOT_PATH. When the day has passed, it
 * scans ROOT_PATH for directories holding at least 500 direct files or at least 100 MB in direct
 * files. It deletes the first half of each flagged directory's files in FileTimeCompare order,
 * removing each file's stored offset first, and then saves the new cleanup time. beginFileTimeTask
 * and endFileTimeTask start and stop the timer.
 */
package com.renvanex.tt.downloadmodule;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FileTimeTask {
	public final static String TIME_CFG = ".tt_timecfg";
	/**
	 * 86,400,000 ms. PERIDO below is 600,000 ms, which is 10 minutes.
	 */
	public static final long ONEDAY = 1000 * 60 * 60 * 24;
	public static final long PERIDO = 1000 * 60 * 10;
	public static final String ROOT_PATH = 
			Environment.getExternalStorageDirectory() + "/tongtong/downloadfile/";
	public final int FILENUMBERLMIT = 500;
	/**
	 * 104,857,600 bytes. The limit is compared with the total size of one directory's direct
	 * files, not its whole subtree.
	 */
	public final long FILECAPACITYLIMIT = 100 * 1024 * 1024;
	private static FileTimeTask mFileTimeTask;
	private Timer mTimer;
	/**
	 * Time in milliseconds of the last cleanup. The constructor loads it, and the timer thread
	 * reads and updates it.
	 */
	private long mStoreCfgTime;
	private List<File> mFileNumberExceedList = new ArrayList<File>();

	private List<File> mFileCapacityExceedList = new ArrayList<File>();

	/**
	 * Instance field initializers, including mTask, run before this body, so mTask is non-null
	 * when scheduled. The time is loaded before scheduling because a delay of 0 lets the task run
	 * at once.
	 */
	private FileTimeTask() {
		getStoreCfgTime();
		mTimer = new Timer();
		mTimer.schedule(mTask, 0, PERIDO);
	}

	private TimerTask mTask = new TimerTask() {

		// For example, if the stored time is T, a run at T+10 min does nothing; the first run
		// after T+24 h cleans up and moves the stored time to now.
		public void run() {
			long currentTime = System.currentTimeMillis();
			if (currentTime - mStoreCfgTime > ONEDAY) {
				deleteFileIfNumberExceed();
				deleteFileCapacityExceed();
				mStoreCfgTime = System.currentTimeMillis();
				SaveCfgTime();
			}
		}

	};

	public static void beginFileTimeTask() {
		if (mFileTimeTask == null) {
			mFileTimeTask = new FileTimeTask();
		}
	}

	/**
	 * Clearing the instance lets a later beginFileTimeTask create a fresh timer.
	 */
	public static void endFileTimeTask() {
		if (mFileTimeTask != null) {
			mFileTimeTask.mTask.cancel();
			mFileTimeTask.mTimer.cancel();
			mFileTimeTask = null;
		}
	}

	/**
	 * A missing file is created holding the current time, so the first cleanup waits a full day.
	 * If the read fails, for example on an empty file, mStoreCfgTime stays 0 and the first run
	 * cleans up at once.
	 */
	public void getStoreCfgTime() {
		DataOutputStream output = null;
		DataInputStream input = null;
		try {
			File file = new File(ROOT_PATH + TIME_CFG);
			if (!file.exists()) {
				File path = new File(ROOT_PATH);
				path.mkdirs();
				file.createNewFile();
				mStoreCfgTime = System.currentTimeMillis();
				output = new DataOutputStream(new BufferedOutputStream(
						new FileOutputStream(file)));
				output.writeLong(mStoreCfgTime);
				output.close();
				output = null;
			} else {
				input = new DataInputStream(new BufferedInputStream(
						new FileInputStream(file)));
				mStoreCfgTime = input.readLong();
				input.close();
				input = null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Overwrites the file with one 8-byte big-endian long, the same format getStoreCfgTime reads.
	 */
	public void SaveCfgTime() {
		DataOutputStream output = null;
		try {
			File file = new File(ROOT_PATH + TIME_CFG);
			if (!file.exists()) {
				File path = new File(ROOT_PATH);
				path.mkdirs();
				file.createNewFile();
			}
			output = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(file)));
			output.writeLong(mStoreCfgTime);
			output.close();
			output = null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void deleteFileIfNumberExceed() {
		getNumberExceedFile();
		deleteFileByNumber();
	}

	public void deleteFileCapacityExceed() {
		getCapacityExceedFile();
		deleteFilebyCapacity();
	}

	/**
	 * Clearing the list first keeps directories flagged on an earlier day from being processed
	 * again.
	 */
	public void getNumberExceedFile() {
		mFileNumberExceedList.clear();
		File file = new File(ROOT_PATH);
		isExceedNumber(file);
	}

	public void getCapacityExceedFile() {
		mFileCapacityExceedList.clear();
		File file = new File(ROOT_PATH);
		isExceedCapacity(file);
	}

	/**
	 * Only direct files are counted, and subdirectories are judged separately. A directory with
	 * 300 files plus a subdirectory with 300 files is therefore not flagged. Subdirectories are
	 * added before their parent.
	 */
	private void isExceedNumber(File aFile) {
		int count = 0;
		File fileList[] = aFile.listFiles();
		if (fileList == null) {
			return;
		}
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isFile()) {
				count++;
			} else {
				isExceedNumber(fileList[i]);
			}
		}
		if (count >= FILENUMBERLMIT) {
			mFileNumberExceedList.add(aFile);
		}
	}

	/**
	 * A listFiles result of null, which happens for a non-directory or on an I/O error, skips that
	 * entry without flagging it.
	 */
	private void isExceedCapacity(File aFile) {
		long size = 0;
		File fileList[] = aFile.listFiles();
		if (fileList == null) {
			return;
		}
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isFile()) {
				size += fileList[i].length();
			} else {
				isExceedCapacity(fileList[i]);
			}
		}
		if (size >= FILECAPACITYLIMIT) {
			mFileCapacityExceedList.add(aFile);
		}
	}

	/**
	 * For example, 501 files gives 501/2 = 250 deletions, at indices 0 to 249. If a directory
	 * vanished after the scan, listFiles returns null, and the resulting exception ends the pass
	 * for all remaining directories.
	 */
	public void deleteFileByNumber() {
		Iterator<File> itor = mFileNumberExceedList.iterator();
		List<File> files = new ArrayList<File>();
		try {
			while (itor.hasNext()) {
				File file = itor.next();
				File[] fileList = file.listFiles();
				for (int i = 0; i < fileList.length; i++) {
					if (fileList[i].isFile()) {
						files.add(fileList[i]);
					}
				}
				FileTimeCompare timeCompare = new FileTimeCompare();
				Collections.sort(files, timeCompare);
				for (int i = 0; i < files.size() / 2; i++) {
					File oldFile = files.get(i);
					// CFG_NAME is never deleted but still counts toward size()/2, so one
					// fewer file is removed when it falls in the first half.
					if (!oldFile.getName().equals(CfgFileManager.CFG_NAME)) {
						String fileName = oldFile.getAbsolutePath();
						// deleteOffset finds the per-directory map by mFilePath and the entry by
						// mRenameFile, so both are derived from the file's absolute path.
						DownLoadFileStruct fileTemp = new DownLoadFileStruct();
						fileTemp.mFilePath = DownLoadUtil
								.getFilePathNoName(fileName);
						fileTemp.mRenameFile = fileName;
						LineBreakAndContinue.deleteOffset(fileTemp);
						oldFile.delete();
					}
				}
				// The shared list is reset so that the next directory is sorted and halved on its
				// own files only.
				files.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Halving is by file count, not bytes, so a directory can still exceed the capacity limit
	 * until the next daily run.
	 */
	public void deleteFilebyCapacity() {
		Iterator<File> itor = mFileCapacityExceedList.iterator();
		List<File> files = new ArrayList<File>();
		try {
			while (itor.hasNext()) {
				File file = itor.next();
				File[] fileList = file.listFiles();
				for (int i = 0; i < fileList.length; i++) {
					if (fileList[i].isFile()) {
						files.add(fileList[i]);
					}
				}
				FileTimeCompare timeCompare = new FileTimeCompare();
				Collections.sort(files, timeCompare);
				for (int i = 0; i < files.size() / 2; i++) {
					File oldFile = files.get(i);
					if (!oldFile.getName().equals(CfgFileManager.CFG_NAME)) {
						String fileName = oldFile.getAbsolutePath();
						DownLoadFileStruct fileTemp = new DownLoadFileStruct();
						fileTemp.mFilePath = DownLoadUtil
								.getFilePathNoName(fileName);
						fileTemp.mRenameFile = fileName;
						LineBreakAndContinue.deleteOffset(fileTemp);
						oldFile.delete();
					}
				}
				files.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
