/*
 * Covers a login that starts from a saved record. With the auto-login page shown, a countdown of
 * about two seconds runs first. Then the record logs in by its saved type and the pager finishes.
 * The page's switch button cancels the countdown and opens the login screen instead. With
 * showAutoLogin(false), the record logs in with no activity started.
 */
package com.renvanex.open.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.open.account.ui.LoginActivity;
import com.renvanex.open.account.ui.PageId;
import com.renvanex.open.account.ui.PagerActivity;
import com.renvanex.opensdk.R;
import com.renvanex.stubserver.Store;

import org.junit.Test;

import java.time.Duration;

/** Login with a record: the auto-login page (10), its switch button, the background login. */
public class AutoLoginTest extends AccountTestSupport {

    /**
     * A saved record makes login open PagerActivity on the auto-login page, not LoginActivity.
     */
    private PagerActivity autoLoginPage() {
        AccountApi.login(callback);
        PagerActivity pager = startNext(PagerActivity.class);
        assertEquals(View.VISIBLE, pager.findViewById(PageId.PAGE_ID_AUTO_LOGIN).getVisibility());
        return pager;
    }

    @Test
    public void recordLogsInByItsTypeAfterTheCountdown() throws Exception {
        String cy = unique("cy");
        store.cyAccounts.put(cy, "cypass1");
        LoginModel.saveLoginRecord(cy, "cypass1", LoginType.TYPE_CY);

        PagerActivity pager = autoLoginPage();
        assertEquals("欢迎您，" + cy, ((TextView) pager.findViewById(R.id.tvWelcome)).getText().toString());
        // After one second the countdown text still shows a 1 and no login has started. The
        // remaining 1100 ms pass the roughly 2-second mark, and that triggers the login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        String counting = ((TextView) pager.findViewById(R.id.tvLoading)).getText().toString();
        assertTrue(counting, counting.contains("1"));
        assertNull(loggedIn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        await(() -> loggedIn != null);
        assertEquals(cy, loggedIn.userName);
        // The login type comes from the record, here CY.
        assertEquals(LoginType.TYPE_CY, AccountApi.getAccountInfo().getLoginType());
        assertTrue(pager.isFinishing());
    }

    @Test
    public void switchButtonOpensTheLoginScreen() throws Exception {
        Store.Account account = boundAccount("pass123");
        LoginModel.saveLoginRecord(account.name, "pass123", LoginType.TYPE_WOA);

        PagerActivity pager = autoLoginPage();
        pager.findViewById(R.id.btnSwitchAccount).performClick();
        startNext(LoginActivity.class);
        // Idling past the countdown checks that the switch stopped it; no login follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        idle();
        assertNull(loggedIn);
        assertTrue(pager.isFinishing());
    }

    @Test
    public void withoutTheAutoLoginScreenTheRecordLogsInInTheBackground() throws Exception {
        Store.Account account = boundAccount("pass123");
        LoginModel.saveLoginRecord(account.name, "pass123", LoginType.TYPE_WOA);
        AccountApi.showAutoLogin(false);
        AccountApi.login(callback);
        // the background login asks no binding, so the dialog offers it before the result
        awaitBindDialog().findViewById(R.id.btnBindLater).performClick();
        // The result is reported only after the bind dialog is closed with "bind later".
        assertEquals(account.name, loggedIn.userName);
        // No pager or login screen was started for this login.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
