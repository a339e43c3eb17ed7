/*
 * Shows the auto-login screen. The presenter drives it by setting the welcome text, the countdown
 * or loading text, and the page changes. Each time the page is selected, presenter.start() runs.
 * The switch-account button and any Activity results are passed to the presenter as well. The
 * presenter must be set before the page is first selected.
 */
package com.renvanex.open.account.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvanex.open.account.contract.AutoLoginContract;
import com.renvanex.open.account.ui.base.BasePage;
import com.renvanex.opensdk.R;

public class AutoLoginPage extends BasePage implements AutoLoginContract.View{
    private Button btnSwitchAccount;
    private TextView tvWelcome;
    private TextView tvLoading;

    private AutoLoginContract.Presenter presenter;

    public AutoLoginPage(PageSupport support) {
        super(support, R.layout.account_view_auto_login);

        setId(PAGE_ID_AUTO_LOGIN);

        initViews();
    }

    private void initViews() {
        btnSwitchAccount = castViewById(R.id.btnSwitchAccount);
        btnSwitchAccount.setOnClickListener(this);

        tvWelcome = castViewById(R.id.tvWelcome);
        tvLoading = castViewById(R.id.tvLoading);
    }

    @Override
    public void onPageSelected(int id) {
        super.onPageSelected(id);
        // This runs on every selection, so coming back to this page starts the presenter again.
        presenter.start();
    }

    @Override
    public void onClick(View v) {
        if (v == btnSwitchAccount) {
            presenter.switchAccount();
        }
    }

    @Override
    public String getTitle() {
        return "自动登录";
    }

    @Override
    public String getRightButtonText() {
        return null;
    }

    @Override
    public void setPresenter(AutoLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showWelcomeText(String message) {
        tvWelcome.setText(message);
    }

    @Override
    public void showWaitingLoadText(String seconds) {
        // The seconds left fill the format argument of format_auto_loading.
        tvLoading.setText(getContext().getString(R.string.format_auto_loading, seconds));
    }

    @Override
    public void showLoadingText() {
        tvLoading.setText(getContext().getString(R.string.text_default_loading));
    }

    @Override
    public void toWoaLoginUi() {
        support.changeToPage(PAGE_ID_WOA_LOGIN);
    }

    @Override
    public void toLoginActivityUi() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        closeSelf();
    }

    @Override
    public boolean setTopLayoutVisible() {
        return false;
    }

    @Override
    public void setSwitchBtnEnable() {
        // Hides the switch button instead of enabling it. INVISIBLE keeps its space, so the
        // welcome and loading text do not shift.
        btnSwitchAccount.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first. The raw request code, result code and data are
        // then passed unchanged to the presenter.
        presenter.onUiResult(requestCode, resultCode, data);
    }
}
