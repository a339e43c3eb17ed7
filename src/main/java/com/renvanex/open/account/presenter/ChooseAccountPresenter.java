/*
 * Backs the account-picker list shown when one phone number matches several accounts.
 * setAccountList must be called first to supply the bean and its list, since the grid and every
 * other method read them.
 */
package com.renvanex.open.account.presenter;

import com.renvanex.open.account.contract.ChooseAccountContract;
import com.renvanex.open.account.data.model.FindPasswordBean;

import java.util.List;

public class ChooseAccountPresenter implements ChooseAccountContract.Presenter{

    private ChooseAccountContract.View view;

    private List<String> accounts;
    private FindPasswordBean bean;


    public static void setUp(ChooseAccountContract.View view){
        new ChooseAccountPresenter(view);
    }

    public ChooseAccountPresenter(ChooseAccountContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

        view.showAccountGridView();
    }

    @Override
    public String getCurAccount(int position) {
        String account = accounts.get(position);

        // Entries ending in .sdo, in any letter case, are replaced by the typed account, so
        // "Abc.SDO" yields bean.whichAccount.
        if (account.toLowerCase().endsWith(".sdo")) {
            account = bean.whichAccount;
        }

        return account;
    }

    @Override
    public void chooseAccount(String account) {
        // The shared bean carries the pick into the reset-password screen.
        bean.selectAccount = account;
        view.toResetPasswordUi(bean);
    }

    @Override
    public void setAccountList(FindPasswordBean bean) {
        this.bean = bean;
        this.accounts = bean.accounts;
    }


    @Override
    public int getAccountsSize() {
        return accounts.size();
    }
}
