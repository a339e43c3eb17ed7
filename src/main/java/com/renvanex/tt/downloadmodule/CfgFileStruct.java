/*
 * Plain holder pairing a file string with a long offset.
 */
package com.renvanex.tt.downloadmodule;

public class CfgFileStruct {
   public String mFile;
   public long mOffset;
}
