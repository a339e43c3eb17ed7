/*
 * Covers QQ login, with the test taking the part of the QQ app: it checks each request sent to the
 * QQ package and answers it with a result intent. A successful answer logs in, and the openid,
 * token and expiry are saved. Later auto logins use that saved token without the app, either
 * directly or through the auto-login page. A token with a minute or less left, or one the server
 * refuses, is dropped and the app is asked again. Also covered: the app not installed, a cancel,
 * an error answer, and a cancel on the game's own QQ login.
 */
package com.renvanex.open.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.open.account.ui.LoginActivity;
import com.renvanex.open.account.ui.PagerActivity;
import com.renvanex.open.base.GlobalConfigExt;
import com.renvanex.opensdk.R;
import com.renvanex.stubserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** QQ login and QQ auto login; the QQ app is played here. */
public class QQLoginTest extends AccountTestSupport {
    /**
     * The QQ package that installApp registers and that every QQ request must target.
     */
    private static final String QQ = "com.tencent.mobileqq";

    /**
     * Registers a QQ user on the stub server, with a unique openid and nickname and the given
     * token.
     */
    private Store.SignInUser qqUser(String token) {
        Store.SignInUser user = new Store.SignInUser(unique("openid"), token, unique("qq昵称"));
        store.qqUsers.put(user.openid, user);
        return user;
    }

    /** The QQ app's login the SDK last started for a result (Robolectric keeps one list for all activities). */
    private IntentForResult qqAsked() {
        // Takes the next request from the game's list, which fails the test if it was not sent to
        // the QQ package.
        IntentForResult ask = shadowOf(game).getNextStartedActivityForResult();
        assertTrue("QQ app not asked", ask != null && QQ.equals(ask.intent.getPackage()));
        return ask;
    }

