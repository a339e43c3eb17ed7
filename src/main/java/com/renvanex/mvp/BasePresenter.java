package com.renvanex.mvp;

/**
 * A page's presenter. The page calls start when it is shown.
 */
public interface BasePresenter {

	void start();
}
