package com.renvanex.open.account.presenter;

import com.renvanex.mvp.BasePresenter;
import com.renvanex.mvp.BaseView;

/**
 * Customer service page (11) presenter. The contacts are part of the page's layout, so there is
 * nothing to load: the page only needs a presenter to start like every other page.
 */
public class CustomerServicePresenter implements BasePresenter {

    private BaseView<BasePresenter> view;

    public static void setUp(BaseView<BasePresenter> view) {
        new CustomerServicePresenter(view);
    }

    public CustomerServicePresenter(BaseView<BasePresenter> view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }
}
