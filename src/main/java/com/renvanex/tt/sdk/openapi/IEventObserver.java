/*
 * Callback contract for SDK events; event codes sit above EVENT_BASE, as SNS_CREATE does.
 */
package com.renvanex.tt.sdk.openapi;

public interface IEventObserver {
	public static final int EVENT_BASE = 0x100;
	public void onEvent(int nEventType, int nErrCode, Object eventData);
	public interface eEventType
	{
		public static final int SNS_CREATE = 0x101;
	}
}
