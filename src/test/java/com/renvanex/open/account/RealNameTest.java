/*
 * Drives the real-name flow against the stub store. A WOA account logs in through the account
 * page, then AccountApi's query, note dialog, form page and setRealName are exercised, along with
 * the refusals for third-party and vanished logins. Both listeners append strings to one shared
 * list, heard, and next() takes entries in arrival order, so every entry must be read or cleared
 * before the next check. Logging in, starting pages, typing and waiting come from
 * AccountTestSupport.
 */
package com.renvanex.open.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renvanex.open.account.ui.PageId;
import com.renvanex.open.account.ui.PagerActivity;
import com.renvanex.open.account.ui.widget.RealNameNoteDialog;
import com.renvanex.opensdk.R;
import com.renvanex.passport.OnQueryRealNameListener;
import com.renvanex.stubserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Real name: AccountApi's query, set and dialog, the form page (12), and their refusals. */
public class RealNameTest extends AccountTestSupport {
    /**
     * Shared sink for both listeners, consumed from the front by next(); an entry left unread
     * would be picked up by the following assertion instead.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Finish is recorded as the literal "finish" and an error as its bare message, so assertions
     * tell the two apart only by their text.
     */
    private final RealNameCallback realName = new RealNameCallback() {
        @Override
        public void onFinish() {
            heard.add("finish");
        }

        @Override
        public void onError(String msg) {
            heard.add(msg);
        }
    };

    /**
     * Success is recorded as name and ID card joined by one space, failure as code and message
     * joined by "|", e.g. "-10408721|" followed by the message.
     */
    private final OnQueryRealNameListener query = new OnQueryRealNameListener() {
        @Override
        public void onSuccess(String name, String idCard) {
            heard.add(name + " " + idCard);
        }

        @Override
        public void onFailure(int code, String msg) {
            heard.add(code + "|" + msg);
        }
    };

    /** What the SDK reports next, once it has. */
    private String next() throws Exception {
        // Waits until some callback has landed, then removes the oldest entry, so results are read
        // in the order the SDK delivered them.
        await(() -> !heard.isEmpty());
        return heard.remove(0);
    }

    /**
     * Logs in on the account page's WOA form with the fixed password "pass123", which is the
     * password boundAccount was given in the test. It then waits for the login callback and resets
     * loggedIn so a later login can be awaited.
     */
    private void logIn(Store.Account account) throws Exception {
        View woa = accountSetPage().findViewById(PageId.PAGE_ID_WOA_LOGIN);
        type(woa, R.id.accountEt, account.name);
        type(woa, R.id.passwordEt, "pass123");
        woa.findViewById(R.id.normalLoginBtn).performClick();
        await(() -> loggedIn != null);
        loggedIn = null;
    }

    /**
     * Opens the note dialog through the API and waits until Robolectric's latest dialog is a
     * RealNameNoteDialog that is showing.
     */
    private RealNameNoteDialog noteDialog() throws Exception {
        AccountApi.showRealNameAuthDialog(game, realName);
        await(() -> ShadowDialog.getLatestDialog() instanceof RealNameNoteDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (RealNameNoteDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aWoaLoginSetsItsRealNameByTheFormOrTheApi() throws Exception {
        Store.Account first = boundAccount("pass123");
        Store.Account second = boundAccount("pass123");
        AccountApi.login(callback);
        logIn(first);
        // A freshly logged-in account has no real name on record, so the query reports the
        // not-verified failure.
        AccountApi.queryRealNameStaus(query);
        assertEquals("-10408721|未实名认证", next());

        // the note dialog: cancel finishes, set opens the form
        noteDialog().findViewById(R.id.btnCancel).performClick();
        assertEquals("finish", next());
        noteDialog().findViewById(R.id.btnSetRealName).performClick();
        PagerActivity pager = startNext(PagerActivity.class);
        View form = pager.findViewById(PageId.PAGE_ID_SET_REAL_NAME);
        // Each commit below changes one field. A Latin name is refused by the name rule, then a
        // 10-digit ID by the ID format rule, then a well-formed 18-digit ID differing only in its
        // last character is refused as mismatching. All three are toasts, so heard stays empty.
        type(form, R.id.realNameEdt, "Zhang");
        type(form, R.id.idCardEdt, "11010519491231002X");
        assertEquals("请输入规范的姓名", toastAfter(form.findViewById(R.id.commitBtn)));
        type(form, R.id.realNameEdt, "张三");
        type(form, R.id.idCardEdt, "1101051949");
        assertEquals("请输入规范的身份证号码", toastAfter(form.findViewById(R.id.commitBtn)));
        type(form, R.id.idCardEdt, "110105194912310021");
        assertEquals("身份信息有误，请重新填写", toastAfter(form.findViewById(R.id.commitBtn)));
        assertTrue(heard.isEmpty());
        type(form, R.id.idCardEdt, "11010519491231002X");
        form.findViewById(R.id.commitBtn).performClick();
        assertEquals("finish", next());
        // After a successful commit the form page finishes itself.
        await(pager::isFinishing);
        AccountApi.queryRealNameStaus(query);
        assertEquals("张三 11010519491231002X", next());
        // on record: the dialog finishes at once
        AccountApi.showRealNameAuthDialog(game, realName);
        assertEquals("finish", next());

        // another account, through the API
        AccountApi.switchAccount();
        logIn(second);
        // The API path gets the same server check as the form: a number differing in its last
        // digit is refused, and the error text arrives through onError.
        AccountApi.setRealName("李四", "110101199003070010", realName);
        assertEquals("身份信息有误，请重新填写", next());
        AccountApi.setRealName("李四", "110101199003070011", realName);
        assertEquals("finish", next());
        AccountApi.queryRealNameStaus(query);
        assertEquals("李四 110101199003070011", next());
        // The first account's record keeps its own name after the second account's set, so names
        // are stored per account.
        assertEquals("张三", first.realName);
    }

    /** Third-party logins are refused; other server failures come as "code|msg". */
    @Test
    public void refusalsAndFailures() throws Exception {
        // A LoginInfo whose fresh name the store never created. As a CY login, all three calls
        // refuse it. The list is compared right away, without next(), so those refusals are
        // delivered before the calls return. The query reports code -1 through onFailure, while
        // the other two report only the message.
        LoginInfo info = new LoginInfo();
        info.userName = unique("gone");
        AccountApi.getAccountInfo().setLoginInfo(info, LoginType.TYPE_CY);
        AccountApi.queryRealNameStaus(query);
        AccountApi.setRealName("张三", "11010519491231002X", realName);
        AccountApi.showRealNameAuthDialog(game, realName);
        assertEquals("[-1|第三方登录方式不支持实名认证, 第三方登录方式不支持实名认证, 第三方登录方式不支持实名认证]",
                heard.toString());
        heard.clear();

        // a WOA login whose account the server no longer has
        AccountApi.getAccountInfo().setLoginInfo(info, LoginType.TYPE_WOA);
        AccountApi.setRealName("张三", "11010519491231002X", realName);
        assertEquals("-10302001|账号不存在", next());
        // The dialog path asks the server first and reports its failure instead of showing any
        // dialog.
        AccountApi.showRealNameAuthDialog(game, realName);
        assertEquals("-10302001|账号不存在", next());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
