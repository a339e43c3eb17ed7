/*
 * Pairs a phone-validation screen with its presenter. The presenter can be seeded with a
 * LoginRecord, requests an SMS code while the view starts or stops its code-request state, and
 * registers the phone using the entered code. The view reports an already registered number or
 * navigates onward.
 */
package com.renvanex.open.account.contract;

import com.renvanex.mvp.BaseContract;
import com.renvanex.mvp.BasePresenter;
import com.renvanex.mvp.BaseView;
import com.renvanex.open.account.data.model.LoginRecord;

public interface PhoneValidationContract extends BaseContract {

	interface View extends BaseView<Presenter> {

		String getPhoneNumber();

		void showPhoneNumer(String account);

		void stopGainVCode();

		void startGainVCode();

		String getvCode();

		void showPhoneRegistedDialog();

		void toWoaLoginUi(String phoneNumber);

		void toAccountRegistUi();

		void closeSelf();

		void showProgress(boolean show);
	}

	interface Presenter extends BasePresenter {

		void setLoginRecord(LoginRecord accountRecord);

		void phoneRegist();

		void getSmsCode();

	}

}
