/*
 * Keeps saved download offsets per directory. Each directory's ".tt_temp_cfg" file holds lines of
 * "name////offset". getCfgFileBypath loads that file once into the static mCfgMap cache, keyed by
 * the path string. writeCfgFile rewrites the file from the cached map. The map returned by
 * getCfgFileBypath is the cached object itself, so it is what writeCfgFile writes out. The path is
 * joined to CFG_NAME with nothing between, so a trailing separator decides whether the file sits
 * inside the directory.
 */
package com.renvanex.tt.downloadmodule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CfgFileManager {


    //存储map
    public static HashMap<String,HashMap<String,Long>> mCfgMap = new HashMap<String, HashMap<String, Long>>();
    //分隔符
    public static final String DIVIDE_FLAG = "////";
    //cfg文件名
    public static final String CFG_NAME = ".tt_temp_cfg";
    //cfg文件编码格式
    public static final String CFG_FILE_ENCODE = "utf-8";

    //读取所有的cfg文件
    private static void readAllCfgFile()
    {
        //如果需要一次读取所有的cfg文件，在此实现
    }


    //读取一个cfg文件,将内容读取并入map
    private static boolean readCfgFileBypath(final String aPath) {
        String strCfg = aPath+CFG_NAME;
        File file = new File(strCfg);
        // A missing file returns false and caches nothing, so the next lookup tries the read
        // again.
        if (file.exists()) {
            BufferedReader bufferedReader = null;
            try {
                // The map is filled locally and cached only after the whole file is read. An
                // IOException part way through therefore leaves mCfgMap without an entry for this
                // path.
                HashMap<String,Long> aCfgContent = new HashMap<String, Long>();
                bufferedReader = new BufferedReader( new InputStreamReader(
                        new FileInputStream(file), CFG_FILE_ENCODE));
                String line = null;
                while((line = bufferedReader.readLine()) != null )
                {
                    String filetemp = "";
                    String offsetTemp="";
                    // A line without "////" or with a non-numeric offset, e.g. cut short by an
                    // interrupted write, is skipped.
                    int nFlagIndex = line.indexOf(DIVIDE_FLAG);
                    if (nFlagIndex < 0)
                        continue;
                    filetemp= line.substring(0, nFlagIndex);
                    // Only the first "////" splits the line: "a.jpg////4096" gives key "a.jpg" and
                    // value 4096. If a name repeats, the later line wins through put.
                    offsetTemp=line.substring(nFlagIndex+DIVIDE_FLAG.length(),line.length());
                    try {
                        aCfgContent.put(filetemp,Long.valueOf(offsetTemp));
                    } catch (NumberFormatException e) {
                    }
                }
                // This replaces any map cached earlier for the same path.
                mCfgMap.put(aPath,aCfgContent);
                return true;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if (bufferedReader!=null)
                {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    //将目录 将mCfgMap里的内容写到cfg文件
    public synchronized static boolean writeCfgFile(final String aPath) {
        // A path that was never loaded or populated is not written, and the method returns false.
        if (mCfgMap.containsKey(aPath))
        {
            String strCfg = aPath+CFG_NAME;
            File file = new File(strCfg);
            PrintWriter printWrite = null;
            try {
                // FileOutputStream truncates the file, so any names no longer in the map are
                // dropped from it.
                printWrite = new PrintWriter(new BufferedWriter( new OutputStreamWriter(
                        new FileOutputStream(file),CFG_FILE_ENCODE)));
                HashMap<String,Long> aCfgContent = mCfgMap.get(aPath);
                Iterator<Map.Entry<String, Long>> entries = aCfgContent.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, Long> entry = entries.next();
                    // HashMap order is unspecified, so line order in the file varies; reading back
                    // does not depend on it.
                    printWrite.println(entry.getKey()+DIVIDE_FLAG+entry.getValue());
                }
                printWrite.flush();
                printWrite.close();
                // PrintWriter keeps write errors to itself; checkError reports them.
                return !printWrite.checkError();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }finally {
                if(printWrite!=null)
                {
                    // A second close after the one above has no effect; this one matters on the
                    // exception paths.
                    printWrite.close();
                }
            }
        }
        return false;
    }

    //获取文件对应cfg的map，第一次查询的时候先从文件系统读，否则返回null
    public synchronized static HashMap<String, Long> getCfgFileBypath(String aPath)
    {
        // The method is synchronized on the class, as is writeCfgFile, so the first read and the
        // caching finish before a write can run.
        if (!mCfgMap.containsKey(aPath))
        {
            readCfgFileBypath(aPath);
        }
        // Returns null when the file was absent or could not be read.
        return !mCfgMap.containsKey(aPath)?null:mCfgMap.get(aPath);
    }

}
