/*
 * Hosts every account page inside one container, behind a shared title bar. `onCreate` builds the
 * views, then `setupPagers` creates each page, attaches its presenter, registers it with one
 * `PageSupport`, and switches to the page named in the intent. Title-bar clicks, back presses and
 * activity results are forwarded to the current page or to all pages. `onPageSelected` refreshes
 * the title bar from the selected page.
 */
package com.renvanex.open.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvanex.open.account.presenter.AccountRegistPresenter;
import com.renvanex.open.account.presenter.AutoLoginPresenter;
import com.renvanex.open.account.presenter.BFLoginPresenter;
import com.renvanex.open.account.presenter.BindAccountPresenter;
import com.renvanex.open.account.presenter.CYLoginPresenter;
import com.renvanex.open.account.presenter.ChooseAccountPresenter;
import com.renvanex.open.account.presenter.CustomerServicePresenter;
import com.renvanex.open.account.presenter.ForgotPasswordPresenter;
import com.renvanex.open.account.presenter.PhoneValidationPresenter;
import com.renvanex.open.account.presenter.RealNameAuthPresenter;
import com.renvanex.open.account.presenter.ResetPasswordPresenter;
import com.renvanex.open.account.presenter.WoaLoginPresenter;
import com.renvanex.open.account.support.QQLoginHelper;
import com.renvanex.open.account.support.WXLoginHelper;
import com.renvanex.open.account.ui.base.BaseActivity;
import com.renvanex.open.account.ui.base.BasePage;
import com.renvanex.open.util.RelayoutTool;
import com.renvanex.open.util.ToolUtils;
import com.renvanex.opensdk.R;

public class PagerActivity extends BaseActivity implements View.OnClickListener, PageId {

    public static final int ACTIVITY_ID_LOGIN = 0;    //登陆
    public static final int ACTIVITY_ID_USER_CENTER = 1; //用户中心

    /**
     * Result codes 0, 1 and 2 for success, cancel and failure of a third-party login.
     */
    public static final int THIRD_LOGIN_SUCCESS = 0;
    public static final int THIRD_LOGIN_CANCEL = THIRD_LOGIN_SUCCESS + 1;
    public static final int THIRD_LOGIN_FAIL = THIRD_LOGIN_SUCCESS + 2;

    private TextView tvTitle;
    private Button btnLeft;
    private Button btnRight;
    private FrameLayout container;
    private PageSupport support;
    public View topLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_page_view);
        QQLoginHelper.init(this);
        WXLoginHelper.init(this);
        RelayoutTool.relayoutViewHierarchy(findViewById(R.id.pageMainLayout), ToolUtils.initScale(this, 306, 278));
        topLayout = castViewById(R.id.layoutTop);
        container = castViewById(R.id.bodyContainer);
        tvTitle = castViewById(R.id.tvTitle);
        btnLeft = castViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);
        btnRight = castViewById(R.id.btnRight);
        btnRight.setOnClickListener(this);

        setupPagers();
    }

    private void setupPagers() {
        // All pages share this one `PageSupport`, which places their views in `container`.
        support = new PageSupport(container);

        // Each page is built, given its presenter, then added. The first switch happens only after
        // every page exists, because the default can be any of them.
        AutoLoginPage autoLoginPage = new AutoLoginPage(support);
        AutoLoginPresenter.setUp(autoLoginPage);
        support.addPage(autoLoginPage);

        WoaLoginPage woaLoginPage = new WoaLoginPage(support);
        WoaLoginPresenter.setUp(woaLoginPage);
        support.addPage(woaLoginPage);

        CYLoginPage cyLoginPage = new CYLoginPage(support);
        CYLoginPresenter.setUp(cyLoginPage);
        support.addPage(cyLoginPage);

        BFLoginPage bfLoginPage = new BFLoginPage(support);
        BFLoginPresenter.setUp(bfLoginPage);
        support.addPage(bfLoginPage);

        AccountRegistPage accountRegistPage = new AccountRegistPage(support);
        AccountRegistPresenter.setUp(accountRegistPage);
        support.addPage(accountRegistPage);

        PhoneValidationPage phoneValidationPage = new PhoneValidationPage(support);
        PhoneValidationPresenter.setUp(phoneValidationPage);
        support.addPage(phoneValidationPage);

        ForgotPasswordPage forgotPasswordPage = new ForgotPasswordPage(support);
        ForgotPasswordPresenter.setUp(forgotPasswordPage);
        support.addPage(forgotPasswordPage);

        ChooseAccountPage chooseAccountPage = new ChooseAccountPage(support);
        ChooseAccountPresenter.setUp(chooseAccountPage);
        support.addPage(chooseAccountPage);

        ResetPasswordPage resetPasswordPage = new ResetPasswordPage(support);
        ResetPasswordPresenter.setUp(resetPasswordPage);
        support.addPage(resetPasswordPage);

        CustomerServicePage customerServicePage = new CustomerServicePage(support);
        CustomerServicePresenter.setUp(customerServicePage);
        support.addPage(customerServicePage);

        BindAccountPage bindAccountPage = new BindAccountPage(support);
        BindAccountPresenter.setUp(bindAccountPage);
        support.addPage(bindAccountPage);

        RealNameAuthPage realNameAuthPage = new RealNameAuthPage(support);
        RealNameAuthPresenter.setUp(realNameAuthPage);
        support.addPage(realNameAuthPage);
        
        // The default is `PAGE_ID_CHOOSE_LOGIN_TYPE` when the intent has no default-page extra.
        // This is read only here, during `onCreate`.
        int defaultPage = getIntExtra(EXTRA_KEY_DEFAULT_PAGE, PAGE_ID_CHOOSE_LOGIN_TYPE);
        support.changeToPage(defaultPage);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the stored one but does not change the current page, since the
        // default page is read only in `setupPagers`.
        setIntent(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == btnLeft) {
            // Title-bar buttons belong to the activity, so their clicks are passed to whichever
            // page is current.
            support.getCurrentPage().onLeftButtonClicked(v);
        } else if (v == btnRight) {
            support.getCurrentPage().onRightButtonClicked(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int size = support.getPageSize();
        // Every registered page receives each result, whichever page started the request, and each
        // page decides by `requestCode` whether to act.
        for (int i = 0; i < size; i++) {
            BasePage page = support.getPageByIndex(i);
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Looks up the view whose id equals the auto-login page id. While it is shown, back is
        // ignored; otherwise the current page handles back. `super` is not called, so back closes
        // the activity only if the page does so.
        View autoLoginView = findViewById(PAGE_ID_AUTO_LOGIN);
        if (autoLoginView == null || autoLoginView.getVisibility() != View.VISIBLE) {
            support.getCurrentPage().onBackPressed();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // `position` is used as a page id in `getPage`, the same lookup used elsewhere with
        // `PAGE_ID` constants. The page's answers set the title-bar visibility, title and both
        // button texts.
        BasePage current = support.getPage(position);
        if (current.setTopLayoutVisible()) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        tvTitle.setText(current.getTitle());
        btnLeft.setText(current.getLeftButtonText());
        btnRight.setText(current.getRightButtonText());
    }
}
