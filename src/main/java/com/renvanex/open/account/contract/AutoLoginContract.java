/*
 * Pairs an automatic-login screen with its presenter, which also takes UI callbacks. The presenter
 * drives login or account switching, and the view shows welcome or loading text or navigates away.
 */
package com.renvanex.open.account.contract;

import com.renvanex.mvp.BaseContract;
import com.renvanex.mvp.BasePresenter;
import com.renvanex.mvp.BaseView;

public interface AutoLoginContract extends BaseContract {

	interface View extends BaseView<Presenter> {

		void setSwitchBtnEnable();

		void toLoginActivityUi();

		void showWelcomeText(String text);

		void closeSelf();

		void toWoaLoginUi();

		void showWaitingLoadText(String loadText);

		void showLoadingText();
	}

	interface Presenter extends UiCallback, BasePresenter {

		void login();

		void switchAccount();

	}
}
