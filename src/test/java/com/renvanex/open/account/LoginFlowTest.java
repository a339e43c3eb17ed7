/*
 * Covers the first login screen when no record exists. It lists the login types in order, and its
 * close button cancels the login with code 10000. Guest login registers a quick account once and
 * keeps it. After switchAccount the same guest button logs back into that account, and the server
 * gains no new account.
 */
package com.renvanex.open.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.open.account.ui.LoginActivity;
import com.renvanex.opensdk.R;

import org.junit.Test;

/** The first login screen, guest login, switchAccount. */
public class LoginFlowTest extends AccountTestSupport {

    /**
     * Joins the names of the login-type buttons in screen order, each followed by ';'.
     */
    private String loginTypes(LoginActivity screen) {
        ViewGroup types = screen.findViewById(R.id.loginTypeLayout);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < types.getChildCount(); i++) {
            names.append(((TextView) types.getChildAt(i).findViewById(R.id.loginBtn)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void noRecordShowsLoginTypesAndCloseCancels() {
        AccountApi.login(callback);
        LoginActivity screen = startNext(LoginActivity.class);
        // Guest comes first and account login comes last, which is the button accountSetPage
        // clicks.
        assertEquals("游客登录;QQ登录;微信登录;账号登录;", loginTypes(screen));
        screen.findViewById(R.id.closeBtn).performClick();
        assertEquals(Integer.valueOf(10000), failCode);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void guestLoginRegistersOnceThenReusesTheQuickAccount() throws Exception {
        AccountApi.login(callback);
        LoginActivity screen = startNext(LoginActivity.class);
        // The first login button in the layout is the guest type.
        screen.findViewById(R.id.loginTypeLayout).findViewById(R.id.loginBtn).performClick();
        // a new guest account has no bound phone: the bind dialog comes before the result
        Dialog bind = awaitBindDialog();
        assertNull(loggedIn);
        bind.findViewById(R.id.btnBindLater).performClick();
        assertNotNull(loggedIn);
        // The guest account's name is the saved quick account, and it logs in as type WOA.
        String guest = LoginModel.getQuickAccount();
        assertEquals(guest, loggedIn.userName);
        assertEquals(LoginType.TYPE_WOA, AccountApi.getAccountInfo().getLoginType());
        // Counts the server's accounts, so the second guest login can be shown to create none.
        int accounts = store.accounts.size();

        loggedIn = null;
        // switchAccount opens the login screen again, and this does not need a new login() call.
        AccountApi.switchAccount();
        screen = startNext(LoginActivity.class);
        screen.findViewById(R.id.loginTypeLayout).findViewById(R.id.loginBtn).performClick();
        // the same login session: the bind dialog was already shown once
        await(() -> loggedIn != null);
        assertEquals(guest, loggedIn.userName);
        assertEquals(accounts, store.accounts.size());
    }
}
