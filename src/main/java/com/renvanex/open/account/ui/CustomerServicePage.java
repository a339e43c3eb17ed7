/*
 * Shows the customer service page, whose contacts come from the layout alone. Its presenter is
 * started each time the page is selected. The left button returns to the forgot password page,
 * which is where this page is opened from.
 */
package com.renvanex.open.account.ui;

import android.view.View;

import com.renvanex.mvp.BasePresenter;
import com.renvanex.mvp.BaseView;
import com.renvanex.open.account.ui.base.BasePage;
import com.renvanex.opensdk.R;

/**
 * Customer service page, page id 11: the contacts its layout names. Reached from the forgot
 * password page, so the left button goes back there.
 */
public class CustomerServicePage extends BasePage implements BaseView<BasePresenter> {

    private BasePresenter presenter;

    public CustomerServicePage(PageSupport support) {
        super(support, R.layout.account_view_find_password);
        // The id lets support.changeToPage(PAGE_ID_CUSTOM_SERVICE, …) find this page.
        setId(PAGE_ID_CUSTOM_SERVICE);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageSelected(int lastPageId) {
        super.onPageSelected(lastPageId);
        // CustomerServicePresenter.setUp must have run before the page is first selected, or
        // presenter is still null here.
        presenter.start();
    }

    /**
     * No view on this page registers this page as its click listener, so there is nothing to
     * handle.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public String getTitle() {
        return "联系客服";
    }

    @Override
    public String getRightButtonText() {
        return null;
    }

    @Override
    public void onLeftButtonClicked(View v) {
        super.onLeftButtonClicked(v);
        // The left button always leads back to the forgot password page, with the same false flag
        // ForgotPasswordPage uses for its own back step.
        support.changeToPage(PAGE_ID_FORGOT_PASSWORD, false);
    }
}
