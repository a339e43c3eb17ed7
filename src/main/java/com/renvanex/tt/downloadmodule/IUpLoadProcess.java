/*
 * Base for Runnable upload tasks, configured through setTryConnectTime and timeout setters and
 * launched with start().
 */
package com.renvanex.tt.downloadmodule;

public abstract class IUpLoadProcess implements Runnable {
	public abstract void start();
	public abstract String[] getTaskIds();
	public abstract void setTryConnectTime(int aTime);
	public abstract void setReadTimeOut(int aTimeOut);
	public abstract void setConnectTimeOut(int aTimeOut);
	
}
