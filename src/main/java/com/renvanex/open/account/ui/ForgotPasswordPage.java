/*
 * Collects an account or phone number and an SMS code, checks them locally, and then hands off to
 * the presenter. The presenter asks for the code and looks up the account, and it may call back
 * from any thread. For that reason every view method that touches widgets or pages is posted to
 * the page's handler. The result is a notice dialog, or a FindPasswordBean placed on the reset
 * page (8) or the choose-account page (7) before switching to it.
 */
package com.renvanex.open.account.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvanex.open.account.contract.ForgotPasswordContract;
import com.renvanex.open.account.data.model.FindPasswordBean;
import com.renvanex.open.account.ui.base.BasePage;
import com.renvanex.open.account.ui.widget.CountDownButton;
import com.renvanex.open.util.DeviceUtils;
import com.renvanex.open.util.ToolUtils;
import com.renvanex.opensdk.R;

/**
 * Forgot password page, page id 6: an SMS code for the typed account or phone, then the
 * presenter finds the account to reset on page 8 (or lets the user choose on page 7).
 */
public class ForgotPasswordPage extends BasePage implements ForgotPasswordContract.View {

    /**
     * Set by the presenter through setPresenter; start and the button handlers call it, so it must
     * be set before the page is shown.
     */
    private ForgotPasswordContract.Presenter presenter;
    private EditText accountEt;
    private EditText vCodeEt;
    /**
     * Runs the resend countdown that startGainVCode and stopGainVCode control.
     */
    private CountDownButton gainVCodeBtn;
    private Button confirmBtn;
    private TextView contactsTv;

    public ForgotPasswordPage(PageSupport support) {
        super(support, R.layout.account_view_forgot_password);
        setId(PAGE_ID_FORGOT_PASSWORD);
        // The widgets are bound in the constructor, so the getters below work before the page is
        // selected.
        initViews();
    }

    private void initViews() {
        accountEt = castViewById(R.id.accountEt);
        // Focusing the field selects its whole text, so a new account replaces the old one in one
        // edit.
        setSelectAllOnFocus(accountEt);
        vCodeEt = castViewById(R.id.vCodeEt);
        gainVCodeBtn = castViewById(R.id.gainVCodeBtn);
        // All three clickable views share this page as their listener, and onClick tells them
        // apart by identity.
        gainVCodeBtn.setOnClickListener(this);
        confirmBtn = castViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(this);
        contactsTv = castViewById(R.id.contactsTv);
        contactsTv.setOnClickListener(this);
    }

    @Override
    public void setPresenter(ForgotPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageSelected(int lastPageId) {
        super.onPageSelected(lastPageId);
        // start runs on every selection, including a return from the customer service page.
        presenter.start();
    }

    @Override
    public void onClick(View v) {
        if (v == gainVCodeBtn) {
            // A code request needs only the account field; the code field is checked only on
            // confirm.
            if (checkedAccountText()) {
                presenter.getSmsCode();
            }
        } else if (v == confirmBtn) {
            if (checkedAccountText() && checkedCodeText()) {
                // The keyboard is closed before the lookup, which may end in a dialog or a page
                // change.
                DeviceUtils.hideKeyboard(v);
                presenter.findPassword();
            }
        } else if (v == contactsTv) {
            // The true flag opens customer service going forward; its left button comes back here
            // with false.
            support.changeToPage(PAGE_ID_CUSTOM_SERVICE, true);
        }
    }

    private boolean checkedAccountText() {
        // Only emptiness is checked here, because the field accepts either an account name or a
        // phone number.
        if (TextUtils.isEmpty(getAccount())) {
            showToastMessage("请输入账号或手机号");
            return false;
        }
        return true;
    }

    private boolean checkedCodeText() {
        // An empty code fails first. Otherwise ToolUtils.isValidVCode decides, and either failure
        // gives the same toast.
        if (TextUtils.isEmpty(getSmsCode()) || !ToolUtils.isValidVCode(getSmsCode())) {
            showToastMessage("请输入规范的验证码");
            return false;
        }
        return true;
    }

    @Override
    public String getTitle() {
        return "找回密码";
    }

    @Override
    public String getRightButtonText() {
        return null;
    }

    @Override
    public void onLeftButtonClicked(View v) {
        super.onLeftButtonClicked(v);
        // Going back always leads to the WOA login page.
        support.changeToPage(PAGE_ID_WOA_LOGIN, false);
    }

    @Override
    public String getAccount() {
        // Returns the raw text, untrimmed, so a field of spaces passes checkedAccountText.
        return accountEt.getText().toString();
    }

    @Override
    public String getSmsCode() {
        return vCodeEt.getText().toString();
    }

    @Override
    public void startGainVCode() {
        // Posted to the handler because the presenter may call from a network callback thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                gainVCodeBtn.startCountDown();
            }
        });
    }

    @Override
    public void stopGainVCode() {
        // Also posted, so a stop sent right after a start runs after it in order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                gainVCodeBtn.stopCountDown();
            }
        });
    }

    @Override
    public void showAccountNoPhoneDialog() {
        // Both notice dialogs share one builder and differ only in the string resource shown.
        showNoticeDialog(R.string.text_forgot_pw_hint);
    }

    @Override
    public void showPhoneNotBindDialog() {
        showNoticeDialog(R.string.text_phone_number_unbinded);
    }

    private void showNoticeDialog(final int descId) {
        // The dialog is built inside the posted runnable, so it is created on the handler's thread
        // whatever thread calls.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context, R.style.AccountDialogTheme);
                dialog.setContentView(R.layout.account_dialog_base);
                ((TextView) dialog.findViewById(R.id.tvDesc)).setText(descId);
                dialog.findViewById(R.id.btnOk).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK only dismisses the dialog; the page and its fields stay as they were.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void toResetPasswordUi(final FindPasswordBean bean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The bean is given to the target page before the switch, so that page already
                // holds it when it is selected.
                support.getPage(PAGE_ID_RESET_PASSWORD).setData(bean);
                support.changeToPage(PAGE_ID_RESET_PASSWORD, true);
            }
        });
    }

    @Override
    public void toChooseAccountUi(final FindPasswordBean bean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The choose-account page gets the bean with its accounts list first, and only
                // then is it selected.
                support.getPage(PAGE_ID_CHOOSE_ACCOUNT).setData(bean);
                support.changeToPage(PAGE_ID_CHOOSE_ACCOUNT, true);
            }
        });
    }
}
