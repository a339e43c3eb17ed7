/*
 * Provides the shared Robolectric setup for the TT tests: the application and its shadow, a game
 * activity built once per test instance, and helpers that install TT clients, send the client's
 * broadcast reply and poll for asynchronous results.
 */
package com.renvanex.tt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.renvanex.tt.sdk.openapi.TTSdkCallback;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The TT client played through Robolectric: installed packages, started intents, broadcasts. */
@RunWith(RobolectricTestRunner.class)
public abstract class TTTestBase {
    protected static final String SNDA = "com.snda.tt", RENVANEX = "com.renvanex.tt";
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final ShadowApplication shadowApp = shadowOf(app);
    /** The game's activity, the context the game hands to createTTAPI. */
    protected final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /** Installs a TT client with a launcher activity. */
    protected void install(String pkg, int versionCode) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Installing a package that is already present replaces its PackageInfo, which is how
        // tests change a client's version.
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // Gives the package a Main activity with a MAIN/LAUNCHER filter, so a launcher-intent
        // query for the package can find it.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** The client's broadcast after a token request. */
    protected void reply(String action, int errcode, long token, long userId) {
        // The action is the broadcast prefix plus the given suffix, while the action extra always
        // names tokenforce. Idling the main looper makes registered receivers run before reply
        // returns.
        app.sendBroadcast(new Intent("tt.intent.action.broadcast." + action).putExtra("errcode", errcode)
                .putExtra("ttoken", token).putExtra("userid", userId).putExtra("action", "tt.intent.action.tokenforce"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 15 seconds, then asserts the condition once more, so a
        // timeout fails the test instead of passing silently.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** Records each callBack as "errcode,data1,data2". */
    protected static class Calls implements TTSdkCallback {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void callBack(int nErrCode, long data1, long data2) {
            calls.add(nErrCode + "," + data1 + "," + data2);
        }
    }
}
