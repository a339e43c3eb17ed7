package com.renvanex.mvp;

/**
 * What every presenter may call on its view. A view may be called from any thread; it does the
 * work on the main thread.
 */
public interface BaseView<T> {

	void setPresenter(T presenter);

	void showToastMessage(String message);

	void showProgress(boolean show);

	void closeSelf();

	/**
	 * False once the view has been closed, so late results can be dropped.
	 */
	boolean isShowing();
}
