/*
 * Tests the account-set pager's login pages against the stub store: the WOA page with name and
 * password, its quick login, and the CY and BF partner pages. Helpers from AccountTestSupport
 * start activities, type into fields and wait until loggedIn is set or a toast appears. Each test
 * first starts AccountApi.login(callback), then reaches the pages through LoginActivity's last
 * login-type button. The BF page is instead opened directly with a default-page extra.
 */
package com.renvanex.open.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.open.account.ui.LoginActivity;
import com.renvanex.open.account.ui.PageId;
import com.renvanex.open.account.ui.PagerActivity;
import com.renvanex.opensdk.R;
import com.renvanex.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The WOA login page (1), the CY (2) and BF (3) pages. */
public class AccountPagesTest extends AccountTestSupport {

    /** LoginActivity's account-set button opens the pager on the account set's main page. */
    private PagerActivity openAccountSet() {
        AccountApi.switchAccount();
        LoginActivity screen = startNext(LoginActivity.class);
        ViewGroup types = screen.findViewById(R.id.loginTypeLayout);
        // The last child of loginTypeLayout is taken as the account-set entry.
        types.getChildAt(types.getChildCount() - 1).findViewById(R.id.loginBtn).performClick();
        return startNext(PagerActivity.class);
    }

    private void logIn(View page, String name, String password) throws Exception {
        type(page, R.id.accountEt, name);
        type(page, R.id.passwordEt, password);
        // Reset so that a toast left from an earlier attempt cannot end the wait below.
        ShadowToast.reset();
        page.findViewById(R.id.normalLoginBtn).performClick();
        // Ends on success or on a failure toast, so callers check which of the two came.
        await(() -> loggedIn != null || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void woaPageLogsInAccountsAndKeepsHistory() throws Exception {
        AccountApi.login(callback);
        Store.Account first = boundAccount("first1");
        Store.Account second = boundAccount("second2");

        PagerActivity pager = openAccountSet();
        View page = pager.findViewById(PageId.PAGE_ID_WOA_LOGIN);
        logIn(page, first.name, "first1");
        assertEquals(first.name, loggedIn.userName);
        // gid carries the passport sndaId of the account.
        assertEquals(first.sndaId, loggedIn.gid);
        // the phone binding was asked of the passport before the result came
        assertTrue(AccountApi.getAccountInfo().isCheckedMobileBinded());
        assertTrue(AccountApi.getAccountInfo().isMobileBinded());
        // A successful login closes the pager.
        assertTrue(pager.isFinishing());

        // Cleared so that the next login's result can be told apart from this one.
        loggedIn = null;
        page = openAccountSet().findViewById(PageId.PAGE_ID_WOA_LOGIN);
        // The account that logged in last is prefilled.
        assertEquals(first.name, ((EditText) page.findViewById(R.id.accountEt)).getText().toString());
        logIn(page, second.name, "second2");
        assertEquals(second.name, loggedIn.userName);

        loggedIn = null;
        pager = openAccountSet();
        page = pager.findViewById(PageId.PAGE_ID_WOA_LOGIN);
        assertEquals(second.name, ((EditText) page.findViewById(R.id.accountEt)).getText().toString());
        // the drop-down of saved accounts: deleting one forgets it, picking one fills both fields
        page.findViewById(R.id.accountListCb).performClick();
        ListView saved = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Both accounts logged in above were saved.
        assertEquals(2, saved.getAdapter().getCount());
        // Deleting row 1 and then picking row 0 leaves first in both fields and makes it the last
        // WOA login record.
        saved.getAdapter().getView(1, null, saved).findViewById(R.id.deleteBtn).performClick();
        saved.getAdapter().getView(0, null, saved).performClick();
        assertEquals(first.name, ((EditText) page.findViewById(R.id.accountEt)).getText().toString());
        assertEquals("first1", ((EditText) page.findViewById(R.id.passwordEt)).getText().toString());
        assertEquals(first.name, LoginModel.getLastLoginRecord(LoginType.TYPE_WOA).account);
        // A wrong password shows the failure toast, leaves loggedIn null and keeps the pager open.
        logIn(page, second.name, "wrong22");
        assertEquals("登录失败，密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(loggedIn);
        assertFalse(pager.isFinishing());
    }

    @Test
    public void woaPageFastLoginRegistersOnceThenReusesTheQuickAccount() throws Exception {
        AccountApi.login(callback);
        View page = openAccountSet().findViewById(PageId.PAGE_ID_WOA_LOGIN);
        page.findViewById(R.id.quickLoginBtn).performClick();
        // a new quick account has no bound phone: the bind dialog comes before the result
        awaitBindDialog().findViewById(R.id.btnBindLater).performClick();
        String quick = LoginModel.getQuickAccount();
        assertEquals(quick, loggedIn.userName);
        assertEquals(quick, ((EditText) page.findViewById(R.id.accountEt)).getText().toString());
        // Account count after the first quick registration, used to show that the second quick
        // login adds none.
        int accounts = store.accounts.size();

        loggedIn = null;
        page = openAccountSet().findViewById(PageId.PAGE_ID_WOA_LOGIN);
        page.findViewById(R.id.quickLoginBtn).performClick();
        await(() -> loggedIn != null);
        assertEquals(quick, loggedIn.userName);
        assertEquals(accounts, store.accounts.size());
    }

    @Test
    public void partnerPagesLogInTheirAccounts() throws Exception {
        AccountApi.login(callback);
        String cy = unique("cy");
        String bf = unique("bf");
        // Partner accounts live in separate store maps, so a CY name is unknown to the BF page.
        store.cyAccounts.put(cy, "cypass1");
        store.bfAccounts.put(bf, "bfpass1");

        // from the WOA page's other login types to the CY page
        PagerActivity pager = openAccountSet();
        View woa = pager.findViewById(PageId.PAGE_ID_WOA_LOGIN);
        woa.findViewById(R.id.otherLoginBtn).performClick();
        TextView toCy = woa.findViewById(R.id.addOtherLoginContent).findViewById(R.id.changeToLoginBtn);
        // The first other-login entry leads to the CY page.
        assertEquals("茶苑用户名", toCy.getText().toString());
        toCy.performClick();
        View page = pager.findViewById(PageId.PAGE_ID_CY_LOGIN);
        assertEquals(View.VISIBLE, page.getVisibility());
        logIn(page, cy, "cypass1");
        assertEquals(cy, loggedIn.userName);
        // The account info records the login type of the page that was used.
        assertEquals(LoginType.TYPE_CY, AccountApi.getAccountInfo().getLoginType());

        loggedIn = null;
        // The BF page is opened directly through EXTRA_KEY_DEFAULT_PAGE instead of through the WOA
        // page.
        Intent bfPage = new Intent(app, PagerActivity.class).putExtra(PageId.EXTRA_KEY_DEFAULT_PAGE, PageId.PAGE_ID_BF_LOGIN);
        pager = Robolectric.buildActivity(PagerActivity.class, bfPage).setup().get();
        page = pager.findViewById(PageId.PAGE_ID_BF_LOGIN);
        logIn(page, cy, "cypass1");
        // A CY account entered on the BF page fails as nonexistent.
        assertEquals("登录失败，账号不存在", ShadowToast.getTextOfLatestToast());
        logIn(page, bf, "bfpass1");
        assertEquals(bf, loggedIn.userName);
        assertEquals(LoginType.TYPE_BF, AccountApi.getAccountInfo().getLoginType());
    }
}