    private void assertQQNotAsked() {
        // Drains every request the game has started for a result and fails if any of them was sent
        // to the QQ package.
        for (IntentForResult i; (i = shadowOf(game).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(QQ, i.intent.getPackage());
        }
    }

    /**
     * Builds the result the QQ app would return; expiresIn is a number of seconds as text.
     */
    private static Intent signedIn(Store.SignInUser user, String expiresIn) {
        return new Intent().putExtra("openid", user.openid).putExtra("access_token", user.token)
                .putExtra("expires_in", expiresIn);
    }

    /** The QQ app answers the game's activity, which asked it. */
    private void answer(int resultCode, Intent data) throws Exception {
        // Clears both results so that the wait below sees only this answer.
        loggedIn = null;
        failCode = null;
        Intent asked = qqAsked().intent;
        // The request must have gone through the game's own startActivityForResult. Clearing it
        // lets the next answer check a fresh request.
        assertSame("the game did not ask the QQ app", asked, game.startedForResult);
        game.startedForResult = null;
        // Gives the result to the game's activity, which passes it to AccountApi.onActivityResult.
        shadowOf(game).receiveResult(asked, resultCode, data);
        await(() -> loggedIn != null || failCode != null);
    }

    @Test
    public void qqUsersLogInThroughTheAppThenFromTheSavedToken() throws Exception {
        installApp(QQ);
        Store.SignInUser first = qqUser("tok-a");
        Store.SignInUser second = qqUser("tok-b");

        AccountApi.qqLogin(callback);
        // 7776000 seconds leaves the token far more than a minute of life, so later auto logins
        // can use it.
        answer(Activity.RESULT_OK, signedIn(first, "7776000"));
        assertEquals(first.nickname, loggedIn.userName);
        assertEquals(LoginType.TYPE_QQ, AccountApi.getAccountInfo().getLoginType());
        String firstUid = loggedIn.userId;

        // the saved token logs in without the QQ app
        loggedIn = null;
        // The saved token logs in as the same user id, and no request goes to the QQ app.
        AccountApi.qqAutoLogin(callback);
        await(() -> loggedIn != null);
        assertEquals(firstUid, loggedIn.userId);
        assertQQNotAsked();

        // the auto-login page with the type-5 record
        loggedIn = null;
        AccountApi.login(callback);
        // The last record is type 5, so the auto-login page shows the QQ welcome with the
        // nickname. After the 2100 ms countdown it logs in from the token.
        PagerActivity pager = startNext(PagerActivity.class);
        assertEquals("QQ账号登录中，" + first.nickname, ((TextView) pager.findViewById(R.id.tvWelcome)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        await(() -> loggedIn != null);
        assertEquals(first.nickname, loggedIn.userName);
        assertQQNotAsked();

        // the login screen's QQ button, the QQ app answering the screen
        loggedIn = null;
        AccountApi.switchAccount();
        LoginActivity screen = startNext(LoginActivity.class);
        clickLoginType(screen, "QQ登录");
        // The QQ button on the screen starts the request from the screen, so here the screen, not
        // the game, gets the answer.
        shadowOf(screen).receiveResult(qqAsked().intent, Activity.RESULT_OK, signedIn(second, "7776000"));
        await(() -> loggedIn != null);
        assertEquals(second.nickname, loggedIn.userName);
        assertNotEquals(firstUid, loggedIn.userId);
        assertTrue(screen.isFinishing());
        // The second user's openid and token replace the first's under the saved keys.
        assertEquals(second.openid, GlobalConfigExt.getString("opensdk_qq_response_openid", null));
        assertEquals("tok-b", GlobalConfigExt.getString("opensdk_qq_response_token", null));
        // one record a user, no password, the last login last
        assertEquals(first.nickname + "&&&&&&5;;;" + second.nickname + "&&&&&&5",
                GlobalConfigExt.getString(LoginModel.KEY_ALL_ACCOUNTS, null));
    }

    @Test
    public void theSavedTokenServesOnlyWhileItHasOverAMinuteAndTheServerTakesIt() throws Exception {
        installApp(QQ);
        Store.SignInUser user = qqUser("tok-1");
        AccountApi.qqLogin(callback);
        // "60" leaves exactly one minute, which is not enough for the auto login below.
        answer(Activity.RESULT_OK, signedIn(user, "60"));

        // a minute left: dropped, the QQ app is asked
        AccountApi.qqAutoLogin(callback);
        // The expiry is reset to 0 at once, before any request is made.
        assertEquals(0L, GlobalConfigExt.getLong("opensdk_qq_response_expires", -1));
        answer(Activity.RESULT_OK, signedIn(user, "7776000"));
        assertEquals(user.nickname, loggedIn.userName);

        // the server refuses the saved token: cleared, the QQ app is asked
        Store.SignInUser renewed = new Store.SignInUser(user.openid, "tok-2", user.nickname);
        store.qqUsers.put(user.openid, renewed);
        AccountApi.qqAutoLogin(callback);
        // The refusal arrives from the server on another thread, so the test waits until the new
        // request to the QQ app appears.
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        // The refused token is cleared to an empty string, and the new answer's token replaces it.
        assertEquals("", GlobalConfigExt.getString("opensdk_qq_response_token", null));
        answer(Activity.RESULT_OK, signedIn(renewed, "7776000"));
        assertEquals(user.nickname, loggedIn.userName);
        assertEquals("tok-2", GlobalConfigExt.getString("opensdk_qq_response_token", null));
    }

    @Test
    public void missingAppCancelAndErrorAreReported() throws Exception {
        AccountApi.login(callback);
        LoginActivity screen = startNext(LoginActivity.class);
        // QQ is not installed yet, so the click shows a toast and no request is made.
        clickLoginType(screen, "QQ登录");
        idle();
        assertEquals("登录失败，未安装QQ", ShadowToast.getTextOfLatestToast());
        assertQQNotAsked();

        installApp(QQ);
        clickLoginType(screen, "QQ登录");
        // A cancel shows a toast and closes the progress dialog, and the screen stays open.
        shadowOf(screen).receiveResult(qqAsked().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        assertFalse("progress left over the screen", ShadowDialog.getLatestDialog().isShowing());
        clickLoginType(screen, "QQ登录");
        // An error_code answer is shown as a toast that carries error_msg. The screen stays open
        // and nothing is logged in.
        shadowOf(screen).receiveResult(qqAsked().intent, Activity.RESULT_OK,
                new Intent().putExtra("error_code", 100044).putExtra("error_msg", "签名错误"));
        idle();
        assertEquals("登录失败，签名错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(loggedIn);

        // the game's own QQ login after the screen: the QQ app answers the game
        screen.finish();
        AccountApi.qqLogin(callback);
        // A cancel on the game's own QQ login reaches the game's callback as ERROR_LOGIN_CANCLE.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Integer.valueOf(AccountErrorInfo.ERROR_LOGIN_CANCLE), failCode);
    }
}
