/*
 * Checks the TT SDK's public API against TT clients installed into Robolectric's package manager.
 * It covers finding and launching the client, getting tokens through the client's service and
 * broadcast replies, the login and permission screens, and sending share messages. Each test
 * installs packages with install and builds an ITTApi for app id 7 with createTTAPI. It then plays
 * the client's side with reply and reads the intents the SDK started from the shadow application.
 * Tests that start token requests end with releaseTTAPI, which stops the client service and
 * unregisters the receivers.
 */
package com.renvanex.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.renvanex.tt.sdk.module.ResourceUtil;
import com.renvanex.tt.sdk.module.TTGameInfo;
import com.renvanex.tt.sdk.module.TTSDKConfig;
import com.renvanex.tt.sdk.openapi.IMediaObject;
import com.renvanex.tt.sdk.openapi.ITTApi;
import com.renvanex.tt.sdk.openapi.SendMessageToTT;
import com.renvanex.tt.sdk.openapi.TTApiFactory;
import com.renvanex.tt.sdk.openapi.TTInviteObject;
import com.renvanex.tt.sdk.openapi.TTMediaMessage;
import com.renvanex.tt.sdk.openapi.TTSnsObject;
import com.renvanex.tt.sdk.openapi.TTTextObject;
import com.renvanex.tt.sdk.ui.TTSDKLoginActivity;
import com.renvanex.tt.sdk.ui.TTSDKPermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class TTApiTest extends TTTestBase {

    @Test
    public void findsOpensAndDownloadsTheClient() throws Exception {
        // With no client installed, the API finds none and cannot open one, but downloadTTApp
        // still succeeds by starting a view intent whose data is a fixed direct-download address.
        ITTApi api = TTApiFactory.createTTAPI(game, 7);
        assertFalse(api.isTTAppInstalled());
        assertFalse(api.openTTApp());
        assertTrue(api.downloadTTApp());
        assertEquals("http://download.example/SndaTT_X200.apk", shadowApp.getNextStartedActivity().getDataString());

        install(RENVANEX, 2406);
        assertTrue(api.isTTAppInstalled() && api.isTTAppSupportAPI() && api.isTTAppSupportShareSNSAPI());
        assertEquals(RENVANEX, api.getTTAppInstalledPacketName());
        assertTrue(api.openTTApp());
        assertEquals(RENVANEX, shadowApp.getNextStartedActivity().getComponent().getPackageName());
        // Once a client is installed, downloadTTApp opens the market details page for the
        // installed package instead of the direct download.
        assertTrue(api.downloadTTApp());
        assertEquals("market://details?id=com.renvanex.tt", shadowApp.getNextStartedActivity().getDataString());
    }

    @Test
    public void clientOrderAndVersionThresholds() throws Exception {
        ITTApi api = TTApiFactory.createTTAPI(game, 7);
        assertEquals(0, api.getTTAppVersion());
        assertNull(api.getTTAppInstalledPacketName());
        install(RENVANEX, 2406);
        install(SNDA, 2319); // com.snda.tt wins though older
        assertEquals(SNDA, api.getTTAppInstalledPacketName());
        assertEquals(2319, api.getTTAppVersion());
        // Versions 2319 and 2320 lie on either side of the API threshold, so getToken refuses at
        // 2319. Version 2320 is still below the SNS share threshold that 2406 meets in
        // findsOpensAndDownloadsTheClient.
        assertFalse(api.isTTAppSupportAPI());
        assertFalse(api.getToken(new Calls()));
        // Installing the same package again replaces its version, so no uninstall is needed to
        // raise it.
        install(SNDA, 2320);
        assertTrue(api.isTTAppSupportAPI());
        assertFalse(api.isTTAppSupportShareSNSAPI());
        assertTrue(api.openTTApp());
        assertEquals(SNDA, shadowApp.getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void tokenFromTheClientServiceThenRelease() throws Exception {
        install(RENVANEX, 2320);
        ITTApi api = TTApiFactory.createTTAPI(game, 7);
        Calls cb = new Calls();
        assertTrue(api.getToken(cb));
        // getToken returns at once. The request leaves as a started service intent aimed at the
        // installed client's package and carries the token type given to createTTAPI.
        Intent service = shadowApp.getNextStartedService();
        assertEquals("tt.intent.action.tokenforce", service.getAction());
        assertEquals(RENVANEX, service.getPackage());
        assertEquals(7, service.getIntExtra("tokentype", 0));
        // The client answers by broadcast. The callback gets errcode, token and user id in that
        // order, and the token is also kept in TTGameInfo.
        reply("tokenforce", 0, 555, 10001);
        assertEquals(Arrays.asList("0,555,10001"), cb.calls);
        assertEquals(555, TTGameInfo.getToken());

        // Releasing stops the client service that the request started and leaves no broadcast
        // receiver registered on the application.
        TTApiFactory.releaseTTAPI();
        assertEquals(RENVANEX, shadowApp.getNextStoppedService().getPackage());
        assertTrue(shadowApp.getRegisteredReceivers().isEmpty());
    }

    @Test
    public void tokenTimeoutsRetrySixTimesAndErrorsReset() throws Exception {
        install(SNDA, 2320);
        ITTApi api = TTApiFactory.createTTAPI(game, 7);
        Calls cb = new Calls();
        api.getToken(cb);
        // Each errcode 3 reply leads to a fresh service start to the same client, seven starts in
        // all: the first request and six retries. After the seventh 3, no new start follows and
        // the callback hears that 3 once.
        for (int i = 0; i < 7; i++) {
            assertEquals(SNDA, shadowApp.getNextStartedService().getPackage());
            reply("tokenforce", 3, 0, 0);
        }
        assertNull(shadowApp.getNextStartedService());
        assertEquals(Arrays.asList("3,0,0"), cb.calls);

        // After giving up, a new request is served normally and its success reaches the same
        // callback.
        api.getToken(cb);
        reply("tokenforce", 0, 555, 10001);
        api.getToken(cb);
        // A reply under the broadcast action err with errcode 2 reaches the callback with token
        // and user id set to 0, though the broadcast carried 555 and 10001. It also clears the
        // stored user id.
        reply("err", 2, 555, 10001);
        assertEquals(Arrays.asList("3,0,0", "0,555,10001", "2,0,0"), cb.calls);
        assertEquals(0, TTGameInfo.getUserId());
        TTApiFactory.releaseTTAPI();
    }

    @Test
    public void loginScreensFirstLoginThenPermissionOk() throws Exception {
        install(SNDA, 2320);
        ITTApi api = TTApiFactory.createTTAPI(game, 7);
        Calls cb = new Calls();
        // The reply arrives while the login screen is showing. For a user other than the last one
        // saved, success closes the login screen and opens the permission screen instead of
        // calling back, so the callback stays empty until the user agrees.
        TTSDKLoginActivity login = startLogin(api, cb);
        reply("tokenforce", 0, 555, 10001);
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TTSDKPermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(cb.calls.isEmpty());

        // The permission screen is built from the intent the login screen started, so it gets the
        // same app id, which ends its first URL.
        TTSDKPermissionActivity permission = Robolectric.buildActivity(TTSDKPermissionActivity.class, next).setup().get();
        WebView page = permission.findViewById(ResourceUtil.getId(permission, "webview_content"));
        assertEquals("https://auth.example/appcfg/appauth/7", shadowOf(page).getLastLoadedUrl());
        // Navigation to another host is refused and the last loaded URL stays the same. A URL
        // under the app's own auth page is loaded.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/grant");
        assertEquals("https://auth.example/appcfg/appauth/7", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://auth.example/appcfg/appauth/7?step=2");
        assertEquals("https://auth.example/appcfg/appauth/7?step=2", shadowOf(page).getLastLoadedUrl());
        // The page's script bridge is registered as GamePermission. The test holds it only as an
        // Object, so it calls onOK through reflection, as the page script would.
        Object js = shadowOf(page).getJavascriptInterface("GamePermission");
        js.getClass().getMethod("onOK").invoke(js);
        // Agreeing finishes the screen, delivers the token result held since the reply, and
        // records the user id as the last login.
        assertTrue(permission.isFinishing());
        assertEquals(Arrays.asList("0,555,10001"), cb.calls);
        assertEquals(10001, TTSDKConfig.getLastLoginIMid());
        TTApiFactory.releaseTTAPI();
    }

    @Test
    public void loginCancelsAndRememberedUser() throws Exception {
        // On API 17 and later, Android's WebView exposes to page script only the methods annotated
        // with JavascriptInterface, so both bridge methods must carry it.
        for (String name : new String[] {"onOK", "onCancel"}) {
            assertTrue(TTSDKPermissionActivity.OpenSettingClass.class.getMethod(name)
                    .isAnnotationPresent(JavascriptInterface.class));
        }
        install(SNDA, 2320);
        ITTApi api = TTApiFactory.createTTAPI(game, 7);
        Calls cb = new Calls();
        TTSDKLoginActivity login = startLogin(api, cb);
        // Back on the login screen cancels. The callback gets errcode 5 at once, and the later
        // success reply is ignored.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reply("tokenforce", 0, 555, 10001); // too late: cancelled
        assertEquals(Arrays.asList("5,0,0"), cb.calls);

        // This permission screen is opened directly with the app id. Its title back button and the
        // script's onCancel each report errcode 5 through the same callback.
        Intent permissionIntent = new Intent(app, TTSDKPermissionActivity.class).putExtra("nAppId", 7);
        TTSDKPermissionActivity permission = Robolectric.buildActivity(TTSDKPermissionActivity.class, permissionIntent).setup().get();
        permission.findViewById(ResourceUtil.getId(permission, "btn_title_back")).performClick();
        Object js = shadowOf((WebView) permission.findViewById(ResourceUtil.getId(permission, "webview_content")))
                .getJavascriptInterface("GamePermission");
        js.getClass().getMethod("onCancel").invoke(js);
        assertEquals(Arrays.asList("5,0,0", "5,0,0", "5,0,0"), cb.calls);

        TTSDKConfig.setLastLoginIMid(10001); // known user: no permission page
        // With the user remembered, success calls back straight from the login screen and starts
        // no permission screen. That call is the fourth entry, after three cancels.
        login = startLogin(api, cb);
        reply("tokenforce", 0, 556, 10001);
        assertEquals("0,556,10001", cb.calls.get(3));
        assertNull(shadowOf(login).getNextStartedActivity());
        TTApiFactory.releaseTTAPI();
    }

    /** getTokenShowTTLogin, then the login screen until it has asked the client's service. */
    private TTSDKLoginActivity startLogin(ITTApi api, Calls cb) throws Exception {
        assertTrue(api.getTokenShowTTLogin(cb));
        Intent intent = shadowApp.getNextStartedActivity();
        assertEquals(7, intent.getIntExtra("nAppId", 0));
        // The login activity is built from the intent the API started. It may ask the client's
        // service only after setup, so the test polls for the service intent, then takes it off
        // the queue so later checks see only new starts.
        TTSDKLoginActivity login = Robolectric.buildActivity(TTSDKLoginActivity.class, intent).setup().get();
        await(() -> shadowApp.peekNextStartedService() != null);
        shadowApp.getNextStartedService();
        return login;
    }

    @Test
    public void sendsTextInviteAndSnsToTheClient() throws Exception {
        install(RENVANEX, 2320);
        ITTApi api = TTApiFactory.createTTAPI(game, 7);
        TTTextObject text = new TTTextObject();
        text.text = "hello";
        TTInviteObject invite = invite("pic");
        TTSnsObject sns = new TTSnsObject();
        sns.setText("post");
        String[] keys = {"_tttextobject_text", "_ttinviteobject_gamename", "_ttsnsobject_text"};
        IMediaObject[] objects = {text, invite, sns};
        // The objects are sent in type order, so the i-th one must carry type i + 1 (text 1,
        // invite 2, sns 3) and a non-empty value under its own key.
        for (int i = 0; i < 3; i++) {
            assertTrue(api.sendReq(req(objects[i])));
            Intent intent = shadowApp.getNextStartedActivity();
            // Whatever package is installed, the target class keeps the same entry activity name
            // under com.snda.tt. Only the package part follows the installed client.
            assertEquals(RENVANEX + "/com.snda.tt.sdk.ui.TTEntryActivity", intent.getComponent().flattenToString());
            assertEquals(i + 1, intent.getIntExtra("_ttobject_type", 0));
            assertEquals(7, intent.getIntExtra("_ttmessage_appid", 0));
            assertTrue(intent.getStringExtra(keys[i]).length() > 0);
        }
    }

    @Test
    public void messageCheckArgsRefusesBadRequests() throws Exception {
        install(SNDA, 2320);
        ITTApi api = TTApiFactory.createTTAPI(game, 7);
        TTSnsObject noText = new TTSnsObject();
        TTSnsObject missingImage = new TTSnsObject();
        missingImage.setText("post");
        missingImage.setImagePath("/no/such.jpg");
        TTSnsObject tooLarge = new TTSnsObject();
        tooLarge.setText("post");
        tooLarge.setImageData(new byte[10 * 1024 * 1024 + 1]);
        // A request with no message is refused before any object is checked.
        assertFalse(api.sendReq(new SendMessageToTT.Req()));
        // Each object lacks one required part: text with no text, an invite with an empty picture
        // URL, an SNS post with no text, one whose image path does not exist, and one whose image
        // data is one byte over 10 MiB.
        for (IMediaObject bad : new IMediaObject[] {new TTTextObject(), invite(""), noText, missingImage, tooLarge}) {
            assertFalse(api.sendReq(req(bad)));
        }
        // No refused request may start the client.
        assertNull(shadowApp.getNextStartedActivity());
    }

    /**
     * Fills every other invite field, so only the picture URL decides whether the invite passes
     * the argument check.
     */
    private static TTInviteObject invite(String picUrl) {
        TTInviteObject invite = new TTInviteObject();
        invite.m_strGameName = "game";
        invite.m_strGameTitle = "title";
        invite.m_strGameInfo = "info";
        invite.m_strGamePicUrl = picUrl;
        return invite;
    }

    private static SendMessageToTT.Req req(IMediaObject object) {
        SendMessageToTT.Req req = new SendMessageToTT.Req();
        req.message = new TTMediaMessage(object);
        return req;
    }
}
