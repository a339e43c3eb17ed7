/*
 * Drives UserExecutor the way the platform would. It is loaded on a Robolectric game activity with
 * a listener, and each test calls thirdLogin or callFunction by name and checks the "code message"
 * strings the listener hears. A replacement server answers the SDK off the main thread, so await
 * idles the main looper until the expected number of results arrives, clicking bind later whenever
 * the binding dialog shows. The opened helper turns the activity the SDK asked Android to start
 * into a live screen whose buttons a test can press.
 */
package com.renvanex.platform.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.renvanex.open.account.AccountApi;
import com.renvanex.open.account.ui.LoginActivity;
import com.renvanex.open.account.ui.widget.CheckBingDialog;
import com.renvanex.opensdk.R;
import com.renvanex.platform.PlatformSdkListener;
import com.renvanex.platform.plugin.ExtendPlugin;
import com.renvanex.stubserver.ReplacementServer;
import com.renvanex.stubserver.Store;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The platform loads UserExecutor on the game's activity and calls it by function name. */
@RunWith(RobolectricTestRunner.class)
public class UserExecutorTest {

    /**
     * Each result is stored as the code, a space and the message, so a null message reads "null".
     */
    private final List<String> heard = new ArrayList<>();
    private final PlatformSdkListener listener = (code, msg) -> heard.add(code + " " + msg);
    private final UserExecutor user = new UserExecutor();
    private Activity game;

    @Before
    public void load() throws Exception {
        ReplacementServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AccountApi.init(game);
        user.load(game, listener);
    }

