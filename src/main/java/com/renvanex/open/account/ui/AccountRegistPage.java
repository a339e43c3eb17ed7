/*
 * Runs the account registration screen: it reads an account and password, checks them, and then
 * either sends a phone-number account to the phone validation page or asks the presenter to
 * register the account directly. The presenter must be set through setPresenter before confirm is
 * pressed with a non-phone account. The cancel button and the left header button both return to
 * the WOA login page.
 */
package com.renvanex.open.account.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.renvanex.open.account.LoginType;
import com.renvanex.open.account.contract.AccountRegistContract;
import com.renvanex.open.account.data.model.LoginRecord;
import com.renvanex.open.account.ui.base.BasePage;
import com.renvanex.open.util.DeviceUtils;
import com.renvanex.open.util.ToolUtils;
import com.renvanex.opensdk.R;

public class AccountRegistPage extends BasePage implements AccountRegistContract.View {
    private EditText accountEt;
    private EditText passwordEt;

    private ImageView showPasswordBtn;
    private Button confirmBtn;
    private Button cancelBtn;

    /**
     * True while the password is shown as plain text. It starts false, so the field starts masked,
     * and each tap on the eye icon flips it.
     */
    private boolean isShowPs = false;
    AccountRegistContract.Presenter presenter;

    boolean onPasswordShowing;

    public AccountRegistPage(PageSupport support) {
        super(support, R.layout.account_view_normal_regist);
        setId(PAGE_ID_ACCOUNT_REGISTER);

        initViews(context);
    }

    @Override
    public String getTitle() {
        return "账号注册";
    }

    @Override
    public String getRightButtonText() {
        return null;
    }

    void initViews(Context context) {
        accountEt = castViewById(R.id.accountEt);
        passwordEt = castViewById(R.id.passwordEt);

        showPasswordBtn = castViewById(R.id.showPasswordBtn);
        showPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowPs = !isShowPs;
                // HideReturnsTransformationMethod shows the typed characters and
                // PasswordTransformationMethod masks them again. The icon is swapped in the same
                // branch so it always matches the current state.
                if (isShowPs) {
                    showPasswordBtn.setImageDrawable(getResources().getDrawable(R.drawable.account_showed_pw));
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordBtn.setImageDrawable(getResources().getDrawable(R.drawable.account_show_pw));
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        confirmBtn = castViewById(R.id.confirmBtn);
        // Confirm and cancel share this page's onClick, which tells them apart by comparing view
        // identity.
        confirmBtn.setOnClickListener(this);

        cancelBtn = castViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);

    }

    @Override
    public void onLeftButtonClicked(View view) {
        super.onLeftButtonClicked(view);
        toWoaLoginUi();
    }

    @Override
    public void onRightButtonClicked(View view) {
        super.onRightButtonClicked(view);
    }

    @Override
    public void setPresenter(AccountRegistContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Because of the short-circuit, the fields are only checked when confirm is the clicked
        // view. Invalid input only shows a toast, and the keyboard stays open.
        if (v == confirmBtn && checkedEditText()) {
            DeviceUtils.hideKeyboard(v);
            // A valid phone number goes through phone validation first, carrying the credentials
            // along. Any other account that passed checkedEditText is registered through the
            // presenter at once.
            if (ToolUtils.isValidPhoneNumber(getAccount())) {
                toPhoneValidationUi();
            } else {
                presenter.woaRegist();
            }
        } else if (v == cancelBtn) {
            toWoaLoginUi();
        }
    }

    private boolean checkedEditText() {
        boolean result = false;
        // The account passes if it is non-empty and is either a valid account name or a valid
        // phone number. Only the first failing check shows a toast, so a bad account hides any
        // password problem.
        if (TextUtils.isEmpty(getAccount()) || (!ToolUtils.isValidAccount(getAccount())&&!ToolUtils.isValidPhoneNumber(getAccount()))) {
            showToastMessage("请输入符合要求的账号");
        } else if (TextUtils.isEmpty(getPassword()) || !ToolUtils.isValidPassword(getPassword())) {
            showToastMessage("请输入符合要求的密码");
        } else {
            result = true;
        }

        return result;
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
    public void toPhoneValidationUi() {
        // The record holds the field text as it is at this moment. It is handed to the validation
        // page before the page switch.
        LoginRecord record = new LoginRecord(getAccount(), getPassword(), LoginType.TYPE_WOA);
        //此处使用账号注册账号
        support.getPage(PAGE_ID_PHONE_VALIDATION).setData(record);
        support.changeToPage(PAGE_ID_PHONE_VALIDATION, true);
    }

    @Override
    public void toWoaLoginUi() {
        support.changeToPage(PAGE_ID_WOA_LOGIN, false);
    }
}
