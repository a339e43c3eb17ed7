/*
 * Runs one HTTP exchange on a background thread and reports the outcome to an HttpListener.
 * request calls openUrl, which builds a fresh client and keeps either the response or an error
 * code and message in instance fields. On success, getHttpResponse reads that stored response into
 * a URL-decoded string and shuts the client down. The client, response and error fields are shared
 * by every call on an instance, so an overlapping second request on the same helper replaces them.
 * The GET/POST choice must be set through setMethod before createHttpRequest.
 */
package com.renvanex.passport.action;

import android.content.Context;

import com.renvanex.passport.util.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpHelper {

	public static final String REGIST_HOST = "https://register.example/";

	public static final String SECURITY_HOST = "https://security.example/";

	public static final String NAME_AUTH_HOST = "https://203.0.113.10:8081/index.php/v1/ext/Woa/";

	/** 普通注册 */
	public static final String URL_NORMAL_REGIST = HttpHelper.REGIST_HOST
			+ "user/register/username.json";

	/** 快速注册 */
	public static final String URL_QUICK_REGIST = HttpHelper.REGIST_HOST
			+ "user/register/quick.json";

	/** 获取图片验证码 */
	public static final String URL_REQ_IMAGE_CAPTCHA = HttpHelper.REGIST_HOST
			+ "user/validate-code.json";

	/** 账号存在确认 */
	public static final String URL_EXISTENCE_USERNAME = HttpHelper.REGIST_HOST
			+ "user/existence/username";

	/** 邮箱账号存在确认 */
	public static final String URL_EXISTENCE_EMAIL = HttpHelper.REGIST_HOST
			+ "user/existence/email";

	/** 手机账号存在确认 */
	public static final String URL_EXISTENCE_MOBILE = HttpHelper.REGIST_HOST
			+ "user/existence/mobile";

	/** 请求短信验证码 */
	public static final String URL_REQ_SMS_CAPTCHA = HttpHelper.SECURITY_HOST
			+ "msc/info/sendCode";

	/** 比对验证码 */
	public static final String URL_VALIDATE_SMS_CAPTCHA = HttpHelper.SECURITY_HOST
			+ "msc/info/validCode";

	/** 校验登录/注册返回结果的合法性 */
	public static final String URL_VALIDATE_LOGIN_RESULT = HttpHelper.SECURITY_HOST
			+ "cas/validate.signature";

	/** 查询绑定的手机信息 */
	public static final String URL_QUERY_BINDED_MOBILE = HttpHelper.SECURITY_HOST
			+ "authen/realInfoPhone/query";

	/** 绑定手机 */
	public static final String URL_BIND_MOBILE = HttpHelper.SECURITY_HOST
			+ "msc/info/bindPhoneNew";

	/** 修改密码 */
	public static final String URL_MODIFY_PWD = HttpHelper.SECURITY_HOST
			+ "msc/user/newModifyPwd";

	/** 通过手机查询默认通行证 */
	public static final String URL_QUERY_ACCOUNT = HttpHelper.SECURITY_HOST
			+ "msc/info/querySndaIdByPhone";

	/** 查询手机登录状态 */
	public static final String URL_QUERY_MOBILE_TO_LOGIN = HttpHelper.SECURITY_HOST
			+ "msc/user/querybindLoginPhoneStatus";

	/** 设置手机登录 */
	public static final String URL_SET_MOBILE_TO_LOGIN = HttpHelper.SECURITY_HOST
			+ "msc/user/bindLoginPhone";

	/** 查询绑定的邮箱信息 */
	public static final String URL_QUERY_BINDED_EMAIL = HttpHelper.SECURITY_HOST
			+ "authen/realInfoEmail/query";

	/** 绑定邮箱 */
	public static final String URL_BIND_EMAIL = HttpHelper.SECURITY_HOST
			+ "msc/info/bindEmailNew";

	/** 查询邮箱登录状态 */
	public static final String URL_QUERY_EMAIL_TO_LOGIN = HttpHelper.SECURITY_HOST
			+ "msc/user/querybindLoginEmailStatus";

	/** 设置邮箱登录 */
	public static final String URL_SET_EMAIL_TO_LOGIN = HttpHelper.SECURITY_HOST
			+ "msc/user/bindLoginEmail";

	/** 解绑邮箱 */
	public static final String URL_UNBIND_EMAIL = HttpHelper.SECURITY_HOST
			+ "msc/info/unbindEmail";

	/** 解绑手机 */
	public static final String URL_UNBIND_MOBILE = HttpHelper.SECURITY_HOST
			+ "msc/info/unbindPhone";

	/** 设置实名认证信息 */
	public static final String URL_SET_REAL_NAME = HttpHelper.NAME_AUTH_HOST
			+ "setRealNameInfo";

	/** 查询实名认证信息 */
	public static final String URL_QUERY_REAL_NAME = HttpHelper.NAME_AUTH_HOST
			+ "queryRealNameInfo";

	/** 请求超时（单位：毫秒） */
	public static final int HTTP_REQ_LIMIT_TIME = 1000 * 15;
	/** 响应超时（单位：毫秒） */
	public static final int HTTP_RES_LIMIT_TIME = 1000 * 25;

	/** 超时错误码 */
	public static final int ERROR_CODE_TIME_OUT = 600;
	/** 未知错误码 */
	public static final int ERROR_CODE_UNKNOW = 601;

	/** 请求执行是无错误 */
	public static final int RES_CODE_SUCCESS = 0;
	/** 请求执行时发生错误 */
	public static final int RES_CODE_ERROR = 1;
	/** 请求执行时失败 */
	public static final int RES_CODE_FAIL = 2;

	/**
	 * Values for setMethod. createHttpRequest builds a GET only for HTTP_METHOD_GET and a POST for
	 * any other value, including the field's default 0.
	 */
	public static final int HTTP_METHOD_GET = 1;
	public static final int HTTP_METHOD_POST = 2;

	private int method;

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	/**
	 * Outcome of the last failed openUrl. errorCode is the HTTP status or ERROR_CODE_TIME_OUT /
	 * ERROR_CODE_UNKNOW, and errorMsg is the reason phrase or a fixed text.
	 */
	private int errorCode;
	private String errorMsg;
	/**
	 * Both are set by openUrl and read later by getHttpResponse and request.
	 */
	private HttpResponse response;
	private HttpClient client;
	private Context context;

	public HttpHelper(Context context) {
		this.context = context;
	}

	public HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		// Gives 15000 ms to connect and 25000 ms between reads. Exceeding them reaches openUrl as
		// ConnectTimeoutException or SocketTimeoutException.
		HttpConnectionParams.setConnectionTimeout(params, HTTP_REQ_LIMIT_TIME);
		HttpConnectionParams.setSoTimeout(params, HTTP_RES_LIMIT_TIME);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// Routes through a proxy when SystemUtil returns one; with null the client connects
		// directly.
		HttpHost proxy = SystemUtil.getProxy(context);
		if (proxy != null) {
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return new DefaultHttpClient(params);
	}

	public HttpUriRequest createHttpRequest(String url) {
		HttpUriRequest request = null;
		if (method == HTTP_METHOD_GET) {
			request = new HttpGet(url);
		} else {
			request = new HttpPost(url);
		}
		// Turns off Expect: 100-continue, so a POST body is sent at once instead of waiting for an
		// interim 100 reply.
		request.getParams().setBooleanParameter(
				CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		return request;
	}

	public boolean openUrl(HttpUriRequest request) {
		// Each call creates a new client and replaces any earlier one held in the field.
		client = createHttpClient();
		try {
			response = client.execute(request);
			StatusLine status = response.getStatusLine();
			// A missing status line is treated as success.
			if (status == null) {
				return true;
			} else {
				int code = status.getStatusCode();
				// Any status other than 200 is a failure, other 2xx codes included. For example, a
				// 404 leaves errorCode 404 and errorMsg the server's reason phrase.
				if (code != HttpStatus.SC_OK) {
					errorCode = code;
					errorMsg = status.getReasonPhrase();
					return false;
				}
			}
			return true;
		} catch (ConnectTimeoutException te) {
			errorCode = ERROR_CODE_TIME_OUT;
			errorMsg = "connect timeout";
		} catch (SocketTimeoutException ste) {
			errorCode = ERROR_CODE_TIME_OUT;
			errorMsg = "socket timeout";
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_CODE_UNKNOW;
			errorMsg = "request data error " + e.getMessage();
		}
		return false;
	}

	public String getHttpResponse() {
		try {
			// Null when openUrl never stored a response.
			if (response == null) {
				return null;
			}
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			// Copies the body in 512-byte chunks until read returns -1 at the end of the stream.
			byte[] sBuffer = new byte[512];
			int readBytes = 0;
			while ((readBytes = is.read(sBuffer)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}
			// The bytes become a String in the platform default charset and are then URL-decoded
			// as UTF-8. So %40 becomes '@' and '+' becomes a space, and a malformed escape throws,
			// which makes the method return null.
			return URLDecoder.decode(new String(content.toByteArray()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on success and on error alike, so the client is shut down once reading ends.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}

	public void request(final HttpUriRequest request,
			final HttpListener listener) {
		// openUrl and both listener callbacks run on this new thread, not the caller's, so a
		// listener that touches Android views must switch to the main thread itself.
		new Thread() {
			public void run() {
				boolean ret = openUrl(request);
				if (!ret) {
					// On failure the body is never read, so the connection manager is shut down
					// here before the error is reported.
					client.getConnectionManager().shutdown();
					listener.onError(errorCode, errorMsg);
				} else {
					listener.onComplete(getHttpResponse());
				}
			};
		}.start();
	}

}
