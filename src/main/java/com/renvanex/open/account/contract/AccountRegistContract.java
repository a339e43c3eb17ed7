/*
 * Pairs a registration screen with its presenter: the view supplies the entered account and
 * password and handles navigation, while the presenter runs registration or logs in with given
 * credentials.
 */
package com.renvanex.open.account.contract;

import com.renvanex.mvp.BaseContract;
import com.renvanex.mvp.BasePresenter;
import com.renvanex.mvp.BaseView;

public interface AccountRegistContract extends BaseContract {

	interface View extends BaseView<Presenter> {

		String getAccount();

		String getPassword();

		void toPhoneValidationUi();

		void toWoaLoginUi();

		void closeSelf();

		void showProgress(boolean show);

	}

	interface Presenter extends BasePresenter {

		void woaRegist();

		void woaLogin(String account, String password);
	}

}
