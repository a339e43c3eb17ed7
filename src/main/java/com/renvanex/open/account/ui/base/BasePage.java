package com.renvanex.open.account.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.renvanex.open.account.ui.PageId;
import com.renvanex.open.account.ui.PageSupport;

/**
 * One page of PagerActivity, held by PageSupport. Its view id is its page id. The view methods a
 * presenter calls may come from any thread; they are posted through handler to the main thread and
 * done by the hosting BaseActivity.
 */
public abstract class BasePage extends FrameLayout implements PageId, View.OnClickListener {

    protected Context context;
    protected PageSupport support;
    protected Handler handler;
    /**
     * What another page hands to this one with setData before switching to it.
     */
    protected Object data;

    public BasePage(PageSupport support) {
        super(support.getContext());
        this.support = support;
        this.context = support.getContext();
        this.handler = new Handler(Looper.getMainLooper());
    }

    public BasePage(PageSupport support, int layoutId) {
        this(support);
        LayoutInflater.from(context).inflate(layoutId, this);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T castViewById(int id) {
        return (T) findViewById(id);
    }

    protected void setSelectAllOnFocus(EditText editText) {
        editText.setSelectAllOnFocus(true);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public abstract String getTitle();

    public String getLeftButtonText() {
        return "返回";
    }

    public abstract String getRightButtonText();

    /**
     * Whether PagerActivity shows its title bar over this page.
     */
    public boolean setTopLayoutVisible() {
        return true;
    }

    @Override
    public void onPageSelected(int lastPageId) {
    }

    public void onLeftButtonClicked(View v) {
    }

    public void onRightButtonClicked(View v) {
    }

    /**
     * Back does what the title bar's left button does.
     */
    @Override
    public void onBackPressed() {
        onLeftButtonClicked(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private BaseActivity getHost() {
        return (BaseActivity) context;
    }

    public void showToastMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getHost().showToastMessage(message);
            }
        });
    }

    public void showProgress(final boolean show) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getHost().showProgress(show);
            }
        });
    }

    public void closeSelf() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getHost().closeSelf();
            }
        });
    }

    /**
     * True while this page is the one shown and its activity is not closing.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE && getHost().isShowing();
    }
}
