package com.renvanex.open.account.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.renvanex.open.account.ui.base.BasePage;
import com.renvanex.opensdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pages in PagerActivity's container and shows one at a time, found by its page id.
 * The container's context must be the PagerActivity, which is told of each selected page.
 */
public class PageSupport {

    private ViewGroup container;
    private List<BasePage> pages = new ArrayList<BasePage>();
    private BasePage currentPage;

    public PageSupport(ViewGroup container) {
        this.container = container;
    }

    public Context getContext() {
        return container.getContext();
    }

    public void addPage(BasePage page) {
        page.setVisibility(View.GONE);
        pages.add(page);
        container.addView(page);
    }

    /**
     * The page whose id is pageId, or null.
     */
    public BasePage getPage(int pageId) {
        for (BasePage page : pages) {
            if (page.getId() == pageId) {
                return page;
            }
        }
        return null;
    }

    public BasePage getPageByIndex(int index) {
        return pages.get(index);
    }

    public int getPageSize() {
        return pages.size();
    }

    public BasePage getCurrentPage() {
        return currentPage;
    }

    /**
     * Shows the page at once, with no animation.
     */
    public void changeToPage(int pageId) {
        changeToPage(pageId, 0, 0);
    }

    /**
     * Shows the page sliding in from the right when forward, from the left when not.
     */
    public void changeToPage(int pageId, boolean forward) {
        if (forward) {
            changeToPage(pageId, R.anim.account_page_in_from_right, R.anim.account_page_out_to_left);
        } else {
            changeToPage(pageId, R.anim.account_page_in_from_left, R.anim.account_page_out_to_right);
        }
    }

    private void changeToPage(int pageId, int inAnim, int outAnim) {
        BasePage lastPage = currentPage;
        currentPage = getPage(pageId);
        if (lastPage != null) {
            // A hidden view still draws while its animation runs.
            lastPage.setVisibility(View.GONE);
            if (outAnim != 0) {
                lastPage.startAnimation(AnimationUtils.loadAnimation(getContext(), outAnim));
            }
        }
        currentPage.setVisibility(View.VISIBLE);
        if (inAnim != 0) {
            currentPage.startAnimation(AnimationUtils.loadAnimation(getContext(), inAnim));
        }
        ((PageId) getContext()).onPageSelected(pageId);
        currentPage.onPageSelected(lastPage == null ? View.NO_ID : lastPage.getId());
    }
}
