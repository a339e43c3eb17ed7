package com.renvanex.mvp;

import android.content.Intent;

/**
 * The root of every page contract. A contract holds a View and a Presenter interface.
 */
public interface BaseContract {

	/**
	 * Presenters that need the host activity's results (a third-party login started for a result)
	 * take them here.
	 */
	interface UiCallback {
		void onUiResult(int requestCode, int resultCode, Intent data);
	}
}
