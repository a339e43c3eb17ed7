/*
 * Base class for one passport HTTP request and its outcome. A subclass fills the request in
 * putReqData and names its URL in getURL. actionStart then sends a signed GET query built from
 * gContent, or a POST body from pContent, through HttpHelper with this object as the listener. The
 * HTTP callbacks store the response and call run, which reads the status code, calls the subclass
 * onSuccess on code 0 and notifies observers with SUCCESS, FAILURE or ERROR; observers then read
 * errorCode, errorMsg and message.
 */
package com.renvanex.passport.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvanex.passport.entry.PassportConfig;
import com.renvanex.passport.util.SecurityUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Observable;
import java.util.TreeMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ActionSupport extends Observable implements HttpListener,
		Runnable {

	/** 数据请求成功 */
	public static final int SUCCESS = 0;
	/** 数据请求逻辑不成立 */
	public static final int FAILURE = 1;
	/** 数据请求过程错误 */
	public static final int ERROR = 2;

	/** 验证用户登陆结果 */
	public static final int ACTION_ID_VALIDATE_LOGIN_RESULT = 1;
	/** 绑定 */
	public static final int ACTION_ID_BIND = 2;
	/** 取消绑定 */
	public static final int ACTION_ID_UNBIND = 3;
	/** 查询已绑定 */
	public static final int ACTION_ID_QUERY_BINDED = 4;
	/** 请求手机验证码 */
	public static final int ACTION_ID_REQ_SMS_CAPTCHA = 5;
	/** 验证手机验证码 */
	public static final int ACTION_ID_VALIDATE_SMS_CAPTCH = 6;

	/** 注册 */
	public static final int ACTION_ID_REGISTER = 11;
	/** 请求图片验证码 */
	public static final int ACTION_ID_REQ_IMAGE_CAPTCHA = 12;
	/** 存在判断 */
	public static final int ACTION_ID_EXISTENCE = 13;
	/** 查询账号 */
	public static final int ACTION_ID_QUERY_ACCOUNT = 14;
	/** 修改密码 */
	public static final int ACTION_ID_MODIFY_PASSWORD = 15;
	/** 查询手机是否存活 */
	public static final int ACTION_ID_QUERY_MOBILE_TO_LOGIN = 16;
	/** 设置手机为存活 */
	public static final int ACTION_ID_SET_MOBILE_TO_LOGIN = 17;
	/** 查询邮箱是否存活*/
	public static final int ACTION_ID_QUERY_EMAIL_TO_LOGIN = 18;
	/** 设置邮箱为存活 */
	public static final int ACTION_ID_SET_EMAIL_TO_LOGIN = 19;
	/** 查询实名信息 */
	public static final int ACTION_ID_QUERY_REAL_NAME = 20;
	/** 设置实名信息 */
	public static final int ACTION_ID_SET_REAL_NAME = 21;

	/** 返回状态码关键字 return_code */
	protected static final int RESULT_KEY_RETURN_CODE = 0;
	/** 返回状态码关键字 status */
	protected static final int RESULT_KEY_STATUS = 1;

	/** basic data none */
	protected static final int BASIC_DATA_NONE = 0;

	/** basic data osap user */
	protected static final int BASIC_DATA_OSAP_USER = 1;

	/** basic data merchant user */
	protected static final int BASIC_DATA_MERCHANT_NAME = 2;

	private static final String TAG = "ActionSupport";

	protected int actionId;

	protected Context context;
	protected HttpHelper httpHelper;
	protected TreeMap<String, String> gContent;
	protected String pContent;
	protected String response;
	protected int errorCode;
	protected String errorMsg;
	protected Object message;

	/** 返回数据的关键字 */
	protected int resultKey;

	/** 是否忽略签名(不拼接签名参数) */
	protected boolean ignoreSignature;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public int getActionCode() {
		// Moves the action id into a separate range: ACTION_ID_BIND, which is 2, gives 602.
		return actionId + 600;
	}

	public Context getContext() {
		return context;
	}

	public ActionSupport(Context context, int actionId) {
		this.context = context;
		this.actionId = actionId;
		this.httpHelper = new HttpHelper(context);
		this.httpHelper.setMethod(HttpHelper.HTTP_METHOD_GET);
		// A TreeMap keeps the parameters sorted by key, which fixes the order of both the query
		// string and the signed text in doRequest.
		this.gContent = new TreeMap<String, String>();
		this.resultKey = RESULT_KEY_RETURN_CODE;
	}

	public abstract void putReqData(Object... metas);

	/**
	 * Any exception while building or sending the request is only printed, so observers get no
	 * notification in that case.
	 */
	public void actionStart() {
		try {
			if (httpHelper.getMethod() == HttpHelper.HTTP_METHOD_POST) {
				doRequest(getURL(), pContent);
			} else {
				doRequest(getURL(), gContent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract String getURL();

	protected void putBasicData(JSONObject jsonObj) throws JSONException {

	}

	protected void putBasicData(int basicData) {
		switch (basicData) {
		case BASIC_DATA_OSAP_USER:
			gContent.put("osap_user", "YOUR_MERCHANT_NAME");
			gContent.put("signature_method", "MD5");
			gContent.put("timestamp", String.valueOf(System.currentTimeMillis()));
			break;
		case BASIC_DATA_MERCHANT_NAME:
			gContent.put("merchant_name", "YOUR_MERCHANT_NAME");
			gContent.put("signature_method", "MD5");
			gContent.put("timestamp", String.valueOf(System.currentTimeMillis()));
			break;
		}
	}

	public void doRequest(String url, Object content)
			throws UnsupportedEncodingException {
		if (PassportConfig.isDebug()) {
			Log.d(TAG, "action request url is " + url);
		}
		HttpUriRequest reqMethod;
		if (content == null) {
			reqMethod = httpHelper.createHttpRequest(url);
			httpHelper.request(reqMethod, this);
		} else {
			if (HttpHelper.HTTP_METHOD_POST != httpHelper.getMethod()) {
				@SuppressWarnings("unchecked")
				TreeMap<String, String> kvs = (TreeMap<String, String>) content;
				// Values are appended exactly as stored, so any encoding must happen earlier, for
				// example through formatData.
				StringBuilder sb = new StringBuilder(url + "?"); 
				// The signed text joins each key=value pair with no separator and then appends the
				// signing key. For {a=1, b=2} the hash covers a=1b=2 followed by the key, and the
				// URL becomes url?a=1&b=2&signature=hash.
				StringBuilder signText = new StringBuilder(); 
				Iterator<String> ks = kvs.keySet().iterator();
				while (ks.hasNext()) {
					String k = ks.next();
					String v = kvs.get(k);
					sb.append(k + "=" + v + "&");
					signText.append(k + "=").append(v);
				}
				// 签名密钥
				signText.append("YOUR_SIGNATURE_KEY");
				String urlString;
				if(ignoreSignature){
					// Drops the last character: url?a=1&b=2& becomes url?a=1&b=2, and an empty map
					// leaves just url, because the lone ? is removed.
					urlString = sb.toString().substring(0, sb.length()-1);
				}else{
					sb.append("signature=" + SecurityUtil.md5(signText.toString()));
					urlString = sb.toString(); 
				}
				reqMethod = httpHelper.createHttpRequest(urlString);
			} else {
				reqMethod = httpHelper.createHttpRequest(url);
				// The cast assumes createHttpRequest returns an HttpPost for the POST method; the
				// body is the pContent string as given.
				HttpPost postMethod = (HttpPost) reqMethod;
				postMethod.setEntity(new StringEntity((String) content));
			}
			httpHelper.request(reqMethod, this);
		}
	}

	@Override
	public void onComplete(String response) {
		if (PassportConfig.isDebug()) {
			Log.d(TAG, "action response json is " + response);
		}
		this.response = response;
		// Parsing and the observer callbacks run on the UI thread when the context is an Activity;
		// for any other context they run on whatever thread called this method.
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(this);
		} else {
			run();
		}
	}

	@Override
	public void onError(int code, String msg) {
		Log.e(TAG, "do action response error");
		this.errorCode = code;
		this.errorMsg = msg;
		// Clearing the response makes run report ERROR with the code and message set here.
		response = null;
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(this);
		} else {
			run();
		}
	}

	@Override
	public void run() {
		try {
			JSONObject json;
			int code;
			// notifyObservers does nothing unless the changed flag is set, and it clears the flag
			// before calling observers. So if the subclass onSuccess throws, the catch can still
			// notify ERROR, but if an observer throws, that second notification is dropped.
			setChanged();
			if (this.response == null) {
				this.notifyObservers(ActionSupport.ERROR);
			} else {
				json = new JSONObject(this.response);
				// Stays -1 when the expected key is missing, so such a response is reported as
				// FAILURE with errorCode -1.
				code = -1;
				switch (resultKey) {
				case RESULT_KEY_RETURN_CODE:
					if (json.has("return_code")) {
						code = json.getInt("return_code");
					}
					if (json.has("return_message")) {
						errorMsg = json.getString("return_message");
					}
					setDataMessage(json);
					break;
				case RESULT_KEY_STATUS:
					if (json.has("status")) {
						code = json.getInt("status");
					}
					if (json.has("message")) {
						errorMsg = json.getString("message");
					}
					break;
				default:
				}
				// The subclass onSuccess runs before observers are told, so values it sets, such
				// as message, are ready when they read them.
				if (code == 0) {
					onSuccess(json);//action的onsuccess方法
					this.notifyObservers(ActionSupport.SUCCESS);
				} else {
					errorCode = code;
					this.notifyObservers(ActionSupport.FAILURE);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "parse json error on action run method");
			e.printStackTrace();
			errorMsg = "parse response json error";
			this.notifyObservers(ActionSupport.ERROR);
		}
		
	}
	
	/**
	 * 请求成功后处理返回的JSONObject
	 * @param json
	 */
	public abstract void onSuccess(JSONObject json) throws Exception;

	private void setDataMessage(JSONObject json) {
		// Fills errorMsg only when return_message left it empty, taking the first of message,
		// failReason or return_message found in data. If data is not an object, the JSONException
		// is caught and errorMsg stays unchanged.
		if (TextUtils.isEmpty(errorMsg) && !json.isNull("data")) {
			try {
				JSONObject data = json.getJSONObject("data");
				if (data.has("message")) {
					errorMsg = data.getString("message");
				} else if (data.has("failReason")) {
					errorMsg = data.getString("failReason");
				} else if (data.has("return_message")) {
					errorMsg = data.getString("return_message");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Null becomes an empty string; any other value is URL-encoded as UTF-8, so a b@c becomes
	 * a+b%40c.
	 */
	public String formatData(Object o) {
		String result = "";
		try {
			if (o == null) {
				result = "";
			} else {
				result = URLEncoder.encode(String.valueOf(o),"utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
