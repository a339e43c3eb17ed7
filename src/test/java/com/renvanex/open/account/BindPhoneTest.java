/*
 * Covers phone binding. After a WOA login whose account has no bound phone, a check-bind dialog
 * holds back the login result. "Bind later" reports the result at once. "Bind now" opens the bind
 * page, which checks the phone format, sends an SMS code and checks it. After a successful bind it
 * shows a popup and reports the login about two seconds later. The second test calls the SDK's
 * LoginCallback directly to show which AccountInfo flags decide whether the dialog shows.
 */
package com.renvanex.open.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvanex.open.account.ui.PageId;
import com.renvanex.open.account.ui.PagerActivity;
import com.renvanex.opensdk.R;
import com.renvanex.stubserver.Store;

import org.junit.Test;

import java.time.Duration;

/** Phone binding: the check-bind dialog, the bind page (9), and the flags the dialog rests on. */
public class BindPhoneTest extends AccountTestSupport {

    /**
     * Fills in and submits the WOA login page with the password every account in this class is
     * created with.
     */
    private void logIn(PagerActivity pager, Store.Account account) {
        View woa = pager.findViewById(PageId.PAGE_ID_WOA_LOGIN);
        type(woa, R.id.accountEt, account.name);
        type(woa, R.id.passwordEt, "pass123");
        woa.findViewById(R.id.normalLoginBtn).performClick();
    }

    @Test
    public void bindNowBindsThePhoneToTheLoggedInAccount() throws Exception {
        Store.Account other = store.addAccount(unique("user"), "pass123");
        Store.Account account = store.addAccount(unique("user"), "pass123");
        // Builds an 11-digit number from "199" and 8 digits of nanoTime; for example, 1234 gives
        // 19900001234.
        String phone = String.format("199%08d", System.nanoTime() % 100000000);

        // the first account logs in and binds later
        AccountApi.login(callback);
        // accountSetPage takes the first login screen and follows its last type button to the WOA
        // page.
        logIn(accountSetPage(), other);
        awaitBindDialog().findViewById(R.id.btnBindLater).performClick();
        assertEquals(other.name, loggedIn.userName);

        // a new login: from the auto-login page to the WOA page, the second account binds now
        loggedIn = null;
        AccountApi.login(callback);
        // The first account's record now makes login open the auto-login page. Its switch button
        // leads back to the login screen.
        startNext(PagerActivity.class).findViewById(R.id.btnSwitchAccount).performClick();
        logIn(accountSetPage(), account);
        // "Bind now" holds back the result and opens the pager on the bind page.
        awaitBindDialog().findViewById(R.id.btnBindImmediately).performClick();
        assertNull(loggedIn);
        PagerActivity pager = startNext(PagerActivity.class);
        View page = pager.findViewById(PageId.PAGE_ID_BIND_ACCOUNT);
        assertEquals(View.VISIBLE, page.getVisibility());
        // Only 7 digits, so the number is refused before any code is sent.
        type(page, R.id.phoneNumberEt, "1590000");
        assertEquals("请输入规范的手机号", toastAfter(page.findViewById(R.id.gainVCodeBtn)));
        type(page, R.id.phoneNumberEt, phone);
        String code = smsAfter(page.findViewById(R.id.gainVCodeBtn), phone);
        // A code of the right form but the wrong value is refused by the server and reported in a
        // toast.
        type(page, R.id.vCodeEt, otherCode(code));
        assertEquals("绑定失败，短信验证码错误", toastAfter(page.findViewById(R.id.nextStepBtn)));
        type(page, R.id.vCodeEt, code);
        page.findViewById(R.id.nextStepBtn).performClick();
        await(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertEquals("绑定成功！正在进入游戏……", ((TextView) shadowOf(app).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tvPopWindowHint)).getText().toString());
        assertNull(loggedIn);
        // The login is reported only after the popup's 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        await(() -> loggedIn != null);
        assertEquals(account.name, loggedIn.userName);
        assertTrue(pager.isFinishing());
        // The phone is bound to the account that logged in, not to the one that chose "bind
        // later".
        assertEquals(phone, account.phone);
        assertNull(other.phone);

        // the next login finds the phone bound: no dialog
        loggedIn = null;
        AccountApi.login(callback);
        startNext(PagerActivity.class);
        // The record of the now-bound account logs in through the countdown with no dialog, and
        // AccountInfo reports the phone as bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        await(() -> loggedIn != null);
        assertEquals(account.name, loggedIn.userName);
        assertTrue(AccountApi.getAccountInfo().isMobileBinded());
    }

    /** The dialog shows once per login, and only for a WOA login with no bound phone. */
    @Test
    public void theDialogWaitsOnTheShowedAndBindedFlags() throws Exception {
        // login() is called only so that a game callback exists, and its results are then fed
        // straight to the SDK's own callback.
        AccountApi.login(callback);
        LoginInfo info = new LoginInfo();
        AccountInfo account = AccountApi.getAccountInfo();
        // A CY login never shows the dialog.
        account.setLoginInfo(info, LoginType.TYPE_CY);
        AccountApi.getLoginCallback().onSuccess(info);
        idle();
        assertSame(info, loggedIn);

        loggedIn = null;
        account.setLoginInfo(info, LoginType.TYPE_WOA);
        // A WOA login with a bound phone passes straight through.
        account.setMobileBinded(true);
        AccountApi.getLoginCallback().onSuccess(info);
        idle();
        assertSame(info, loggedIn);

        loggedIn = null;
        account.setMobileBinded(false);
        AccountApi.getLoginCallback().onSuccess(info);
        // An unbound WOA login shows the dialog, sets the showed flag and holds back the result
        // until a choice is made.
        Dialog dialog = awaitBindDialog();
        assertTrue(account.isShowedMobileBind());
        assertNull(loggedIn);
        dialog.findViewById(R.id.btnBindLater).performClick();
        assertSame(info, loggedIn);

        loggedIn = null;
        // Because the showed flag is still set, the same unbound login passes straight through
        // without the dialog.
        AccountApi.getLoginCallback().onSuccess(info);
        idle();
        assertSame(info, loggedIn);
        assertTrue(!dialog.isShowing());
    }
}
