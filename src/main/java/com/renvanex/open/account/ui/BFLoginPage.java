/*
 * Runs the login page for BF usernames. It has username and password fields with a
 * CheckBoxListView history dropdown, a user-agreement toggle, and the other-login strip from
 * ActsetLoginPage. The login button, or Done on the password keyboard, checks that both fields are
 * non-empty and then calls presenter.bfLogin(). While the agreement is unticked, any click other
 * than on the agreement texts is refused with a toast. presenter.start() runs on each selection
 * and may fill the fields through showHistoryInfo.
 */
package com.renvanex.open.account.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvanex.open.account.contract.BFLoginContract;
import com.renvanex.open.account.ui.widget.CheckBoxListView;
import com.renvanex.open.util.DeviceUtils;
import com.renvanex.opensdk.R;

public class BFLoginPage extends ActsetLoginPage implements BFLoginContract.View {
    protected EditText etUserName;
    protected EditText etPassword;
    protected ViewGroup accountLayout;
    protected Button btnLogin;
    protected Button btnQuickLogin;
    protected TextView tvForgortPwd;
    protected BFLoginContract.Presenter presenter;

    private LinearLayout content;

    private CheckBoxListView checkBoxList;
    /**
     * Set to true in initViews, so the agreement starts ticked. Only a tap on the left agreement
     * text flips it.
     */
    private boolean isUserAgreementSelected;
    private TextView userAgreementTvLeft;
    private TextView userAgreementTvRight;

    public BFLoginPage(PageSupport support) {
        super(support, R.layout.account_view_cy_login);

        setId(PAGE_ID_BF_LOGIN);

        initViews();
    }

    @Override
    public void setPresenter(BFLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initViews() {
        content = castViewById(R.id.content);

        btnLogin = castViewById(R.id.normalLoginBtn);
        btnLogin.setOnClickListener(this);

        etUserName = castViewById(R.id.accountEt);
        setSelectAllOnFocus(etUserName);
        etPassword = castViewById(R.id.passwordEt);
        setSelectAllOnFocus(etPassword);
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done on the password keyboard goes through onClick(btnLogin), so the agreement
                // and empty-field checks apply to it as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClick(btnLogin);
                    handled = true;
                }
                return handled;
            }
        });

        accountLayout = castViewById(R.id.accountLayout);
        // setId runs before initViews, so getId() already returns PAGE_ID_BF_LOGIN here.
        checkBoxList = new CheckBoxListView(context, etUserName, etPassword, accountLayout, getId());
        accountLayout.addView(checkBoxList);

        // 初始化用户协议
        isUserAgreementSelected = true;
        userAgreementTvLeft = castViewById(R.id.userAgreementTvLeft);
        userAgreementTvLeft.setOnClickListener(this);

        userAgreementTvRight = castViewById(R.id.userAgreementTvRight);
        userAgreementTvRight.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementTvRight.setOnClickListener(this);

        // This is added last, once getId() is PAGE_ID_BF_LOGIN, so the strip leaves out the BF
        // type.
        addOtherLoginTypeView(content);
    }

    @Override
    public void onPageSelected(int id) {
        super.onPageSelected(id);
        presenter.start();
    }

    @Override
    public String getTitle() {
        return "边锋用户名";
    }

    @Override
    public void onClick(View v) {
        // Taps on the agreement texts are handled here and then fall through to the login check,
        // which does not match them. Any other view is stopped while the agreement is unticked.
        // For example, with it unticked, tapping login shows the toast and bfLogin is never
        // called.
        if (v == userAgreementTvRight) {
            toUserAgreementUi();
        } else if (v == userAgreementTvLeft) {
            isUserAgreementSelected = !isUserAgreementSelected;
            setDrawableLeft(userAgreementTvLeft, isUserAgreementSelected ? R.drawable.account_checkbox_checked : R.drawable.account_checkbox_unchecked);
        } else {
            if (!isUserAgreementSelected) {
                showToastMessage("请先选中用户协议");
                return;
            }
        }

        if (v == btnLogin && checkedEditText()) {
            DeviceUtils.hideKeyboard(v);
            presenter.bfLogin();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches this page closes the history dropdown before the normal touch
        // handling runs.
        checkBoxList.hidePopWindow();
        return super.onTouchEvent(event);
    }

    private boolean checkedEditText() {
        boolean result = false;
        // Only emptiness is checked here, and any format rules are left to the presenter's login
        // call.
        if (TextUtils.isEmpty(getUserName())) {
            showToastMessage("用户名不能为空");
        } else if (TextUtils.isEmpty(getPassword())) {
            showToastMessage("密码不能为空");
        } else {
            result = true;
        }

        return result;
    }

    private void setDrawableLeft(TextView tv, int res) {
        Drawable drawable = getResources().getDrawable(res);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // minimum size first. Without them the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void showHistoryInfo(String historyName, String historyPassword) {
        etUserName.setText(historyName);
        etPassword.setText(historyPassword);
    }

    @Override
    public String getRightButtonText() {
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
        // No FLAG_ACTIVITY_NEW_TASK is set here, so this start relies on support.getContext()
        // being able to launch an Activity.
        Intent intent = new Intent(support.getContext(), UserAgreementActivity.class);
        support.getContext().startActivity(intent);
    }

    @Override
    public void toLoginActivityUi() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        closeSelf();
    }

    @Override
    public void toCyLoginUi() {
        // The history popup is closed before the page changes so it does not stay open over the
        // next page.
        checkBoxList.hidePopWindow();
        support.changeToPage(PAGE_ID_CY_LOGIN);
    }

    @Override
    public void toBfLoginUi() {
        checkBoxList.hidePopWindow();
        support.changeToPage(PAGE_ID_BF_LOGIN);
    }

    @Override
    public void onLeftButtonClicked(View view) {
        super.onLeftButtonClicked(view);
        toLoginActivityUi();
    }
}
