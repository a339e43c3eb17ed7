/*
 * Pairs an account-picker screen with its presenter. The presenter holds the accounts taken from a
 * FindPasswordBean, and the view builds its grid from getAccountsSize and getCurAccount(index).
 * The view can also move on to reset-password or forgot-password screens.
 */
package com.renvanex.open.account.contract;

import com.renvanex.mvp.BaseContract;
import com.renvanex.mvp.BasePresenter;
import com.renvanex.mvp.BaseView;
import com.renvanex.open.account.data.model.FindPasswordBean;

public interface ChooseAccountContract extends BaseContract {

	interface View extends BaseView<Presenter> {

		void showAccountGridView();

		void toResetPasswordUi(FindPasswordBean data);

		void toForgotPasswordUi();

	}

	interface Presenter extends BasePresenter {

		void setAccountList(FindPasswordBean data);

		int getAccountsSize();

		String getCurAccount(int index);

		void chooseAccount(String  account);
	}

}
