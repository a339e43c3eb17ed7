/*
 * Pairs a real-name check screen with its presenter: the view supplies the name and ID card
 * number, and the presenter commits them or signals finish.
 */
package com.renvanex.open.account.contract;

import com.renvanex.mvp.BaseContract;
import com.renvanex.mvp.BasePresenter;
import com.renvanex.mvp.BaseView;

public interface RealNameAuthContract extends BaseContract {

	interface View extends BaseView<Presenter> {

		void toShowRealNameAuth();

		String getRealName();

		String getIdCard();

	}

	interface Presenter extends BasePresenter {

		void notifyFinish();

		void commit();
	}
}
