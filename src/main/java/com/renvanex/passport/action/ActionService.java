/*
 * Factory that maps an ActionSupport action id to a new instance of the matching action class,
 * built with the given context. Each call creates a new object.
 */
package com.renvanex.passport.action;

import android.content.Context;

/**
 * action服务,用于制造action对象
 *
 */
public class ActionService {

	/** 获得指定ActionCode的Action对象 */
	@SuppressWarnings("unchecked")
	public static <T> T getAction(Context context, int actionId) {
		// Stays null for any id without a case, such as 7, so an unknown id returns null.
		ActionSupport action = null;
		switch (actionId) {
		case ActionSupport.ACTION_ID_VALIDATE_LOGIN_RESULT:
			action = new ValidateLoginResultAction(context);
			break;
		case ActionSupport.ACTION_ID_BIND:
		    action = new BindAction(context);
            break;
		case ActionSupport.ACTION_ID_UNBIND:
            action = new UnbindAction(context);
            break;
		case ActionSupport.ACTION_ID_QUERY_BINDED:
            action = new QueryBindedAction(context);
            break;
		case ActionSupport.ACTION_ID_REQ_SMS_CAPTCHA:
		    action = new ReqSmsCaptchaAction(context);
		    break;
		case ActionSupport.ACTION_ID_VALIDATE_SMS_CAPTCH:
		    action = new ValidateSmsCaptchAction(context);
		    break;
		case ActionSupport.ACTION_ID_REGISTER:
			action = new RegisterAction(context);
			break;
		case ActionSupport.ACTION_ID_REQ_IMAGE_CAPTCHA:
			action = new ReqImageCaptchaAction(context);
			break;
		case ActionSupport.ACTION_ID_EXISTENCE:
			action = new ExistenceAction(context);
			break;
		case ActionSupport.ACTION_ID_QUERY_ACCOUNT:
			action = new QueryAccountAction(context);
			break;
		case ActionSupport.ACTION_ID_MODIFY_PASSWORD:
			action = new ModifyPasswordAction(context);
			break;
		case ActionSupport.ACTION_ID_QUERY_MOBILE_TO_LOGIN:
			action = new QueryMobileToLoginAction(context);
			break;
		case ActionSupport.ACTION_ID_SET_MOBILE_TO_LOGIN:
			action = new SetMobileToLoginAction(context);
			break;
		case ActionSupport.ACTION_ID_QUERY_EMAIL_TO_LOGIN:
			action = new QueryEmailToLoginAction(context);
			break;
		case ActionSupport.ACTION_ID_SET_EMAIL_TO_LOGIN:
			action = new SetEmailToLoginAction(context);
			break;
		case ActionSupport.ACTION_ID_QUERY_REAL_NAME:
			action = new QueryRealNameStausAction(context);
			break;
		case ActionSupport.ACTION_ID_SET_REAL_NAME:
			action = new SetRealNameAction(context);
			break;
		default:
		}
		// Unchecked cast to whatever type the caller assigns the result to. T is inferred from
		// that assignment, so asking for the wrong class fails with ClassCastException at the
		// caller, not here. For example, BindAction b = getAction(ctx,
		// ActionSupport.ACTION_ID_BIND) yields a new BindAction.
		return (T) action;
	}

}
