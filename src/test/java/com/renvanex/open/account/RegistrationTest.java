/*
 * Exercises registration by name and by phone, the forgot-password chain with its account chooser,
 * and ToolUtils' input rules, mostly through PagerActivity pages against the stub store. Each UI
 * test calls AccountApi.login to reach the account page, then clicks and types into page views
 * found by PageId. Outcomes are read from toasts, dialogs, the store's accounts and the loggedIn
 * value set by the shared callback. Page visibility shows where the pager stands, and pages are
 * reached only by clicking through, so the order of steps matters.
 */
package com.renvanex.open.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.renvanex.open.account.ui.PageId;
import com.renvanex.open.account.ui.PagerActivity;
import com.renvanex.open.account.ui.widget.PhoneRegistedDialog;
import com.renvanex.open.util.ToolUtils;
import com.renvanex.opensdk.R;
import com.renvanex.stubserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Registration (page 5, phone page 4), forgot password (pages 6, 7, 8), and their rules. */
public class RegistrationTest extends AccountTestSupport {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Builds "158" followed by the nanosecond clock modulo 10^8, zero-padded to eight digits; e.g.
     * a clock ending in 00012345 gives 15800012345. Numbers vary between calls, but two calls are
     * not guaranteed to differ.
     */
    private String newPhone() {
        return String.format("158%08d", System.nanoTime() % 100000000);
    }

    @Test
    public void registersANameAccountAndAPhoneAccount() throws Exception {
        Store.Account taken = boundAccount("pass123");
        AccountApi.login(callback);
        PagerActivity pager = accountSetPage();
        pager.findViewById(R.id.registerBtn).performClick();
        View page = pager.findViewById(PageId.PAGE_ID_ACCOUNT_REGISTER);
        type(page, R.id.accountEt, taken.name);
        type(page, R.id.passwordEt, "abc");
        // The three-character password fails the local password rule before any server call; with
        // a valid password the taken name is then refused by the server.
        assertEquals("请输入符合要求的密码", toastAfter(page.findViewById(R.id.confirmBtn)));
        type(page, R.id.passwordEt, "secret1");
        assertEquals("注册失败，账号已被注册", toastAfter(page.findViewById(R.id.confirmBtn)));
        String name = unique("new");
        type(page, R.id.accountEt, name);
        page.findViewById(R.id.confirmBtn).performClick();
        // A name registration is followed by the bind-phone dialog. Choosing later completes the
        // login, with the new account's sndaId as gid.
        awaitBindDialog().findViewById(R.id.btnBindLater).performClick();
        assertEquals(name, loggedIn.userName);
        assertEquals(store.accounts.get(name).sndaId, loggedIn.gid);
        assertTrue(pager.isFinishing());

        // a phone number taken already: the dialog leads to the WOA page holding the number
        String phone = newPhone();
        store.addAccount(phone, "other12");
        loggedIn = null;
        AccountApi.switchAccount();
        pager = accountSetPage();
        pager.findViewById(R.id.registerBtn).performClick();
        page = pager.findViewById(PageId.PAGE_ID_ACCOUNT_REGISTER);
        type(page, R.id.accountEt, phone);
        type(page, R.id.passwordEt, "phone12");
        // A phone-shaped name sends the flow to the phone validation page instead of registering
        // directly, and the number is carried over to it.
        page.findViewById(R.id.confirmBtn).performClick();
        View phonePage = pager.findViewById(PageId.PAGE_ID_PHONE_VALIDATION);
        assertEquals(phone, text(phonePage, R.id.phoneNumberTv));
        phonePage.findViewById(R.id.gainVCodeBtn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof PhoneRegistedDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvlogin).performClick();
        // Runs pending work so the page switch caused by the dialog's link has taken effect before
        // the WOA page is checked.
        idle();
        View woa = pager.findViewById(PageId.PAGE_ID_WOA_LOGIN);
        assertEquals(View.VISIBLE, woa.getVisibility());
        assertEquals(phone, text(woa, R.id.accountEt));

        // a new number: SMS code (the button counts down), a wrong code, the right one
        String mine = newPhone();
        // Returns to registration from the WOA page. The earlier page view is reused, and only its
        // account field is retyped before confirming.
        woa.findViewById(R.id.registerBtn).performClick();
        type(page, R.id.accountEt, mine);
        page.findViewById(R.id.confirmBtn).performClick();
        Button gain = phonePage.findViewById(R.id.gainVCodeBtn);
        // smsAfter clicks the gain button and returns the code the store sent to the new number.
        String code = smsAfter(gain, mine);
        assertFalse(gain.isEnabled());
        // After sending, the button is disabled and its text ends with the countdown suffix.
        assertTrue(gain.getText().toString(), gain.getText().toString().endsWith("秒后重新获取"));
        type(phonePage, R.id.vCodeEt, otherCode(code));
        assertEquals("注册失败，短信验证码错误", toastAfter(phonePage.findViewById(R.id.confirmBtn)));
        // A wrong code creates no account and leaves the phone page showing.
        assertNull(store.accounts.get(mine));
        assertEquals(View.VISIBLE, phonePage.getVisibility());
        type(phonePage, R.id.vCodeEt, code);
        phonePage.findViewById(R.id.confirmBtn).performClick();
        await(() -> loggedIn != null);
        assertEquals(mine, loggedIn.userName);
        // The account is stored under the number as its name, with the same number bound as its
        // phone.
        assertEquals(mine, store.accounts.get(mine).phone);
        assertTrue(pager.isFinishing());
    }

