/*
 * Pairs the CY login page with CYLoginPresenter. start prefills the view through showHistoryInfo
 * from the last CY record, and cyLogin takes the user name and password from the view.
 */
package com.renvanex.open.account.contract;

import com.renvanex.mvp.BaseContract;
import com.renvanex.mvp.BasePresenter;
import com.renvanex.mvp.BaseView;

public interface CYLoginContract extends BaseContract {

	interface View extends BaseView<Presenter> {

		void toLoginTypeUi();

		String getUserName();

		String getPassword();

		void showProgress(boolean show);

		void toBfLoginUi();

		void toCyLoginUi();

		void closeSelf();

		void showHistoryInfo(String username, String password);

		void toLoginActivityUi();

		void toUserAgreementUi();

	}

	interface Presenter extends BasePresenter {

		void cyLogin();
	}

}
