/*
 * Lists the accounts found for a forgotten password in a grid and lets the user pick one. The
 * `FindPasswordBean` handed in as page data is given to the presenter when the page is selected.
 * The grid adapter reads its count and entries live from the presenter, and a tap sends the chosen
 * account text back to it. The presenter then leads either back to the forgot-password page or on
 * to the reset page with a bean.
 */
package com.renvanex.open.account.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.renvanex.open.account.contract.ChooseAccountContract;
import com.renvanex.open.account.data.model.FindPasswordBean;
import com.renvanex.open.account.ui.base.BasePage;
import com.renvanex.opensdk.R;

/**
 * function:
 * <p>
 * 选择忘记密码的账户类型
 */
public class ChooseAccountPage extends BasePage implements ChooseAccountContract.View {

    private ChooseAccountContract.Presenter presenter;
    private GridView gridView;

    public ChooseAccountPage(PageSupport support) {
        super(support, R.layout.account_view_choose_account);
        setId(PAGE_ID_CHOOSE_ACCOUNT);
        initViews();
    }

    private void initViews() {
        gridView = castViewById(R.id.gvAccounts);
    }


    @Override
    public void onPageSelected(int id) {
        super.onPageSelected(id);
        // `data` is cast on every selection. It must be a `FindPasswordBean` (or null) set by the
        // previous page, or the cast throws.
        presenter.setAccountList((FindPasswordBean) data);
        presenter.start();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public String getTitle() {
        return "选择账户";
    }

    @Override
    public String getRightButtonText() {
        return null;
    }

    @Override
    public void setPresenter(ChooseAccountContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void toForgotPasswordUi() {
        support.changeToPage(PAGE_ID_FORGOT_PASSWORD, false);
    }

    @Override
    public void toResetPasswordUi(FindPasswordBean bean) {
        // The data is set before the switch because a page may read it when selected, as this page
        // does with its own `data`.
        support.getPage(PAGE_ID_RESET_PASSWORD).setData(bean);
        support.changeToPage(PAGE_ID_RESET_PASSWORD, true);
    }

    @Override
    public void onLeftButtonClicked(View v) {
        super.onLeftButtonClicked(v);
        toForgotPasswordUi();
    }

    @Override
    public void showAccountGridView() {
        // The adapter keeps no copy of the accounts: `getCount` and `getView` ask the presenter
        // each time. `getView` inflates a new row instead of reusing `convertView`. A tap passes
        // the row's shown text, which is the string `getCurAccount` returned, to `chooseAccount`.
        gridView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return presenter.getAccountsSize();
            }

            @Override
            public Object getItem(int position) {
                return presenter.getCurAccount(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.account_view_account_show, null);
                String account = presenter.getCurAccount(position);
                tv.setText(account);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.chooseAccount(((TextView) v).getText().toString());
                    }
                });
                return tv;
            }
        });
    }
}
