/*
 * Pairs a phone-binding page with its presenter. The view supplies the phone number and SMS code,
 * runs the code button's countdown and shows the bound hint.
 */
package com.renvanex.open.account.contract;

import com.renvanex.mvp.BaseContract;
import com.renvanex.mvp.BasePresenter;
import com.renvanex.mvp.BaseView;

public interface BindAccountContract extends BaseContract {

	interface View extends BaseView<Presenter> {

		String getPhoneNumber();

		String getvCode();

		void startGainVCode();

		void stopGainVCode();

		void showBindedSuccessHint();

	}

	interface Presenter extends BasePresenter {

		void getSmsCode();

		void bindAccount();

		void notifyLoginSuccess();
	}

}
