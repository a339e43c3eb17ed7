/*
 * Sends the post-creation request to the feed API over a plain HttpURLConnection and returns the
 * raw reply text. weiboCreate builds the ordered argument array with SnsHttpParam, and
 * sendHttpPost adds user, token, app and version fields, form-encodes them and reads the reply. A
 * single lazily created instance is shared through getInstance.
 */
package com.renvanex.tt.sns;

import com.renvanex.tt.sdk.module.TTGameInfo;
import com.renvanex.tt.sdk.util.HttpParameters;
import com.renvanex.tt.sdk.util.HttpUtil;
import com.renvanex.tt.sdk.util.TTLog;
import com.renvanex.tt.sns.SnsStruct.WeiboCreatePicInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsHttpModule {
	private static SnsHttpModule m_sInstance = null;

	private SnsHttpModule() {
	}

	public static SnsHttpModule getInstance() {
		if (m_sInstance == null) {
			m_sInstance = new SnsHttpModule();
		}

		return m_sInstance;
	}

	/**
	 * The argument array is [title, content, type] and, when pictures exist, a fourth element
	 * listing one [dimensions, url] pair per picture; the dimensions are a JSON object serialized
	 * to a string, not a nested object.
	 */
	public String weiboCreate(String strTitle, String strContent, int nType,
			ArrayList<WeiboCreatePicInfo> attachmentInfo) {
		/**
		 * "Weibo-createplus", {strTitle, strBody, ntype, [{{nWidth, nHeight},
		 * weibopic1}, {{nWidth, nHeight}, weibopic1}, { ....}]
		 * 
		 * **/
		SnsHttpParam snsHttpParam = new SnsHttpParam();
		snsHttpParam.addValue(strTitle);
		snsHttpParam.addValue(strContent);
		snsHttpParam.addValue(nType);

		if (attachmentInfo != null && attachmentInfo.size() > 0) {
			SnsHttpParam snsAttachmentParam = new SnsHttpParam();
			for (WeiboCreatePicInfo attachment : attachmentInfo) {
				SnsHttpParam snsAttachmentItem = new SnsHttpParam();
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("nWidth", attachment.upInfo.nWidth);
					jsonObj.put("nHeight", attachment.upInfo.nHeight);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				snsAttachmentItem.addValue(jsonObj.toString());
				snsAttachmentItem.addValue(attachment.upInfo.strUrl);
				snsAttachmentParam.addValue(snsAttachmentItem.getJsonArray());
			}
			snsHttpParam.addValue(snsAttachmentParam.getJsonArray());
		}

		HttpParameters params = new HttpParameters();

		// The whole array, as one JSON string, is the value of the method-named field.
		params.add("Weibo-createplus", snsHttpParam.getAllParam());

		return sendHttpPost("http://api.sns.example/api", params);
	}

	/**
	 * Returns the reply with line breaks removed, or an empty string on any exception;
	 * SnsJsonParse turns that empty string into null, which onFinishUpPic treats as a retryable
	 * failure.
	 */
	private String sendHttpPost(String url, HttpParameters params) {
		String result = "";
		BufferedReader in = null;
		HttpURLConnection connection = null;
		String param = "";
		try {

			if (params == null) {
				TTLog.e("TTSDK", "sendHttpPost params == null");
			}

			// The identity fields are added to the caller's params object, so reusing it would
			// repeat them.
			params.add("u", String.valueOf(TTGameInfo.getUserId()));
			params.add("t", String.valueOf(TTGameInfo.getToken()));
			params.add("f", String.valueOf(TTGameInfo.getAppId()));
			params.add("v", String.valueOf(SnsStruct.FEED_VERSION));

			param = HttpUtil.encodeUrl(params);

			TTLog.d("TTSDK", "sendHttpPost url = " + url);

			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			connection = (HttpURLConnection) realUrl
					.openConnection();
			// 设置通用的请求属性
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);

			connection.setRequestMethod("POST");
			// Connecting and reading each allow up to 60 seconds, and the call blocks its thread
			// for that long.
			connection.setConnectTimeout(60 * 1000);
			connection.setReadTimeout(60 * 1000);

			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			
			connection.connect();

			// 获取URLConnection对象对应的输出流
			OutputStreamWriter out = new OutputStreamWriter(
					connection.getOutputStream());
			// 发送请求参数

			out.write(param);
			out.flush();
			out.close();
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
			TTLog.i("TTSDK", "sendHttpPost finish url = " + url);
		} 
		catch (Exception e) 
		{
			TTLog.e("TTSDK", "sendHttpPost Exception "+e.getMessage());
			if (connection != null) {
				connection.disconnect();
			}
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
}