    /** The text of the notice dialog that the click leads to; its button closes it. */
    private static String noticeAfter(View view) throws Exception {
        view.performClick();
        // Accepts any dialog that is latest and showing, so the notice must be the most recent
        // dialog when the click returns.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOk).performClick();
        return ((TextView) dialog.findViewById(R.id.tvDesc)).getText().toString();
    }

    /** Page 8: the new password set, the hint shown, then the login with it. */
    private void resetOn(View reset, String password) throws Exception {
        // A two-character password is refused locally before the real one is typed.
        type(reset, R.id.passwordEt, "12");
        assertEquals("请输入符合要求的密码", toastAfter(reset.findViewById(R.id.confirmBtn)));
        type(reset, R.id.passwordEt, password);
        reset.findViewById(R.id.confirmBtn).performClick();
        // Success shows a popup window with the reset-success hint rather than a toast. Advancing
        // the main looper 2000 ms lets the delayed login that follows it run, after which loggedIn
        // is awaited.
        await(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertEquals(app.getString(R.string.text_reset_password_success), text(
                shadowOf(app).getLatestPopupWindow().getContentView(), R.id.tvPopWindowHint));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        await(() -> loggedIn != null);
    }

    @Test
    public void forgotPasswordResetsItThroughTheBoundPhone() throws Exception {
        // This account has no bound phone, so asking a code for it shows the forgot-password hint
        // notice instead of sending an SMS.
        Store.Account noPhone = store.addAccount(unique("user"), "old1234");
        Store.Account account = boundAccount("old1234");
        AccountApi.login(callback);
        PagerActivity pager = accountSetPage();
        pager.findViewById(R.id.fgtPwdTv).performClick();
        View page = pager.findViewById(PageId.PAGE_ID_FORGOT_PASSWORD);
        type(page, R.id.accountEt, noPhone.name);
        assertEquals(app.getString(R.string.text_forgot_pw_hint), noticeAfter(page.findViewById(R.id.gainVCodeBtn)));

        type(page, R.id.accountEt, account.name);
        String code = smsAfter(page.findViewById(R.id.gainVCodeBtn), account.phone);
        type(page, R.id.vCodeEt, otherCode(code));
        // A wrong code is refused at confirm with the verification-error toast.
        assertEquals("校验验证码错误，短信验证码错误", toastAfter(page.findViewById(R.id.confirmBtn)));
        type(page, R.id.vCodeEt, code);
        page.findViewById(R.id.confirmBtn).performClick();
        View reset = pager.findViewById(PageId.PAGE_ID_RESET_PASSWORD);
        await(() -> reset.getVisibility() == View.VISIBLE);
        // The reset page arrives prefilled with the account whose phone received the code.
        assertEquals(account.name, text(reset, R.id.accountEt));
        resetOn(reset, "new1234");
        assertEquals(account.name, loggedIn.userName);
        assertTrue(pager.isFinishing());

        // the old password no longer logs in
        AccountApi.switchAccount();
        View woa = accountSetPage().findViewById(PageId.PAGE_ID_WOA_LOGIN);
        // The WOA page is prefilled with the last logged-in account, and the old password is now
        // refused by the server.
        assertEquals(account.name, text(woa, R.id.accountEt));
        type(woa, R.id.passwordEt, "old1234");
        assertEquals("登录失败，密码错误", toastAfter(woa.findViewById(R.id.normalLoginBtn)));
    }

    /** ForgotPasswordPresenter: a phone of no account, of one, of several (".sdo" names shown as the phone). */
    @Test
    public void aPhoneFindsNoneOneOrSeveralAccounts() throws Exception {
        // The number in none has no account, one is bound through boundAccount, and phone is bound
        // to two accounts. One of them is named phone plus ".sdo" and marked phoneLogin.
        String none = newPhone();
        Store.Account one = boundAccount("old1234");
        String phone = newPhone();
        Store.Account named = store.addAccount(unique("user"), "old1234");
        Store.Account sdo = store.addAccount(phone + ".sdo", "old1234");
        named.phone = phone;
        sdo.phone = phone;
        sdo.phoneLogin = true;
        AccountApi.login(callback);
        PagerActivity pager = accountSetPage();
        pager.findViewById(R.id.fgtPwdTv).performClick();
        View page = pager.findViewById(PageId.PAGE_ID_FORGOT_PASSWORD);
        View reset = pager.findViewById(PageId.PAGE_ID_RESET_PASSWORD);

        type(page, R.id.accountEt, none);
        type(page, R.id.vCodeEt, smsAfter(page.findViewById(R.id.gainVCodeBtn), none));
        // A number with no account yields the unbound notice at confirm, and the forgot page stays
        // visible.
        assertEquals(app.getString(R.string.text_phone_number_unbinded), noticeAfter(page.findViewById(R.id.confirmBtn)));
        assertEquals(View.VISIBLE, page.getVisibility());

        type(page, R.id.accountEt, one.phone);
        type(page, R.id.vCodeEt, smsAfter(page.findViewById(R.id.gainVCodeBtn), one.phone));
        page.findViewById(R.id.confirmBtn).performClick();
        await(() -> reset.getVisibility() == View.VISIBLE);
        assertEquals(one.name, text(reset, R.id.accountEt));

        // Going back from the reset page returns to the forgot page, whose views are reused for
        // the next number.
        pager.onBackPressed();
        type(page, R.id.accountEt, phone);
        type(page, R.id.vCodeEt, smsAfter(page.findViewById(R.id.gainVCodeBtn), phone));
        page.findViewById(R.id.confirmBtn).performClick();
        View choose = pager.findViewById(PageId.PAGE_ID_CHOOSE_ACCOUNT);
        await(() -> choose.getVisibility() == View.VISIBLE);
        GridView grid = choose.findViewById(R.id.gvAccounts);
        // Two accounts on the number give a chooser with two entries. The ".sdo" account comes
        // first and is displayed as the bare number; the named account follows under its name.
        assertEquals(2, grid.getAdapter().getCount());
        View shown = grid.getAdapter().getView(0, null, grid);
        assertEquals(phone, ((TextView) shown).getText().toString());
        assertEquals(named.name, ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
        // Picking the entry puts the bare number into the reset page, yet the reset changes only
        // the ".sdo" account's password, and the login carries that account's sndaId.
        shown.performClick();
        assertEquals(phone, text(reset, R.id.accountEt));
        resetOn(reset, "new1234");
        assertEquals("new1234", sdo.password);
        assertEquals("old1234", named.password);
        assertEquals(sdo.sndaId, loggedIn.gid);
    }

    /** ToolUtils: the input rules the pages check before they ask a server. */
    @Test
    public void inputRules() {
        // One accepted and one refused example per rule. A 10-digit phone is refused, an account
        // starting with a digit is refused, and a password with an underscore is refused. A
        // five-digit code is refused while a six-digit one starting with 0 passes, a one-character
        // name is refused, and an ID ending in Y fails where the same digits ending in X pass.
        assertTrue(ToolUtils.isValidPhoneNumber("19912345678"));
        assertFalse(ToolUtils.isValidPhoneNumber("1391234567"));
        assertTrue(ToolUtils.isValidAccount("abc_12"));
        assertFalse(ToolUtils.isValidAccount("1abcdef"));
        assertTrue(ToolUtils.isValidPassword("abc123"));
        assertFalse(ToolUtils.isValidPassword("abc_123"));
        assertTrue(ToolUtils.isValidVCode("012345"));
        assertFalse(ToolUtils.isValidVCode("12345"));
        assertTrue(ToolUtils.isRealName("张三"));
        assertFalse(ToolUtils.isRealName("张"));
        assertTrue(ToolUtils.isIDCard("11010519491231002X"));
        assertFalse(ToolUtils.isIDCard("11010519491231002Y"));
    }
}
