/*
 * Drives SMS-code phone verification: it shows a phone number, lets the user request a code,
 * checks the typed code's format and then asks the presenter to register. When the page is
 * selected, its data must already hold a LoginRecord, which is handed to the presenter before
 * start() runs. The presenter drives the view through the callbacks below. The countdown and the
 * already-registered dialog are posted to the page's handler rather than run in place. Cancel and
 * the title bar's left button both lead back to the account registration page.
 */
package com.renvanex.open.account.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvanex.open.account.contract.PhoneValidationContract;
import com.renvanex.open.account.data.model.LoginRecord;
import com.renvanex.open.account.ui.base.BasePage;
import com.renvanex.open.account.ui.widget.CountDownButton;
import com.renvanex.open.account.ui.widget.PhoneRegistedDialog;
import com.renvanex.open.util.DeviceUtils;
import com.renvanex.open.util.ToolUtils;
import com.renvanex.opensdk.R;

/**
 * Description： 自动注册界面
 */

public class PhoneValidationPage extends BasePage implements PhoneValidationContract.View {

    private PhoneValidationContract.Presenter presenter;
    private TextView phoneNumberTv;
    private EditText vCodeEt;
    private CountDownButton gainVCodeBtn;
    private Button confirmBtn;
    private Button cancelBtn;

    public PhoneValidationPage(PageSupport support) {
        super(support, R.layout.account_view_phone_regist);
        setId(PAGE_ID_PHONE_VALIDATION);
        initViews();
    }

    private void initViews() {
        phoneNumberTv = castViewById(R.id.phoneNumberTv);
        vCodeEt = castViewById(R.id.vCodeEt);
        gainVCodeBtn = castViewById(R.id.gainVCodeBtn);
        gainVCodeBtn.setOnClickListener(this);
        confirmBtn = castViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(this);
        cancelBtn = castViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void setPresenter(PhoneValidationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageSelected(int lastPageID) {
        super.onPageSelected(lastPageID);
        // The cast needs data to be a LoginRecord; any other type throws ClassCastException. A
        // null passes through the cast unchanged.
        LoginRecord loginRecord = (LoginRecord) data;
        // The record is set before start() so that start already sees it.
        presenter.setLoginRecord(loginRecord);
        this.presenter.start();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the three buttons; clicks from any other view are
        // ignored.
        if(v == gainVCodeBtn) {
            presenter.getSmsCode();
        } else if(v == confirmBtn) {
            // Only a code that passes the check hides the keyboard and starts registration; a
            // failing code shows a toast and sends nothing.
            if(checkedEditText()) {
                DeviceUtils.hideKeyboard(v);
                presenter.phoneRegist();
            }
        } else if(v == cancelBtn) {
            toAccountRegistUi();
        }
    }

    private boolean checkedEditText() {
        boolean result = false;
        // The emptiness test runs first, so the format check never sees an empty string; the field
        // is read once for each test.
        if(TextUtils.isEmpty(getvCode()) || !ToolUtils.isValidVCode(getvCode())) {
            showToastMessage("请输入合适的验证码");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void showPhoneNumer(String phoneNumber) {
        phoneNumberTv.setText(phoneNumber);
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumberTv.getText().toString();
    }

    @Override
    public String getvCode() {
        return vCodeEt.getText().toString();
    }

    @Override
    public void toAccountRegistUi() {
        support.changeToPage(PAGE_ID_ACCOUNT_REGISTER, false);
    }

    @Override
    public void toWoaLoginUi(String phoneNumber) {
        // The account is stored on the WOA login page before switching, so it is in place when
        // that page is selected.
        support.getPage(PAGE_ID_WOA_LOGIN).setData(phoneNumber);
        support.changeToPage(PAGE_ID_WOA_LOGIN);
    }

    @Override
    public String getTitle() {
        return "手机验证";
    }

    @Override
    public String getRightButtonText() {
        return null;
    }

    @Override
    public void onLeftButtonClicked(View v) {
        super.onLeftButtonClicked(v);
        toAccountRegistUi();
    }

    @Override
    public void startGainVCode() {
        // Posting to the handler means the button is changed on the handler's thread, whichever
        // thread calls this.
        handler.post(new Runnable() {

            @Override
            public void run() {
                gainVCodeBtn.startCountDown();
            }
        });
    }

    @Override
    public void stopGainVCode() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                gainVCodeBtn.stopCountDown();
            }
        });
    }

    @Override
    public void showPhoneRegistedDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                new PhoneRegistedDialog(context, new PhoneRegistedDialog.PhoneRegistedListener() {
                    @Override
                    public void changeToLogin() {
                        // This uses the account field of the page data, not the number shown on
                        // screen, so data must still hold the LoginRecord when the dialog's login
                        // choice is made.
                        toWoaLoginUi(((LoginRecord)data).account);
                    }
                }).showDialog();
            }
        });
    }
}
