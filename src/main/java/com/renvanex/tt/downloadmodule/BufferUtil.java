/*
 * Holds one reusable byte buffer: initBuffer allocates up to 256 KB, halving on OutOfMemoryError
 * until it drops below 16 KB, and resets the offset. addOffset advances mOffset, and isFull tells
 * when less than ATTEMPT_READ_SIZE bytes of room remain.
 */
package com.renvanex.tt.downloadmodule;

import com.renvanex.tt.sdk.util.TTLog;

public class BufferUtil {
    private static final String LOG_TAG = "BufferUtil";
    //buffer块最大
    private static final int MAX_CACHE_SIZE = 256 * 1024;
    //标准的分配失败失败下限
    private static final int MIN_CACHE_SIZE = 16 * 1024;
    //单次最多尝试读取
    public static final int ATTEMPT_READ_SIZE = 8 * 1024;
    //当前实际分配的buffer块大小
    public int CACHE_SIZE = 0;

    public int mOffset= 0;
    public byte mBuffer[] = null;

    public BufferUtil()
    {
        initBuffer();
    }

    //buffer块满
    public boolean isFull()
    {
        // With a 262144-byte buffer, this is true once mOffset exceeds 253952; at exactly 253952
        // it is false and exactly 8192 bytes remain.
        return (mOffset > (CACHE_SIZE-ATTEMPT_READ_SIZE) );
    }

    //初始化buffer，分配失败时减半重试，直到低于下限
    public void initBuffer()
    {
        mOffset=0;
        mBuffer=null;
        CACHE_SIZE = 0 ;
        int nLen = MAX_CACHE_SIZE;
        while(true)
        {
            try{
                mBuffer = new byte[nLen];
                CACHE_SIZE = nLen;
                break;
            }catch(OutOfMemoryError e){
                // Sizes tried: 256K, 128K, 64K, 32K, 16K; after 16K fails, 8K is below the floor,
                // so the loop stops and the constructor throws.
                nLen = nLen/2;
                if( nLen < MIN_CACHE_SIZE ) break;
            }
        }
        if( nLen < MIN_CACHE_SIZE ){
            TTLog.e(LOG_TAG, "BufferUtil alloc fail");
            throw new OutOfMemoryError("BufferUtil alloc fail");
        }
    }

    //增加偏移量
    public void addOffset(int aOffset)
    {
        mOffset += aOffset;
    }


}
