/*
 * Checks the rules the account flows depend on, without going through the screens. Saved login
 * records are checked in their stored text form, and login types are parsed from their numbers.
 * ReplyCallback is checked for how it turns each server reply or transport error into a success or
 * a failure code. Two flows are driven through the real activities: Back on the login screen
 * reports a cancel, and the user-agreement box must be checked before a WOA login sends anything.
 */
package com.renvanex.open.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvanex.mvp.ReplyCallback;
import com.renvanex.mvp.entity.Reply;
import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.open.account.data.model.LoginRecord;
import com.renvanex.open.account.ui.LoginActivity;
import com.renvanex.open.account.ui.PageId;
import com.renvanex.open.account.ui.PagerActivity;
import com.renvanex.open.base.GlobalConfigExt;
import com.renvanex.opensdk.R;
import com.renvanex.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/** The rules the start, the login screens and the logins rest on. */
public class AccountRulesTest extends AccountTestSupport {

    @Test
    public void loginRecordsKeepTheLastLoginLastInTheirStoredForm() {
        // Records are stored as one string: records are joined by ";;;", and the fields account,
        // password and type number are joined by "&&&". Saving alice01 again removes its first
        // record and appends it with the new password, so the order becomes cyuser1, guest01,
        // alice01.
        LoginModel.saveLoginRecord("alice01", "pa", LoginType.TYPE_WOA);
        LoginModel.saveLoginRecord("cyuser1", "pc", LoginType.TYPE_CY);
        LoginModel.saveLoginRecord("guest01", "pg", LoginType.TYPE_GUESTS);
        LoginModel.saveLoginRecord("alice01", "pa2", LoginType.TYPE_WOA);
        assertEquals("cyuser1&&&pc&&&2;;;guest01&&&pg&&&4;;;alice01&&&pa2&&&1",
                GlobalConfigExt.getString(LoginModel.KEY_ALL_ACCOUNTS, null));
        // With no type given, the last record in the string is returned, so this is alice01's
        // newest password.
        assertEquals("pa2", LoginModel.getLastLoginRecord().password);
        // With a type given, the last record of that type is returned, so TYPE_CY finds cyuser1
        // even though two records follow it.
        assertEquals("cyuser1", LoginModel.getLastLoginRecord(LoginType.TYPE_CY).account);

        // a type not offered (guests) is no last record; a record stored without a type is WOA
        GlobalConfigExt.setString(LoginModel.KEY_ALL_ACCOUNTS, "old0001&&&po;;;guest01&&&pg&&&4");
        LoginRecord last = LoginModel.getLastLoginRecord();
        assertEquals("old0001", last.account);
        assertEquals(LoginType.TYPE_WOA, last.loginType);
        // After old0001 is deleted, only the guest record remains, and it does not count as a last
        // record.
        LoginModel.deleteAccount(last);
        assertNull(LoginModel.getLastLoginRecord());
    }

    @Test
    public void loginTypesParseFromTheirNumbers() {
        // The leading space is accepted, so " 3" reads as type 3.
        com.renvanex.open.account.data.model.LoginType main =
                new com.renvanex.open.account.data.model.LoginType(" 3");
        assertTrue(main.isBF());
        // The blank after the comma and the empty entry after the trailing comma are dropped. The
        // list keeps the input order: 2 gives CY, then 1 gives WOA.
        List<com.renvanex.open.account.data.model.LoginType> others =
                com.renvanex.open.account.data.model.LoginType.newActSetInnerOthers("2, 1,");
        assertEquals(2, others.size());
        assertTrue(others.get(0).isCY() && others.get(1).isWoa());
        assertTrue(com.renvanex.open.account.data.model.LoginType.newActSetInnerOthers(null).isEmpty());
        assertEquals("游客登录", com.renvanex.open.account.data.model.LoginType.newGuests().getLoginName());
    }

    @Test
    public void replyCallbackMapsEveryFailure() {
        final List<String> results = new ArrayList<>();
        ReplyCallback<String> cb = new ReplyCallback<String>(false) {
            @Override
            public void onSuccess(String s) {
                results.add("ok " + s);
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<Reply<String>>() { }.getType();
        // Code 0 with data reaches onSuccess with that data.
        cb.onResponse(null, Response.success(gson.fromJson("{\"code\":0,\"data\":\"d\"}", type)));
        // A nonzero code reaches onFailure with the server's own code and message.
        cb.onResponse(null, Response.success(gson.fromJson("{\"code\":1004,\"message\":\"密码错误\"}", type)));
        // Code 0 without data is still reported as a failure, with 200 and "OK".
        cb.onResponse(null, Response.success(gson.fromJson("{\"code\":0}", type)));
        // A timeout is reported as 601 with the exception's message, and any other throwable as
        // 602.
        cb.onFailure(null, new SocketTimeoutException("slow"));
        cb.onFailure(null, new IllegalStateException("bad json"));
        assertEquals("[ok d, 1004 密码错误, 200 OK, 601 slow, 602 bad json]", results.toString());
    }

    @Test
    public void backOnTheLoginScreenIsACancel() {
        AccountApi.login(callback);
        // The SDK's LoginActivity is started by hand, as the system would start it, and then
        // pressing Back reports the cancel code.
        startNext(LoginActivity.class).onBackPressed();
        assertEquals(Integer.valueOf(AccountErrorInfo.ERROR_LOGIN_CANCLE), failCode);
    }

    @Test
    public void theAgreementBoxGatesLogin() throws Exception {
        AccountApi.login(callback);
        Store.Account account = boundAccount("pass123");
        // Opens the pager straight on the WOA login page through the default-page extra, skipping
        // the first login screen.
        PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, new android.content.Intent()
                .putExtra(PageId.EXTRA_KEY_DEFAULT_PAGE, PageId.PAGE_ID_WOA_LOGIN)).setup().get();
        View page = pager.findViewById(PageId.PAGE_ID_WOA_LOGIN);
        type(page, R.id.accountEt, account.name);
        type(page, R.id.passwordEt, "pass123");
        // The box starts checked, so this first click unchecks it.
        page.findViewById(R.id.userAgreementTvLeft).performClick();
        page.findViewById(R.id.normalLoginBtn).performClick();
        idle();
        assertEquals("请先选中用户协议", ShadowToast.getTextOfLatestToast());
        // The sleep and the second idle give any request time to return an answer. A null result
        // afterwards therefore means no login was sent.
        Thread.sleep(300);
        idle();
        assertNull(loggedIn);
        assertFalse(pager.isFinishing());

        // Clicking again rechecks the box, and the same input now logs in.
        page.findViewById(R.id.userAgreementTvLeft).performClick();
        page.findViewById(R.id.normalLoginBtn).performClick();
        await(() -> loggedIn != null);
        assertEquals(account.name, loggedIn.userName);
    }
}
