/*
 * Base for Runnable download tasks. They are configured through flag and timeout setters, launched
 * with start(), and expose their ids through getTaskIds.
 */
package com.renvanex.tt.downloadmodule;

public abstract class IDownLoadProcess implements Runnable {
	public abstract void start();
	public abstract void setContinueFlag(boolean aFlag);
	public abstract void setRenameFlag(boolean aFlag);
	public abstract void setMD5compareFlag(boolean aFlag);
	public abstract void setInterruptFlag(boolean aFlag);
	public abstract void setCancelFlag(boolean aFlag);
	public abstract void setReadTimeOut(int aTimeOut);
	public abstract void setConnectTimeOut(int aTimeOut);
	public abstract String[] getTaskIds();
}
