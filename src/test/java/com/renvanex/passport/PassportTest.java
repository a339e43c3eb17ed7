/*
 * Calls each Passport entry point against the replacement server and checks both the listener
 * results and the server's Store. setUp starts the server and initialises Passport before every
 * test, so each test works on the store returned by that start. Every call is given a Recorder,
 * which implements all the listener interfaces, keeps onSuccess arguments as an array, and blocks
 * in ok() or failed() for up to 20 seconds. Failure codes are compared with the constants at the
 * top, and names and phones are random so repeated accounts don't collide.
 */
package com.renvanex.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.renvanex.passport.action.HttpHelper;
import com.renvanex.passport.entry.EntryInfo;
import com.renvanex.stubserver.ReplacementServer;
import com.renvanex.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Every Passport call against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PassportTest {
	/**
	 * Server failure codes the tests expect, each named for the case that produces it.
	 */
	private static final int UNKNOWN_ACCOUNT = -10302001, WRONG_PASSWORD = -10302002, NAME_TAKEN = -10302003,
			SMS_CODE_WRONG = -10519001, SMS_NOT_VALIDATED = -10519003,
			NO_BOUND_PHONE = -10519005, NOT_BOUND = -10519006, REAL_NAME = -10408721;
	private static final Random RANDOM = new Random();

	private final Application app = RuntimeEnvironment.getApplication();
	private Store store;

	@Before
	public void setUp() throws Exception {
		// Each test uses the store of a freshly started server; init then reads the application's
		// metadata.
		store = ReplacementServer.start().store;
		Passport.init(app);
	}

	@Test
	public void initReadsManifestMetaData() {
		// Edits the package's metadata in place. With WOA_APP_ID removed, init yields app
		// 791000451, channel 10 and area 2. Once WOA_APP_ID is set and TD_AREA_ID removed, the set
		// id is used and the area becomes 1.
		Bundle meta = shadowOf(app.getPackageManager())
				.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		meta.remove("WOA_APP_ID");
		Passport.init(app);
		assertEquals("791000451", EntryInfo.getAppId());
		assertEquals("10", EntryInfo.getChannelId());
		assertEquals("2", EntryInfo.getAreaId());
		meta.putString("WOA_APP_ID", "woa-7");
		meta.remove("TD_AREA_ID");
		Passport.init(app);
		assertEquals("woa-7", EntryInfo.getAppId());
		assertEquals("1", EntryInfo.getAreaId());
	}

	@Test
	public void registration() throws Exception {
		String name = "u" + RANDOM.nextInt(1000000);
		Recorder captcha = new Recorder();
		Passport.getImageCaptcha(app, captcha);
		String key = (String) captcha.ok()[0];
		Recorder reg = new Recorder();
		// The captcha answer is taken from the store and lowercased, and the server still accepts
		// it.
		Passport.register(app, reg, name, "pw1", key, store.imageCaptchas.get(key).toLowerCase());
		String sndaId = (String) reg.ok()[0];
		// Success yields sndaId, name and password, in that order.
		assertEquals(Arrays.asList(sndaId, name, "pw1"), Arrays.asList(reg.ok()));
		assertEquals("pw1", store.accounts.get(name).password);

		Recorder exists = new Recorder();
		Passport.checkAccountExist(app, exists, name);
		assertEquals(true, exists.ok()[0]);
		Recorder free = new Recorder();
		Passport.checkAccountExist(app, free, name + "x");
		assertEquals(false, free.ok()[0]);

		Recorder again = new Recorder();
		Passport.getImageCaptcha(app, again);
		String key2 = (String) again.ok()[0];
		Recorder taken = new Recorder();
		Passport.register(app, taken, name, "pw", key2, store.imageCaptchas.get(key2));
		assertEquals(NAME_TAKEN, taken.failed());

		Recorder quick = new Recorder();
		// The no-argument register creates an account itself; its result holds the generated
		// sndaId, name and password, matching the store.
		Passport.register(app, quick);
		Object[] q = quick.ok();
		assertEquals(q[2], store.accounts.get((String) q[1]).password);
		assertEquals(q[0], store.accounts.get((String) q[1]).sndaId);

		String phone = phone();
		// Registering a phone uses the SMS session key and the code from the store's inbox in
		// place of the captcha pair.
		String smsKey = sms(phone);
		Recorder wrong = new Recorder();
		Passport.register(app, wrong, phone, "pw2", smsKey, "x");
		assertEquals(SMS_CODE_WRONG, wrong.failed());
		Recorder byPhone = new Recorder();
		Passport.register(app, byPhone, phone, "pw2", smsKey, store.smsInbox.get(phone));
		assertEquals(phone, byPhone.ok()[1]);
		assertEquals(phone, store.accounts.get(phone).phone);
	}

	@Test
	public void smsCode() throws Exception {
		String phone = phone();
		sms(phone);
		Recorder wrong = new Recorder();
		Passport.validateSmsCaptch(app, wrong, phone, "413 635");
		assertEquals(SMS_CODE_WRONG, wrong.failed());
		Recorder right = new Recorder();
		Passport.validateSmsCaptch(app, right, phone, store.smsInbox.get(phone));
		right.ok();

		// by account name: the code goes to the account's bound phone
		Store.Account account = account();
		Recorder noPhone = new Recorder();
		Passport.getSmsCaptcha(app, noPhone, account.name);
		assertEquals(NO_BOUND_PHONE, noPhone.failed());
		Recorder unknown = new Recorder();
		Passport.getSmsCaptcha(app, unknown, account.name + "-none");
		assertEquals(UNKNOWN_ACCOUNT, unknown.failed());
		account.phone = phone();
		sms(account.name);
		Recorder byName = new Recorder();
		Passport.validateSmsCaptch(app, byName, account.name, store.smsInbox.get(account.phone));
		byName.ok();
	}

	@Test
	public void bindAndQuery() throws Exception {
		Store.Account account = account();
		String phone = phone();
		Recorder none = new Recorder();
		Passport.queryBindedMobile(app, none, account.sndaId);
		// An account with nothing bound still succeeds, with a SecurityInfo whose isBinded is
		// false.
		assertFalse(((SecurityInfo) none.ok()[0]).isBinded());

		sms(phone);
		Recorder wrong = new Recorder();
		Passport.bindMobile(app, wrong, account.sndaId, phone, "000");
		assertEquals(SMS_CODE_WRONG, wrong.failed());
		Recorder bind = new Recorder();
		Passport.bindMobile(app, bind, account.sndaId, phone, store.smsInbox.get(phone));
		bind.ok();
		Recorder mobile = new Recorder();
		Passport.queryBindedMobile(app, mobile, account.sndaId);
		assertTrue(((SecurityInfo) mobile.ok()[0]).isBinded());
		// Binding writes the phone into the same Store.Account object the test holds.
		assertEquals(phone, account.phone);

		Recorder noEmail = new Recorder();
		Passport.queryBindedEmail(app, noEmail, account.sndaId);
		assertFalse(((SecurityInfo) noEmail.ok()[0]).isBinded());
		Recorder email = new Recorder();
		// Binding an email takes no code here and is written straight into the account.
		Passport.bindEmail(app, email, account.sndaId, account.name + "+games@mail.example");
		email.ok();
		assertEquals(account.name + "+games@mail.example", account.email);
		Recorder queryEmail = new Recorder();
		Passport.queryBindedEmail(app, queryEmail, account.sndaId);
		assertTrue(((SecurityInfo) queryEmail.ok()[0]).isBinded());
		Recorder unknown = new Recorder();
		Passport.queryBindedEmail(app, unknown, "no-such-id");
		assertEquals(UNKNOWN_ACCOUNT, unknown.failed());
	}

	@Test
	public void accountsOfPhone() throws Exception {
		// Two accounts share the number and a third has another, so the query must return exactly
		// the first two.
		String phone = phone();
		Store.Account a = account(), b = account();
		a.phone = phone;
		b.phone = phone;
		account().phone = phone();
		sms(phone);
		Recorder wrong = new Recorder();
		Passport.queryAccountsByMobile(app, wrong, phone, "1");
		assertEquals(SMS_CODE_WRONG, wrong.failed());
		Recorder accounts = new Recorder();
		Passport.queryAccountsByMobile(app, accounts, phone, store.smsInbox.get(phone));
		List<?> names = (List<?>) accounts.ok()[0];
		assertEquals(2, names.size());
		assertTrue(names.contains(a.name) && names.contains(b.name));
	}

	@Test
	public void changePassword() throws Exception {
		Store.Account account = account();
		Recorder wrong = new Recorder();
		Passport.changePassword(app, wrong, account.name, "bad", "new1");
		assertEquals(WRONG_PASSWORD, wrong.failed());
		Recorder ok = new Recorder();
		// A new password with a plus sign and a space is stored unchanged.
		Passport.changePassword(app, ok, account.name, "pw", "Fir+9090 x");
		ok.ok();
		assertEquals("Fir+9090 x", store.accounts.get(account.name).password);
	}

	@Test
	public void phoneAndEmailAsLoginName() throws Exception {
		Store.Account account = account();
		String phone = phone();
		account.phone = phone;
		account.email = account.name + "@mail.example";
		Passport passport = new Passport();
		Recorder notBound = new Recorder();
		// Asking to log in with a number the account has not bound gives the not-bound code.
		passport.queryMobileToLogin(app, notBound, phone(), account.sndaId);
		assertEquals(NOT_BOUND, notBound.failed());

		Recorder query = new Recorder();
		passport.queryMobileToLogin(app, query, phone, account.sndaId);
		String queryKey = (String) query.ok()[0];
		String smsKey = sms(phone);
		Recorder unchecked = new Recorder();
		// Setting needs the query key and an SMS session key. Without validating the SMS code
		// first, it is refused and the number is not yet usable as an account name.
		passport.setMobileToLogin(app, unchecked, phone, account.sndaId, queryKey, smsKey);
		assertEquals(SMS_NOT_VALIDATED, unchecked.failed());
		assertFalse((Boolean) exists(phone));

		Recorder query2 = new Recorder();
		// A fresh query key is taken, the code is validated, and the earlier SMS session key is
		// reused for the set.
		passport.queryMobileToLogin(app, query2, phone, account.sndaId);
		Recorder valid = new Recorder();
		Passport.validateSmsCaptch(app, valid, phone, store.smsInbox.get(phone));
		valid.ok();
		Recorder set = new Recorder();
		passport.setMobileToLogin(app, set, phone, account.sndaId, (String) query2.ok()[0], smsKey);
		set.ok();
		assertTrue((Boolean) exists(phone));

		Recorder queryEmail = new Recorder();
		passport.queryEmailToLogin(app, queryEmail, account.email, account.sndaId);
		Recorder setEmail = new Recorder();
		// The email set succeeds with a fixed key, after which the address exists as an account
		// name.
		passport.setEmailToLogin(app, setEmail, account.email, account.sndaId, (String) queryEmail.ok()[0], "mail-key");
		setEmail.ok();
		assertTrue((Boolean) exists(account.email));
	}

	@Test
	public void realName() throws Exception {
		Store.Account account = account();
		Recorder none = new Recorder();
		Passport.queryRealNameStaus(app, none, account.name);
		assertEquals(REAL_NAME, none.failed());
		Recorder bad = new Recorder();
		// An ID differing only in its final character is refused with the same code as a missing
		// real-name record.
		Passport.setRealName(app, bad, account.name, account.sndaId, "张三", "110105194912310021");
		assertEquals(REAL_NAME, bad.failed());
		Recorder set = new Recorder();
		Passport.setRealName(app, set, account.name, account.sndaId, "张三", "11010519491231002X");
		set.ok();
		Recorder query = new Recorder();
		Passport.queryRealNameStaus(app, query, account.name);
		assertEquals(Arrays.asList("张三", "11010519491231002X"), Arrays.asList(query.ok()));
	}

	@Test
	public void serverDownEndsInFailure() throws Exception {
		// Binds an ephemeral port, closes it, and points http.proxyPort at it, so the request
		// meets a closed port and must end in the unknown error rather than time out. Restarting
		// the server in finally sets the connection up again for later tests.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		System.setProperty("http.proxyPort", String.valueOf(closedPort));
		try {
			Recorder r = new Recorder();
			Passport.getSmsCaptcha(app, r, phone());
			assertEquals(HttpHelper.ERROR_CODE_UNKNOW, r.failed());
		} finally {
			ReplacementServer.start();
		}
	}

	private static String phone() {
		// "138" plus eight zero-padded random digits, e.g. 42 gives 13800000042.
		return "138" + String.format("%08d", RANDOM.nextInt(100000000));
	}

	private Store.Account account() {
		// New store account with password "pw", which changePassword's success case relies on.
		return store.addAccount("acc" + RANDOM.nextInt(100000000), "pw");
	}

	/** Asks a code for the phone (or account) and returns its smsSessionKey. */
	private String sms(String mobile) throws Exception {
		Recorder r = new Recorder();
		Passport.getSmsCaptcha(app, r, mobile);
		return (String) r.ok()[0];
	}

	private Object exists(String account) throws Exception {
		Recorder r = new Recorder();
		Passport.checkAccountExist(app, r, account);
		// Returns the existence flag, the first success value, as an Object; callers cast it to
		// Boolean.
		return r.ok()[0];
	}

	/** Every listener: records onSuccess values or the failure code. */
	static final class Recorder implements IResult, OnBindListener, OnChangePasswordListener,
			OnValidateSmsCaptchListener, OnGetSmsCaptchaListener, OnQueryAccountListener, OnQueryBindedListener,
			OnQueryRealNameListener, OnGetImageCaptchaListener, OnCheckAccountExistListener, OnRegisterListener,
			OnQueryStatusListener {
		/**
		 * One latch per Recorder, released by the first callback, so each Recorder serves exactly
		 * one call. The fields are volatile because the callbacks may run on another thread than
		 * the waiting test.
		 */
		private final CountDownLatch done = new CountDownLatch(1);
		private volatile Object[] values;
		private volatile int code;
		private volatile String msg;

		private void success(Object... v) {
			values = v;
			done.countDown();
		}

		/**
		 * Fails if no callback comes within 20 seconds, or if the call failed, showing the failure
		 * code and message.
		 */
		Object[] ok() throws InterruptedException {
			assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
			assertNotNull("failed: " + code + " " + msg, values);
			return values;
		}

		/**
		 * Fails on timeout or on success, and also requires the failure to carry a message.
		 */
		int failed() throws InterruptedException {
			assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
			assertNull(values);
			assertNotNull(msg);
			return code;
		}

		@Override public void onFailure(int code, String msg) {
			this.code = code;
			this.msg = msg;
			done.countDown();
		}

		/**
		 * Each overload stores its arguments in order, so ok()[0] is the first argument; the
		 * no-argument one stores an empty, non-null array, which ok() accepts.
		 */
		@Override public void onSuccess() { success(); }
		@Override public void onSuccess(String s) { success(s); }
		@Override public void onSuccess(List<String> accounts) { success(accounts); }
		@Override public void onSuccess(SecurityInfo info) { success(info); }
		@Override public void onSuccess(String first, String second) { success(first, second); }
		@Override public void onSuccess(String key, boolean need, String img) { success(key, need, img); }
		@Override public void onSuccess(boolean existing, String names) { success(existing, names); }
		@Override public void onSuccess(String sndaId, String account, String password) {
			success(sndaId, account, password);
		}
	}
}
