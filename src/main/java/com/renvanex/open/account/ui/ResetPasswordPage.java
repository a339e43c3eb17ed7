/*
 * Takes a new password for the account found on the forgot-password page and has the presenter
 * reset it. On selection the page hands its data to the presenter and starts it. A confirm click
 * checks the password locally before the presenter is asked to reset. After a success the page
 * shows a hint over the password field and then has the presenter log in. The presenter must be
 * set before the page is selected, because onPageSelected calls it.
 */
package com.renvanex.open.account.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvanex.open.account.contract.ResetPasswordContract;
import com.renvanex.open.account.data.model.FindPasswordBean;
import com.renvanex.open.account.ui.base.BasePage;
import com.renvanex.open.account.ui.widget.PopupWindowHint;
import com.renvanex.open.util.DeviceUtils;
import com.renvanex.open.util.ToolUtils;
import com.renvanex.opensdk.R;

/**
 * Reset password page, page id 8. It needs a FindPasswordBean as page data; after the new
 * password is set it shows a hint and logs in with it.
 */
public class ResetPasswordPage extends BasePage implements ResetPasswordContract.View {

    private ResetPasswordContract.Presenter presenter;
    private EditText accountEt;
    private EditText passwordEt;
    private Button confirmBtn;

    public ResetPasswordPage(PageSupport support) {
        super(support, R.layout.account_view_reset_password);
        setId(PAGE_ID_RESET_PASSWORD);
        initViews();
    }

    private void initViews() {
        accountEt = castViewById(R.id.accountEt);
        passwordEt = castViewById(R.id.passwordEt);
        setSelectAllOnFocus(passwordEt);
        confirmBtn = castViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void setPresenter(ResetPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageSelected(int lastPageId) {
        super.onPageSelected(lastPageId);
        // The page data is cast to FindPasswordBean, so any other non-null data object throws a
        // ClassCastException here.
        presenter.setselectedAccount((FindPasswordBean) data);
        presenter.start();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) {
            // ToolUtils allows 6 to 16 letters or digits, so "abc12" (5 characters) or "abc_123"
            // (has an underscore) gets the toast and no request is sent.
            if (TextUtils.isEmpty(getPassword()) || !ToolUtils.isValidPassword(getPassword())) {
                showToastMessage("请输入符合要求的密码");
            } else {
                // The keyboard is hidden before the request so it does not cover the result.
                DeviceUtils.hideKeyboard(v);
                presenter.resetPassword();
            }
        }
    }

    @Override
    public String getTitle() {
        return "重置密码";
    }

    @Override
    public String getRightButtonText() {
        return null;
    }

    @Override
    public void onLeftButtonClicked(View v) {
        super.onLeftButtonClicked(v);
        // The left button, and back through BasePage.onBackPressed, return to the forgot-password
        // page with the backward slide, in from the left.
        support.changeToPage(PAGE_ID_FORGOT_PASSWORD, false);
    }

    @Override
    public void showAccount(String account) {
        accountEt.setText(account);
    }

    @Override
    public String getAccount() {
        return accountEt.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordEt.getText().toString();
    }

    @Override
    public void showResetSuccessHint() {
        // The hint popup is given the password field's own width and height.
        final PopupWindowHint hint = new PopupWindowHint(context, passwordEt.getWidth(), passwordEt.getHeight());
        // showAsDropDown puts the popup under the field, so moving it up by the field's height
        // lays it exactly over the field; for a 120 px field the popup's top is 120 px above the
        // field's bottom.
        hint.show(passwordEt, 0, -passwordEt.getHeight(), context.getString(R.string.text_reset_password_success));
        // After 2000 ms the hint goes and the account logs in with its new password.
        passwordEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                hint.dismiss();
                presenter.woaLogin();
            }
        }, 2000);
    }
}
