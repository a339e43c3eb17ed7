/*
 * Static helpers for the download module. They split file paths, build the open-ended Range value,
 * pull the last value from a key=value string, check an image's first two bytes, and rescale a
 * bitmap. None of them keep state.
 */
package com.renvanex.tt.downloadmodule;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DownLoadUtil
{

	public static final String BYTES = "bytes=";
	public static final String JPG = ".jpg";
    public static final String JPEG = ".jpeg";
    public static final String PNG = ".png";

	/**
	 * Keeps the text after the last '/'. For example, "a/b/c.jpg" gives "c.jpg", and a path with
	 * no '/' is returned whole because -1 + 1 is 0.
	 */
	public static String getFileName(String aFile)
	{
		int index = aFile.lastIndexOf('/');
		return aFile.substring(index + 1);
	}

	/**
	 * Cuts the path just before the first place the file name appears. For example, "/x/c.jpg"
	 * gives "/x/".
	 */
	public static String getFilePathNoName(String aFile)
	{
		File file = new File(aFile);
		String name = file.getName();
		int index = aFile.indexOf(name);
		return aFile.substring(0, index);
	}

	/**
	 * Requires a '.' in the name: with none, lastIndexOf returns -1 and substring throws. For
	 * example, "c.jpg" gives "c".
	 */
	public static String getFileNameNoSuffix(String aFileName)
	{
		int dotIndex = aFileName.lastIndexOf('.');
		return aFileName.substring(0, dotIndex);
	}

	/**
	 * Keeps the dot, so "c.jpg" gives ".jpg"; a name with no dot throws, as above.
	 */
	public static String getFileNameSuffix(String aFileName)
	{
		int dotIndex = aFileName.lastIndexOf('.');
		return aFileName.substring(dotIndex);
	}
	
    public static String getContinueParaMeter(long aOffset)
    {
    	return BYTES 
    			+ String.valueOf(aOffset) 
    			+ "-";
    }
    
    /**
     * For example, "a=b=c" with '=' gives "c". A missing divider gives null, and a trailing
     * divider gives an empty string.
     */
    public static String getLastResultValue(String aKeyValue, char divide)
    {
    	int index = aKeyValue.lastIndexOf(divide);
		return (index==-1 ? null : aKeyValue.substring(index+1, aKeyValue.length()));
    }
    
	/**
	 * Any read or parse failure is logged and the method returns false.
	 */
	public static boolean isPicture(String aFile)
	{
		boolean isPicture = false;
		try
		{
			FileInputStream inputStream = new FileInputStream(aFile);
			try
			{
				byte[] buffer = new byte[2];
				String filecode = "";
				if (inputStream.read(buffer) != -1)
				{
					// 前两个字节的十进制拼接：JPEG 为 255216，PNG 为 13780
					for (int j = 0; j < buffer.length; j++)
					{
						// & 0xFF appends each byte as an unsigned value from 0 to 255, so two
						// bytes make at most six digits, which fits in an int.
						filecode = filecode + Integer.toString(buffer[j] & 0xFF);
					}
					int code = Integer.parseInt(filecode);
					switch (code)
					{
						case 255216:
							isPicture = true;
							break;
						case 13780:
							isPicture = true;
							break;
					}
				}
			}
			finally
			{
				inputStream.close();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return isPicture;
	}
	
	
	public static Bitmap zoomImage(Bitmap bgimage, int newWidth, int newHeight) 
	{   	
    	int width = bgimage.getWidth();
    	int height = bgimage.getHeight();
    	Matrix matrix = new Matrix();
    	// For example, a 200x100 bitmap scaled to 100x100 gives factors 0.5 and 1.0.
    	float scaleWidth = ((float)newWidth)/ width;
    	float scaleHeight = ((float)newHeight)/height;
    	matrix.postScale(scaleWidth, scaleHeight);
    	return Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
	} 
	
	public static byte[] zoomImageByte(String aFile , int newWidth, int newHeight) 
	{   
		// decodeFile yields null for an unreadable image, and the result then stays null. The
		// suffix is taken first, so a name without a dot throws.
		Bitmap bgimage = BitmapFactory.decodeFile(aFile);
		byte[] result = null;
		String fileName = DownLoadUtil.getFileName(aFile);
		String fileNameSuffix = DownLoadUtil.getFileNameSuffix(fileName);
    	if (bgimage != null)
    	{    		
    		Bitmap bitmap = zoomImage(bgimage, newWidth, newHeight);
    		ByteArrayOutputStream os = new ByteArrayOutputStream();
    		// The .png match is case-sensitive while the JPEG matches ignore case; any other
    		// suffix skips compress and returns an empty array.
    		if (fileNameSuffix.equals(PNG))
    		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    		else if (fileNameSuffix.equalsIgnoreCase(JPG)||fileNameSuffix.equalsIgnoreCase(JPEG))
        	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
    		
        	result = os.toByteArray();
    	}
		
       	return result;
    } 
	
	
}
