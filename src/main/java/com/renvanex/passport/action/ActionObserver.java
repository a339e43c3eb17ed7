/*
 * Observer that turns an ActionSupport status notification into callbacks. SUCCESS calls onSuccess
 * with the action's message; FAILURE and ERROR call onFailure with its error code and text.
 * Subclasses may override these callbacks.
 */
package com.renvanex.passport.action;

import com.renvanex.passport.IFailure;
import com.renvanex.passport.IResult;

import java.util.Observable;
import java.util.Observer;

public class ActionObserver implements Observer {

	private ActionSupport action;

	private IFailure result;

	public ActionObserver(ActionSupport action) {
		this(action, null);
	}

	public ActionObserver(ActionSupport action, IFailure result) {
		this.action = action;
		this.result = result;
	}
	
	protected String formatS(Object obj) {
		return String.valueOf(obj);
	}

	protected boolean formatB(Object obj) {
		return (Boolean) obj;
	}

	protected int formatI(Object obj) {
		return (Integer) obj;
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be an Integer, as ActionSupport.run sends; anything else throws
		// ClassCastException.
		switch ((Integer) data) {
		case ActionSupport.SUCCESS:
			onSuccess(action.message);
			break;
		case ActionSupport.FAILURE:
			onFailure(action.errorCode, action.errorMsg);
			break;
		case ActionSupport.ERROR:
			onError(action.errorCode, action.errorMsg);
			break;
		default:
		}
	}

	public void onSuccess(Object data) {
		// Only a listener that also implements IResult hears of success; a plain IFailure gets
		// nothing here.
		if (result != null && result instanceof IResult) {
			((IResult) result).onSuccess();
		}
	}

	public void onFailure(int code, String msg) {
		if (result != null) {
			result.onFailure(code, msg);
		}
	}

	public void onError(int code, String msg) {
		onFailure(code, msg);
	}

}
