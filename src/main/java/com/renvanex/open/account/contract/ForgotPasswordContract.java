/*
 * Pairs ForgotPasswordPage with its presenter. The page supplies the typed account and SMS code.
 * The presenter drives the countdown, shows either notice dialog, or hands a FindPasswordBean on
 * to the reset or choose-account page.
 */
package com.renvanex.open.account.contract;

import com.renvanex.mvp.BaseContract;
import com.renvanex.mvp.BasePresenter;
import com.renvanex.mvp.BaseView;
import com.renvanex.open.account.data.model.FindPasswordBean;

public interface ForgotPasswordContract extends BaseContract {

	interface View extends BaseView<Presenter> {

		String getAccount();

		String getSmsCode();

		void startGainVCode();

		void stopGainVCode();

		void showAccountNoPhoneDialog();

		void showPhoneNotBindDialog();

		void toResetPasswordUi(FindPasswordBean data);

		void toChooseAccountUi(FindPasswordBean data);

	}

	interface Presenter extends BasePresenter {

		void getSmsCode();

		void findPassword();
	}

}
