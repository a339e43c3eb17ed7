/*
 * Tests WeChat login by standing in for the WeChat app. The SDK's outgoing intent is taken from
 * the shadow application, and an answer intent is built and delivered to the game's
 * wxapi.WXEntryActivity, which hands the result to the SDK. The stub store maps codes to users and
 * keeps refresh tokens, so a first login by code lets later auto logins succeed without WeChat.
 * Results arrive in loggedIn and failCode; weChatAnswers clears both before answering, so each
 * wait sees only the new result.
 */
package com.renvanex.open.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bf.sankouyi.wxapi.WXEntryActivity;
import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.open.account.ui.LoginActivity;
import com.renvanex.open.account.ui.PagerActivity;
import com.renvanex.open.base.GlobalConfigExt;
import com.renvanex.opensdk.R;
import com.renvanex.stubserver.Store;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** WeChat login and auto login, answered through the game's wxapi.WXEntryActivity; WeChat is played here. */
public class WeChatLoginTest extends AccountTestSupport {

    private String wxCode(Store.SignInUser user) {
        // Registers a fresh code for the user in the store, so the server can turn that code into
        // this user when it arrives in an answer.
        String code = unique("code");
        store.wxCodes.put(code, user);
        return code;
    }

    private Store.SignInUser wxUser() {
        // The unique nickname is what becomes loggedIn.userName on that user's first login.
        return new Store.SignInUser(unique("wxid"), null, unique("微信用户"));
    }

    /** Plays the WeChat app: takes the SDK's request and answers it by starting the game's wxapi.WXEntryActivity. */
    private void weChatAnswers(int errCode, String code) throws Exception {
        // Takes the next started activity; it must target the WeChat package and ask for the
        // userinfo scope.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertTrue("WeChat not asked", ask != null && WXAPIFactory.WECHAT_PACKAGE.equals(ask.getPackage()));
        assertEquals("snsapi_userinfo", ask.getStringExtra(WXAPIFactory.EXTRA_SCOPE));
        // The answer goes to the caller package's .wxapi.WXEntryActivity, echoing the request's
        // command type and state and adding errCode and code. The class-name check confirms the
        // built name resolves to the game's entry class.
        Intent answer = new Intent().setClassName(app, ask.getStringExtra(WXAPIFactory.EXTRA_CALLER_PACKAGE) + ".wxapi.WXEntryActivity")
                .putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, ask.getIntExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 0))
                .putExtra(WXAPIFactory.EXTRA_STATE, ask.getStringExtra(WXAPIFactory.EXTRA_STATE))
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_CODE, code);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        loggedIn = null;
        failCode = null;
        // The entry activity must finish itself once it has handed the answer on.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        await(() -> loggedIn != null || failCode != null);
    }

    private void assertWeChatNotAsked() {
        // Drains every started intent and fails on any that went to WeChat, which also empties the
        // queue for later checks.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(WXAPIFactory.WECHAT_PACKAGE, i.getPackage());
        }
    }

    @Test
    public void weChatUsersLogInThroughWXEntryActivityThenWithTheRefreshToken() throws Exception {
        // Marks WeChat as installed; without it the login fails at once, as the second test shows.
        installApp(WXAPIFactory.WECHAT_PACKAGE);
        Store.SignInUser first = wxUser();
        Store.SignInUser second = wxUser();

        AccountApi.wxLogin(callback);
        weChatAnswers(0, wxCode(first));
        assertEquals(first.nickname, loggedIn.userName);
        assertEquals(LoginType.TYPE_WX, AccountApi.getAccountInfo().getLoginType());
        String firstUid = loggedIn.userId;

        // the saved refresh token logs in without WeChat
        loggedIn = null;
        AccountApi.wxAutoLogin(callback);
        await(() -> loggedIn != null);
        assertEquals(firstUid, loggedIn.userId);
        assertWeChatNotAsked();

        // the auto-login page with the type-6 record
        loggedIn = null;
        AccountApi.login(callback);
        PagerActivity pager = startNext(PagerActivity.class);
        assertEquals("微信账号登录中，" + first.nickname, ((TextView) pager.findViewById(R.id.tvWelcome)).getText().toString());
        // Advancing the looper 2100 ms lets the welcome page's delayed auto login run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        await(() -> loggedIn != null);
        assertEquals(firstUid, loggedIn.userId);
        assertWeChatNotAsked();

        // the login screen's WeChat button
        AccountApi.switchAccount();
        LoginActivity screen = startNext(LoginActivity.class);
        clickLoginType(screen, "微信登录");
        weChatAnswers(0, wxCode(second));
        assertEquals(second.nickname, loggedIn.userName);
        assertNotEquals(firstUid, loggedIn.userId);
        assertTrue(screen.isFinishing());
        // The saved list joins records with ";;;", each record being the nickname, "&&&&&&" and
        // the login type 6, in login order.
        assertEquals(first.nickname + "&&&&&&6;;;" + second.nickname + "&&&&&&6",
                GlobalConfigExt.getString(LoginModel.KEY_ALL_ACCOUNTS, null));
    }

    @Test
    public void weChatAnswersAndRefusalsReachTheGame() throws Exception {
        AccountApi.wxLogin(callback);
        // Without WeChat installed the failure is already recorded when wxLogin returns, with no
        // answer needed.
        assertEquals(Integer.valueOf(AccountErrorInfo.ERROR_LOGIN_FAIL), failCode);
        installApp(WXAPIFactory.WECHAT_PACKAGE);

        AccountApi.wxLogin(callback);
        // errCode -2 is reported as the cancel error, while -4 is reported as a plain login
        // failure.
        weChatAnswers(-2, null);
        assertEquals(Integer.valueOf(AccountErrorInfo.ERROR_LOGIN_CANCLE), failCode);
        AccountApi.wxLogin(callback);
        weChatAnswers(-4, null);
        assertEquals(Integer.valueOf(AccountErrorInfo.ERROR_LOGIN_FAIL), failCode);
        // a code the server doesn't know
        AccountApi.wxLogin(callback);
        weChatAnswers(0, "used-code");
        assertEquals(Integer.valueOf(AccountErrorInfo.ERROR_LOGIN_FAIL), failCode);

        // with no refresh token saved, auto login asks WeChat; a refused one fails
        AccountApi.wxAutoLogin(callback);
        weChatAnswers(0, wxCode(wxUser()));
        assertTrue(loggedIn != null);
        // Removing the saved refresh token from the store makes the server refuse it, so auto
        // login now fails without turning to WeChat.
        store.wxRefreshTokens.remove(GlobalConfigExt.getString("opensdk_wx_refresh_token", null));
        failCode = null;
        AccountApi.wxAutoLogin(callback);
        await(() -> failCode != null);
        assertEquals(Integer.valueOf(AccountErrorInfo.ERROR_LOGIN_FAIL), failCode);
        assertWeChatNotAsked();
    }
}
