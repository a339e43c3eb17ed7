/*
 * Pairs the reset password page with its presenter. setselectedAccount receives the
 * FindPasswordBean from the earlier pages, the view shows the account and returns the new
 * password, and resetPassword and woaLogin act on these values.
 */
package com.renvanex.open.account.contract;

import com.renvanex.mvp.BaseContract;
import com.renvanex.mvp.BasePresenter;
import com.renvanex.mvp.BaseView;
import com.renvanex.open.account.data.model.FindPasswordBean;

public interface ResetPasswordContract extends BaseContract {

	interface View extends BaseView<Presenter> {

		void showAccount(String account);

		String getAccount();

		String getPassword();

		void showResetSuccessHint();

		void showProgress(boolean show);

	}

	interface Presenter extends BasePresenter {

		void setselectedAccount(FindPasswordBean data);

		void resetPassword();

		void woaLogin();
	}

}
