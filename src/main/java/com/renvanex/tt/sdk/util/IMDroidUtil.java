/*
 * Static helpers used across the SDK for external storage state, millisecond timestamps, file
 * copying and byte saving, directory creation, file checks, epoch seconds and network
 * reachability. Writers that take a string path first build the parent directory from the text
 * before the last "/", then write. Failures are logged or printed rather than thrown, so callers
 * learn of them only through a false result, an empty string or a deleted target. The network
 * check depends on TTGameInfo holding a context.
 */
package com.renvanex.tt.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.renvanex.tt.sdk.module.TTGameInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IMDroidUtil{

	public static boolean isSDCardMounted()
    {
    	String strStorageState=Environment.getExternalStorageState();

    	return strStorageState != null && strStorageState.equals( Environment.MEDIA_MOUNTED);
    }
	
	/**
	 * Formats the current time with millisecond precision on a 24-hour clock; any exception leaves
	 * the empty string as the result.
	 */
	public static String getLocalDate() {
		String localDate = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			Date curDate = new Date(System.currentTimeMillis());
			localDate = sdf.format(curDate);
		} catch (NumberFormatException e) {

		} catch (Exception e) {

		}
		return localDate;
	}
	
    public static void copyFile( String strSourceFile, String strTargetFile )
	{
		File fileSource = new File( strSourceFile );
		File fileTarget = new File( strTargetFile );
		String strPath = null;
		// Rebuilds the parent directory from every segment but the last, joined with "//". For
		// example, "/sdcard/a/b.txt" splits into "", "sdcard", "a", "b.txt" and gives
		// "//sdcard//a", which java.io.File reads with the repeated separators collapsed. A path
		// with no "/" leaves strPath null and creates nothing.
		String[] arrayDir = strTargetFile.split( "/" );
		for( int i =0; i < arrayDir.length; i++ ){
			if( i == arrayDir.length-1 )
				break;
			
			if( strPath == null )
				strPath = arrayDir[i];
			else
				strPath += "//"+arrayDir[i];
		}
		if( strPath != null ){
			File directory = new File( strPath);
	        if (!directory.exists())
	        {
	        	try
	        	{
	        		// A failed mkdirs is not reported; the copy below then cannot open the target
	        		// and lands in its catch.
	        		directory.mkdirs();
	        	}
	        	catch (Exception ex)
	        	{
	        	}
	        }
		}
		
		copyFile( fileSource, fileTarget );
	}
	
	/**
	 * Streams the source to the target in 5,120-byte chunks, truncating any existing target.
	 */
	public static void copyFile( final File sourceFile, final File targetFile )
	{
		try( FileInputStream input = new FileInputStream( sourceFile );
		     FileOutputStream output = new FileOutputStream( targetFile ) )
        {
	        BufferedInputStream inBuff = new BufferedInputStream( input );
	
	        BufferedOutputStream outBuff = new BufferedOutputStream( output );
	
	        byte[] b = new byte[ 1024 * 5 ];
	        int len;
	        while( ( len = inBuff.read( b ) ) != -1 )
	        {
	        	outBuff.write( b, 0, len );
	        }
	
	        //刷新此缓冲的输出流
	        outBuff.flush();
	
	        //关闭流
	        inBuff.close();
	        outBuff.close();
	        output.close();
	        input.close();
        }
        catch( IOException e )
        {
	        e.printStackTrace();
	        //复制失败时删除不完整的目标文件，调用者据此判断
	        targetFile.delete();
        }
	}

	public static boolean saveArrByteToFile( final byte[] binData, final String strFileName )
	{
		// Returns true only once the whole array has been written; parent directories are made
		// first through createPath, and an existing file is overwritten.
		boolean bRet = false;
		createPath( strFileName );
		FileOutputStream outputStream=null;
		try
		{
			outputStream = new FileOutputStream(strFileName);
			outputStream.write(binData);
			bRet = true;
		}
		catch (Resources.NotFoundException e)
		{
			TTLog.e( "TTSDK", "saveArrByteToFile " + e.getMessage() );
		}
		catch (IOException e)
		{
			TTLog.e( "TTSDK", "saveArrByteToFile " + e.getMessage() );
		}
		finally
		{
			if (outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch (IOException e)
				{
					TTLog.e( "TTSDK", "saveArrByteToFile " + e.getMessage() );
				}
			}
		}
		return bRet;
	}
	
	/**
	 * Uses the same parent-directory logic as copyFile(String, String). For "logs/x/y.txt" it
	 * makes "logs//x", relative to the process working directory, and a name with no "/" does
	 * nothing.
	 */
	public static void createPath( String strFile )
	{
		String strPath = null;
		String[] arrayDir = strFile.split( "/" );
		for( int i =0; i < arrayDir.length; i++ ){
			if( i == arrayDir.length-1 )
				break;
			
			if( strPath == null )
				strPath = arrayDir[i];
			else
				strPath += "//"+arrayDir[i];
		}
		if( strPath != null ){
			File directory = new File( strPath);
	        if (!directory.exists())
	        {
	        	try
	        	{
	        		directory.mkdirs();
	        	}
	        	catch (Exception ex)
	        	{
	        	}
	        }
		}
	}

	public static boolean isFileExist( final String strFile )
	{
		boolean bRet = false;
		// Null or empty names and a SecurityException both give false.
		if (TextUtils.isEmpty(strFile))
			return bRet;
	
		File file = new File(strFile);
	
		try
		{
			bRet = file.exists();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		return bRet;
	}
	
	public static void delFile( final String strFile )
	{
		if (TextUtils.isEmpty(strFile))
			return ;
		
		try 
		{
			File file = new File(strFile);
			if (file.exists()) 
			{
				file.delete();
			}
		}
		catch (SecurityException e) 
		{
			e.printStackTrace();
		}
	}
	
    public static int getCurrentTimeSeconds()
    {
        // Integer division drops the milliseconds before the cast to int, so 1,700,000,000,999 ms
        // gives 1,700,000,000.
        return (int)(System.currentTimeMillis() / 1000);
    }
    
    // 判断是否能够上网
  	public static boolean isNetWorkAvailable() {
  		// Each check that fails logs its reason and returns false. True therefore means a context
  		// exists, an active network is reported, and that network is both available and connected.
  		if( TTGameInfo.getContext() == null){
  			TTLog.e( "TTSDK", "isNetWorkAvailable context == null" );
  			return false;
  		}

  		ConnectivityManager manager = (ConnectivityManager) TTGameInfo.getContext().getSystemService(
  				Context.CONNECTIVITY_SERVICE);

  		if (manager == null) {
  			TTLog.e( "TTSDK", "isNetWorkAvailable manager == null" );
  			return false;
  		}

  		NetworkInfo networkinfo = null;
  		try{
  			networkinfo = manager.getActiveNetworkInfo();
  		}catch( Exception e ){
  			TTLog.e("TTSDK", "getActiveNetworkInfo Exception = " + e.getMessage());
  		}
  		if( networkinfo == null ){
  			return false;
  		}
  		
  		if( !networkinfo.isAvailable() ){
  			TTLog.e( "TTSDK", "isNetWorkAvailable isAvailable:"+networkinfo.isAvailable() + " reason:" + networkinfo.getReason() );
  			return false;
  		}
  		
  		if (!networkinfo.isConnected()) {
  			TTLog.e("TTSDK", "isNetWorkAvailable isConnected false");
  			return false;
  		}
  		TTLog.d("TTSDK", "isNetWorkAvailable isConnected");
  		return true;
  	}
}
