/*
 * Appends timestamped lines to text files in a tongtong/SDKLog folder on external storage. saveLog
 * writes to a file named after the tag, while saveErrorLog collects every tag into Error.txt with
 * the tag in brackets. Both write only when logging is on, storage is mounted and the folder
 * exists or can be made, and both swallow write errors.
 */
package com.renvanex.tt.sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;

public class TTFileLog{

	private static boolean bSaveLog = true;
    
	/**
	 * Resolved once when the class loads, so it keeps the external storage directory seen at that
	 * moment.
	 */
	private final static String m_strLogPath = Environment.getExternalStorageDirectory()+"/tongtong/SDKLog/";
	
	public static void saveLog( String TAG, String info ){
		if( bSaveLog &&
				isNeedSave( TAG ) && IMDroidUtil.isSDCardMounted() && createDir( m_strLogPath ))
		{    	
		        String strFile = m_strLogPath + TAG + ".txt";
		        // Each entry starts with a newline, so an entry never runs onto the previous one
		        // and a new file begins with a blank line.
		        char[] saveArray = ("\n" + IMDroidUtil.getLocalDate() + " " + info ).toCharArray();
		        try
		        {
		            File file = new File(strFile);
		            if(!file.exists())
		                file.createNewFile();
		            // true opens the file in append mode, keeping earlier entries.
		            try (FileWriter out = new FileWriter(file, true)) {
		                out.write(saveArray, 0, saveArray.length);
		                out.flush();
		            }
		        }catch(Exception e) { 
		        	e.printStackTrace();
		        }
		}
	}
	public static void saveErrorLog( String TAG, String info ){
		if( bSaveLog &&
				IMDroidUtil.isSDCardMounted() && createDir( m_strLogPath )){    	
		        String strFile = m_strLogPath + "Error.txt";
		        char[] saveArray = ("\n" + IMDroidUtil.getLocalDate() + " [" + TAG + "] " + info ).toCharArray();
		        try
		        {
		            File file = new File(strFile);
		            if(!file.exists())
		                file.createNewFile();
		            try (FileWriter out = new FileWriter(file, true)) {
		                out.write(saveArray, 0, saveArray.length);
		                out.flush();
		            }
		        }catch(Exception e) { 
		        	e.printStackTrace();
		        }
		}
	}
	private static boolean isNeedSave( String strTag ){
		return true;
	}
	/**
	 * Returns true when the folder already exists or mkdirs creates it; an exception from mkdirs
	 * gives false.
	 */
	private static boolean createDir( String strDir ){
        File path;
        try{
	        path = new File( strDir );
        }catch (Exception e){
        	return false;
        }
        boolean bResult = false;
        if(!path.exists())
        {
        	try{
        		bResult = path.mkdirs();
	        }catch (Exception e){
	        }
        }else
        	bResult = true;
        return bResult;
	}
}