    /** Android starts the screen the SDK asked for. */
    private Activity opened() throws Exception {
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        // Pops the next started intent and builds that activity with it through setup, so its
        // views exist. If nothing was started, the intent is null and this line throws.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Runs the main thread until the listener has heard n results; the servers answer on others. */
    private String await(int n) throws InterruptedException {
        // Runs up to 1000 rounds of 20 ms, about 20 seconds, before the count is asserted. Exactly
        // n results must have arrived, no more and no fewer.
        for (int i = 0; i < 1000 && heard.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Choosing bind later on the binding dialog lets a guest login finish without binding
            // a phone.
            if (dialog instanceof CheckBingDialog && dialog.isShowing()) {
                dialog.findViewById(R.id.btnBindLater).performClick();
            }
            Thread.sleep(20);
        }
        assertEquals(n, heard.size());
        return heard.get(n - 1);
    }

    /** thirdLogin, then the player picks guest login on the login screen. */
    private String guestLogin(int n) throws Exception {
        user.thirdLogin(listener);
        Activity login = opened();
        ViewGroup types = login.findViewById(R.id.loginTypeLayout);
        types.getChildAt(0).findViewById(R.id.loginBtn).performClick();
        return await(n);
    }

    @Test
    public void thirdLoginReportsTheLogin() throws Exception {
        user.thirdLogin(listener);
        // Closing the login screen without choosing a login reports 106 with the cancel message.
        opened().findViewById(R.id.closeBtn).performClick();
        assertEquals("106 登录取消", await(1));

        // The second result is a 102 whose message is JSON; substring(4) drops "102 " so the uid
        // and session can be parsed.
        String result = guestLogin(2);
        assertTrue(result.startsWith("102 "));
        JSONObject json = new JSONObject(result.substring(4));
        assertEquals(json.getString("uid"), user.getUserId());
        assertTrue(json.getString("session").length() > 0);

        // With a record and no login screen, the login runs in the background.
        AccountApi.showAutoLogin(false);
        user.thirdLogin(listener);
        // The third result must carry the guest's uid, which shows the saved guest record was
        // reused.
        assertEquals(json.getString("uid"), new JSONObject(await(3).substring(4)).getString("uid"));

        user.callFunction("logout");
        // Logout reports 107 with a null message.
        assertEquals("107 null", await(4));
    }

    @Test
    public void realName() throws Exception {
        // Not a WOA login: the SDK refuses.
        user.callFunction("queryRealNameStaus");
        user.callFunction("setRealName", new String[] {"张三", "11010519491231002X"});
        user.callFunction("showRealNameAuth");
        // Before a login, the query answers 802 with -1 and the refusal text joined by |, and each
        // of the other two calls answers 804 with that same text.
        assertEquals("[802 -1|第三方登录方式不支持实名认证, 804 第三方登录方式不支持实名认证, 804 第三方登录方式不支持实名认证]",
                heard.toString());
        heard.clear();

        guestLogin(1);
        user.callFunction("setRealName", new String[] {"张三", "11010519491231002X"});
        // After a guest login, setting the real name reports 803, the query reports 801 with
        // name|ID, and showing the auth afterwards reports 803 again.
        assertEquals("803 null", await(2));
        user.callFunction("queryRealNameStaus");
        assertEquals("801 张三|11010519491231002X", await(3));
        user.callFunction("showRealNameAuth");
        assertEquals("803 null", await(4));
    }

    @Test
    public void qqAndWeChatLoginsReachTheirFlows() throws Exception {
        // Before any thirdLogin the results go to the platform's login callback. No WeChat app:
        // each login fails.
        user.callFunction("WXLogin");
        user.callFunction("WXAutoLogin");
        await(2);
        assertEquals("[105 登录失败, 105 登录失败]", heard.toString());

        // The QQ app is installed and answers the login the game's activity asked it for.
        PackageInfo qqApp = new PackageInfo();
        qqApp.packageName = "com.tencent.mobileqq";
        shadowOf(game.getPackageManager()).installPackage(qqApp);
        // nanoTime makes the openid unique for each run, so this user cannot clash with an entry
        // already in the server's store.
        Store.SignInUser qq = new Store.SignInUser("oid" + System.nanoTime(), "tok", "QQ玩家");
        ReplacementServer.start().store.qqUsers.put(qq.openid, qq);
        user.callFunction("QQLogin");
        // The SDK started the QQ app for a result on the game's activity. Passing that request
        // code back with RESULT_CANCELED reports 106.
        AccountApi.onActivityResult(shadowOf(game).getNextStartedActivityForResult().requestCode,
                Activity.RESULT_CANCELED, null);
        assertEquals("106 登录取消", await(3));
        user.callFunction("QQLogin");
        // RESULT_OK with the openid and token the store holds completes the login, so the fourth
        // result carries the uid that getUserId now returns.
        AccountApi.onActivityResult(shadowOf(game).getNextStartedActivityForResult().requestCode,
                Activity.RESULT_OK, new Intent().putExtra("openid", qq.openid)
                        .putExtra("access_token", qq.token).putExtra("expires_in", "7776000"));
        String uid = new JSONObject(await(4).substring(4)).getString("uid");
        assertEquals(uid, user.getUserId());
        // The saved token logs in again without the QQ app.
        user.callFunction("QQAutoLogin");
        assertEquals(uid, new JSONObject(await(5).substring(4)).getString("uid"));
    }

    @Test
    public void sdkCodesMapToPlatformCodes() throws Exception {
        user.thirdLogin(listener);
        // Calling the SDK's callback directly checks the code mapping without a server. 10000
        // becomes 106, 10001 becomes 107, and 10003 or any other code becomes 105, each keeping
        // its own message.
        AccountApi.getLoginCallback().onFail(10000, "登录取消");
        AccountApi.getLoginCallback().onFail(10001, "用户登出");
        AccountApi.getLoginCallback().onFail(10003, "登录失败");
        AccountApi.getLoginCallback().onFail(-1, "x");
        await(4);
        assertEquals("[106 登录取消, 107 用户登出, 105 登录失败, 105 x]", heard.toString());
    }

    @Test
    public void supportedFunctions() {
        for (String f : new String[] {"logout", "queryRealNameStaus", "setRealName", "showRealNameAuth",
                "WXLogin", "QQLogin", "WXAutoLogin", "QQAutoLogin"}) {
            assertTrue(f, user.isSupportFunction(f));
        }
        assertFalse(user.isSupportFunction("pay"));
        // exit follows the platform's marketing_show_exit, which a loaded plug-in may offer.
        assertFalse(user.isSupportFunction("exit"));
        List<String> called = new ArrayList<>();
        // A minimal plug-in that answers only marketing_show_exit; its other methods do nothing.
        user.load(new ExtendPlugin() {
            public void init(android.content.Context context) { }
            public void onStart() { }
            public void onResume() { }
            public void onStop() { }
            public void onPause() { }
            public void onRelease() { }
            public void onNewIntent(Intent intent) { }
            public void onLogined() { }
            public boolean isSupportFunction(String function) {
                return "marketing_show_exit".equals(function);
            }
            public void callFunction(String function) {
                called.add(function);
            }
            public void callFunction(String function, String[] param) { }
        });
        assertTrue(user.isSupportFunction("exit"));
        // exit reaches the plug-in as marketing_show_exit, through its one-argument callFunction.
        user.callFunction("exit");
        assertEquals("[marketing_show_exit]", called.toString());
    }
}
