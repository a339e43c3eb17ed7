/*
 * Pairs the login-type selection screen with its presenter, which also takes UI callbacks. The
 * view lists LoginType entries and can open account login for one type, with the remaining types
 * offered as alternatives. The presenter starts each kind of login or reports cancellation.
 */
package com.renvanex.open.account.contract;

import com.renvanex.mvp.BaseContract;
import com.renvanex.mvp.BasePresenter;
import com.renvanex.mvp.BaseView;
import com.renvanex.open.account.data.model.LoginType;

import java.util.ArrayList;

public interface LoginContract extends BaseContract {

	interface View extends BaseView<Presenter> {

		void toAccountLoginUi(LoginType loginType, ArrayList<LoginType> moreLoginTypes);

		void showLoginTypes(ArrayList<LoginType> loginTypes);

		void closeSelf();

		void showProgress(boolean show);
	}

	interface Presenter extends UiCallback, BasePresenter {

		void actsetLogin();

		void wxLogin();

		void qqLogin();

		void guestsLogin();

		void notifyLoginCancel();
	}

}
