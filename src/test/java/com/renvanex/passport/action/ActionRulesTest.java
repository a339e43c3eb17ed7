/*
 * Checks, with no network, how passport actions build their HTTP requests and read server answers.
 * The sent helper swaps an action's HttpHelper for one that captures the request, and the answer
 * helper feeds a JSON string to onComplete and records what the observers hear. The tests cover
 * the signed and unsigned GET query, the JSON POST body, the key that holds the answer code, and
 * where a failure message comes from.
 */
package com.renvanex.passport.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvanex.passport.entry.PassportEntry;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.URI;
import java.security.MessageDigest;

/** The request and answer rules every action rests on. */
@RunWith(RobolectricTestRunner.class)
public class ActionRulesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		PassportEntry.init(app);
	}

	/** Puts the data and starts the action; returns the request it would send. */
	private HttpUriRequest sent(ActionSupport action, Object... data) {
		final HttpUriRequest[] box = new HttpUriRequest[1];
		// The replacement helper is built fresh, so the method the action chose is read first and
		// restored afterwards; otherwise a POST action would be captured with the new helper's
		// default method.
		int method = action.httpHelper.getMethod();
		action.httpHelper = new HttpHelper(app) {
			@Override
			public void request(HttpUriRequest request, HttpListener listener) {
				box[0] = request;
			}
		};
		action.httpHelper.setMethod(method);
		action.putReqData(data);
		action.actionStart();
		return box[0];
	}

	/** Feeds an answer to the action; returns the outcome its observers get. */
	private static int answer(ActionSupport action, String json) {
		// Starting at -1 tells a missing notification apart from any real outcome.
		final int[] outcome = {-1};
		action.addObserver((o, arg) -> outcome[0] = (Integer) arg);
		action.onComplete(json);
		return outcome[0];
	}

	@Test
	public void getCarriesSortedQueryAndSignatureUnlessIgnored() throws Exception {
		URI signed = sent(new ReqSmsCaptchaAction(app), "17700001111").getURI();
		assertEquals("security.example", signed.getHost());
		String query = signed.getRawQuery();
		// "&signature=" has 11 characters, so substring(at + 11) is the hex signature and
		// everything before at is the text that was signed.
		int at = query.indexOf("&signature=");
		String pairs = query.substring(0, at);
		assertTrue(pairs, pairs.matches("appId=[^&]+&areaId=[^&]+&businessId=-303&clientIp=[^&]*"
				+ "&merchant_name=YOUR_MERCHANT_NAME&mobile=17700001111&signature_method=MD5&timestamp=\\d+"));
		// The expected signature is the MD5 of the pairs with each & removed, e.g.
		// "appId=...mobile=17700001111...timestamp=123", followed by the key string. It is written
		// as 32 lowercase hex digits with leading zeros kept.
		byte[] md5 = MessageDigest.getInstance("MD5")
				.digest((pairs.replace("&", "") + "YOUR_SIGNATURE_KEY").getBytes("UTF-8"));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), query.substring(at + 11));

		ExistenceAction existence = new ExistenceAction(app);
		// An existence check carries no signature. Its one query pair is the username,
		// form-encoded so that + becomes %2B and @ becomes %40.
		URI unsigned = sent(existence, "a+b@mail.example").getURI();
		assertEquals("/user/existence/email", unsigned.getPath());
		assertEquals("username=a%2Bb%40mail.example", unsigned.getRawQuery());
		// The path follows the input: the address with @ went to email, this number goes to mobile
		// and name1 goes to username.
		assertEquals("/user/existence/mobile", sent(new ExistenceAction(app), "13800001111").getURI().getPath());
		assertEquals("/user/existence/username", sent(new ExistenceAction(app), "name1").getURI().getPath());
	}

	@Test
	public void postCarriesJsonBody() throws Exception {
		HttpUriRequest request = sent(new SetRealNameAction(app), "u 1", "9", "张三", "11010519491231002X");
		assertTrue(request instanceof HttpPost);
		assertNull(request.getURI().getQuery());
		JSONObject data = new JSONObject(EntityUtils.toString(((HttpPost) request).getEntity())).getJSONObject("data");
		// Values are form-URL-encoded inside the JSON: the space in "u 1" becomes + and each UTF-8
		// byte of non-ASCII text becomes a %XX escape.
		assertEquals("u+1", data.getString("UserName"));
		assertEquals("%E5%BC%A0%E4%B8%89", data.getString("RoleID"));
		assertEquals("11010519491231002X", data.getString("IDCard"));
	}

	@Test
	public void answerCodeKeyIsReturnCodeOrStatus() {
		ExistenceAction status = new ExistenceAction(app);
		// ExistenceAction reads its code from "status"; 0 is SUCCESS, and the message holds the
		// existing flag followed by null.
		assertEquals(ActionSupport.SUCCESS, answer(status, "{\"status\":0,\"existing\":true}"));
		assertArrayEquals(new Object[] {true, null}, (Object[]) status.message);
		ExistenceAction statusMissing = new ExistenceAction(app);
		// Without "status" the code defaults to -1 and the answer fails, even though return_code
		// is 0.
		assertEquals(ActionSupport.FAILURE, answer(statusMissing, "{\"return_code\":0,\"existing\":true}"));
		assertEquals(-1, statusMissing.getErrorCode());
		ExistenceAction statusFails = new ExistenceAction(app);
		assertEquals(ActionSupport.FAILURE, answer(statusFails, "{\"status\":7,\"message\":\"m7\"}"));
		assertEquals("m7", statusFails.getErrorMsg());

		// ModifyPasswordAction reads "return_code" and "return_message" instead, so status 0 on
		// its own fails.
		assertEquals(ActionSupport.FAILURE, answer(new ModifyPasswordAction(app), "{\"status\":0}"));
		ModifyPasswordAction fails = new ModifyPasswordAction(app);
		assertEquals(ActionSupport.FAILURE, answer(fails, "{\"return_code\":-5,\"return_message\":\"m5\"}"));
		assertEquals(-5, fails.getErrorCode());
		assertEquals("m5", fails.getErrorMsg());
		ExistenceAction notJson = new ExistenceAction(app);
		// Text that is not JSON gives ERROR, not FAILURE.
		assertEquals(ActionSupport.ERROR, answer(notJson, "<html>"));
	}

	@Test
	public void emptyReturnMessageFallsBackToData() {
		// An empty or missing top-level return_message falls back to data's message, then to
		// failReason, then to return_message. A non-empty top-level return_message wins over all
		// of them.
		String[][] cases = {
				{"{\"return_code\":1,\"data\":{\"message\":\"a\",\"failReason\":\"b\"}}", "a"},
				{"{\"return_code\":1,\"data\":{\"failReason\":\"b\",\"return_message\":\"c\"}}", "b"},
				{"{\"return_code\":1,\"return_message\":\"\",\"data\":{\"return_message\":\"c\"}}", "c"},
				{"{\"return_code\":1,\"return_message\":\"top\",\"data\":{\"message\":\"a\"}}", "top"}};
		for (String[] c : cases) {
			ModifyPasswordAction action = new ModifyPasswordAction(app);
			answer(action, c[0]);
			assertEquals(c[0], c[1], action.getErrorMsg());
		}
	}
}
