/*
 * Builds the account-and-password login page: it wires the two input fields, the login button, the
 * user-agreement toggle and link, and the other-login-type views in `initViews`. A click, or the
 * keyboard's done action, is routed through `onClick`. There the agreement flag gates every view
 * except the two agreement texts, the fields are checked, and then `presenter.cyLogin` runs. The
 * presenter reads the fields back through `getUserName` and `getPassword`, and it drives
 * navigation through the `to...Ui` methods, which switch pages on the shared `PageSupport` or
 * start activities.
 */
package com.renvanex.open.account.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvanex.open.account.contract.CYLoginContract;
import com.renvanex.open.account.ui.widget.CheckBoxListView;
import com.renvanex.open.util.DeviceUtils;
import com.renvanex.opensdk.R;

public class CYLoginPage extends ActsetLoginPage implements CYLoginContract.View {

    protected Button btnLogin;
    protected EditText etUserName;
    protected EditText etPassword;
    protected ViewGroup accountLayout;
    protected Button btnQuickLogin;
    protected TextView tvForgortPwd;
    protected CYLoginContract.Presenter presenter;
    private CheckBoxListView checkBoxList;

    private TextView userAgreementTvLeft;
    private TextView userAgreementTvRight;
    /**
     * Set to true in `initViews` and flipped by each tap on the left agreement text. While it is
     * false, a click on any view other than the two agreement texts is stopped with a toast, which
     * blocks login.
     */
    private boolean isUserAgreementSelected;

    private LinearLayout content;

    public CYLoginPage(PageSupport support) {
        super(support, R.layout.account_view_cy_login);
        setId(PAGE_ID_CY_LOGIN);
        initViews();
    }

    private void initViews() {
        content = castViewById(R.id.content);
        btnLogin = castViewById(R.id.normalLoginBtn);
        btnLogin.setOnClickListener(this);
        etUserName = castViewById(R.id.accountEt);
        setSelectAllOnFocus(etUserName);
        etPassword = castViewById(R.id.passwordEt);
        setSelectAllOnFocus(etPassword);
        // The done action on the password keyboard runs the same path as tapping the login button,
        // so the agreement check and the empty-field checks apply here too. Any other action
        // returns false and is left to default handling.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClick(btnLogin);
                    handled = true;
                }
                return handled;
            }
        });

        accountLayout = castViewById(R.id.accountLayout);
        checkBoxList = new CheckBoxListView(context, etUserName, etPassword, accountLayout, getId());
        accountLayout.addView(checkBoxList);
        isUserAgreementSelected = true;
        userAgreementTvLeft = castViewById(R.id.userAgreementTvLeft);
        userAgreementTvLeft.setOnClickListener(this);
        userAgreementTvRight = castViewById(R.id.userAgreementTvRight);
        userAgreementTvRight.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementTvRight.setOnClickListener(this);
        addOtherLoginTypeView(content);
    }

    @Override
    public void setPresenter(CYLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageSelected(int id) {
        super.onPageSelected(id);
        // `presenter` must already be set through `setPresenter`. `PagerActivity` attaches every
        // page's presenter before its first `changeToPage`.
        presenter.start();
    }

    @Override
    public void onClick(View v) {
        if (v == userAgreementTvRight) {
            toUserAgreementUi();
        } else if (v == userAgreementTvLeft) {
            isUserAgreementSelected = !isUserAgreementSelected;
            int id = isUserAgreementSelected ? R.drawable.account_checkbox_checked : R
                    .drawable.account_checkbox_unchecked;
            setDrawableLeft(userAgreementTvLeft, id);
        } else {
            if (!isUserAgreementSelected) {
                showToastMessage("请先选中用户协议");
                return;
            }
        }

        // The agreement texts also reach this check but never match it. Only the login button
        // calls `cyLogin`, and only after both fields pass; the keyboard is hidden first.
        if (v == btnLogin) {
            if (checkedEditText()) {
                DeviceUtils.hideKeyboard(v);
                presenter.cyLogin();
            }
        }
    }

    /**
     * Checks the user name before the password and toasts only the first failure. For example,
     * with both fields empty only the user-name message appears. Text made only of spaces is not
     * empty and passes.
     */
    private boolean checkedEditText() {
        boolean isOk = false;
        if (TextUtils.isEmpty(getUserName())) {
            showToastMessage("用户名不能为空");
        } else if (TextUtils.isEmpty(getPassword())) {
            showToastMessage("密码不能为空");
        } else {
            isOk = true;
        }
        return isOk;
    }

    private void setDrawableLeft(TextView v, int id) {
        Drawable drawable = getResources().getDrawable(id);
        //此为必须写的
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // `setCompoundDrawables` draws with the bounds set above. The other three drawable slots
        // are cleared.
        v.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void showHistoryInfo(String userName, String password) {
        etUserName.setText(userName);
        etPassword.setText(password);
    }

    @Override
    public String getTitle() {
        return "茶苑用户名";
    }

    @Override
    public String getRightButtonText() {
        // Null leaves the right title-bar button with no text when `PagerActivity` applies it.
        return null;
    }

    @Override
    public String getUserName() {
        return etUserName.getText().toString();
    }

    @Override
    public String getPassword() {
        return etPassword.getText().toString();
    }

    @Override
    public void toLoginTypeUi() {
        support.changeToPage(PAGE_ID_CHOOSE_LOGIN_TYPE);
    }

    @Override
    public void toUserAgreementUi() {
        Intent intent = new Intent(support.getContext(), UserAgreementActivity.class);
        support.getContext().startActivity(intent);
    }

    @Override
    public void toLoginActivityUi() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // `NEW_TASK` is set because the start goes through the page's context rather than an
        // activity; `closeSelf` runs after the start.
        closeSelf();
    }

    @Override
    public void toCyLoginUi() {
        // The pop-up window of the account list is hidden before switching, so it does not stay
        // over the next page.
        checkBoxList.hidePopWindow();
        support.changeToPage(PAGE_ID_CY_LOGIN);
    }

    @Override
    public void toBfLoginUi() {
        checkBoxList.hidePopWindow();
        support.changeToPage(PAGE_ID_BF_LOGIN);
    }

    @Override
    public void onLeftButtonClicked(View v) {
        super.onLeftButtonClicked(v);
        // After the base handling, the left title-bar button leads back to the login-type
        // activity.
        toLoginActivityUi();
    }
}
