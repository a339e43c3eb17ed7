package com.renvanex.open.account;

/**
 * The end of a real-name flow: onFinish when it is done or dismissed, onError with a message.
 */
public interface RealNameCallback {

	void onFinish();

	void onError(String msg);
}
