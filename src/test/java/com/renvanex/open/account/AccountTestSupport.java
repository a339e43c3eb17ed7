package com.renvanex.open.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvanex.open.account.ui.LoginActivity;
import com.renvanex.open.account.ui.PagerActivity;
import com.renvanex.open.account.ui.widget.CheckBingDialog;
import com.renvanex.opensdk.R;
import com.renvanex.stubserver.ReplacementServer;
import com.renvanex.stubserver.Store;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The game's side of the Account SDK tests: the replacement server started, the game's activity
 * given to AccountApi.init, a LoginCallback that records the result, and the system's part
 * (starting the activities the SDK asks for, running the main looper) played here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestSupport {
    private static final AtomicInteger SEQ = new AtomicInteger();

    protected Store store;
    protected Application app;
    protected GameActivity game;
    protected LoginInfo loggedIn;
    protected Integer failCode;

    protected final LoginCallback callback = new LoginCallback() {
        @Override
        public void onSuccess(LoginInfo info) {
            loggedIn = info;
        }

        @Override
        public void onFail(int code, String msg) {
            failCode = code;
        }
    };

    @Before
    public void startGame() throws Exception {
        store = ReplacementServer.start().store;
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        AccountApi.init(game);
    }

    /** The game's activity: it hands its results to AccountApi, as a game does, and keeps what it started for one. */
    public static class GameActivity extends Activity {
        Intent startedForResult;

        @Override
        public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
            startedForResult = intent;
            super.startActivityForResult(intent, requestCode, options);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            AccountApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** A name no other test uses (the server's store lives as long as the JVM). */
    protected static String unique(String prefix) {
        return prefix + SEQ.incrementAndGet() + System.nanoTime() % 100000;
    }

    /** A WOA account with a bound phone, so a login reports without the bind dialog. */
    protected Store.Account boundAccount(String password) {
        Store.Account account = store.addAccount(unique("user"), password);
        account.phone = "139" + String.format("%08d", SEQ.incrementAndGet());
        return account;
    }

    /** Starts, as the system would, the next activity the SDK asked for, which must be of cls. */
    protected <T extends Activity> T startNext(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("expected " + cls.getSimpleName() + ", got " + intent,
                intent != null && cls.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (the server answers on other threads). */
    protected static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /** Waits for the check-bind dialog that a WOA login without a bound phone shows. */
    protected static Dialog awaitBindDialog() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() instanceof CheckBingDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Installs an app (QQ, WeChat) as a package the SDK can find. */
    protected void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Clicks the login screen's button of a login type, found by its name. */
    protected static void clickLoginType(Activity screen, String name) {
        ViewGroup types = screen.findViewById(R.id.loginTypeLayout);
        for (int i = 0; i < types.getChildCount(); i++) {
            View button = types.getChildAt(i).findViewById(R.id.loginBtn);
            if (name.equals(((TextView) button).getText().toString())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no login type " + name);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The login screen the SDK asked for, left through its account-set button: the pager on page 1. */
    protected PagerActivity accountSetPage() {
        ViewGroup types = startNext(LoginActivity.class).findViewById(R.id.loginTypeLayout);
        types.getChildAt(types.getChildCount() - 1).findViewById(R.id.loginBtn).performClick();
        return startNext(PagerActivity.class);
    }

    /**
     * Clicks the view and waits, as a user does, for the SMS code the phone gets and for the page to
     * hear the answer, which shows nothing: the request threads (plain new Threads) have ended.
     */
    protected String smsAfter(View view, String phone) throws Exception {
        store.smsInbox.remove(phone);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        view.performClick();
        await(() -> store.smsInbox.containsKey(phone) && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Thread-") && !before.contains(t)));
        return store.smsInbox.get(phone);
    }

    /** A code of the SMS code's form that is not the code. */
    protected static String otherCode(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** Clicks the view and waits for the toast the click leads to. */
    protected static String toastAfter(View view) throws Exception {
        ShadowToast.reset();
        view.performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
