package com.renvanex.open.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvanex.open.account.data.model.LoginType;
import com.renvanex.open.account.ui.base.BasePage;
import com.renvanex.opensdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for login pages that adds a strip of links to other login types. The types are read from
 * the launching Activity's intent extras, and the type matching this page's id is left out.
 * getContext() must be an Activity, and setId must run before addOtherLoginTypeView.
 */
public abstract class ActsetLoginPage extends BasePage {
    private TextView otherLoginBtn;
    private View otherLoginLayout;
    private View backToOtherLoginBtn;
    private LinearLayout addOtherLoginContent;

    public ActsetLoginPage(PageSupport pageSupport) {
        super(pageSupport);
    }

    public ActsetLoginPage(PageSupport pageSupport, int layoutResID) {
        super(pageSupport, layoutResID);
    }

    /**
     * The view is inflated against this page for its layout params but is not attached until
     * parent.addView. initViews must run before showLoginTypes because it finds the container that
     * the links are added to.
     */
    public void addOtherLoginTypeView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.account_view_login_type, this, false);
        initViews(view);
        showLoginTypes(getOtherLoginTypes());
        parent.addView(view);
    }

    /**
     * A fresh list is built on every call, with the "others" extra first and the "main" extra
     * last. For example, others=[CY, BF] and main=WOA on PAGE_ID_WOA_LOGIN gives [CY, BF].
     */
    private List<LoginType> getOtherLoginTypes() {
        List<LoginType> results = new ArrayList<>();

        List<LoginType> others = getSerializableExtra(EXTRA_KEY_ACTSET_OTHERS);
        if (others != null) {
            results.addAll(others);
        }

        LoginType main = getSerializableExtra(EXTRA_KEY_ACTSET_MAIN);
        if (main != null) {
            results.add(main);
        }

        // Only the first entry matching this page is removed. The break right after remove ends
        // the for-each before its iterator steps over the changed list.
        for (LoginType lt : results) {
            if (getId() == PAGE_ID_WOA_LOGIN && lt.isWoa()) {
                results.remove(lt);
                break;
            } else if (getId() == PAGE_ID_CY_LOGIN && lt.isCY()) {
                results.remove(lt);
                break;
            } else if (getId() == PAGE_ID_BF_LOGIN && lt.isBF()) {
                results.remove(lt);
                break;
            }
        }

        return results;
    }

    /**
     * This is an unchecked cast, so T is decided by the caller's variable type. An extra of
     * another type fails with a ClassCastException where the result is assigned.
     */
    private <T> T getSerializableExtra(String key) {
        Intent intent = ((Activity) getContext()).getIntent();
        return (T) intent.getSerializableExtra(key);
    }

    private void initViews(View view) {
       otherLoginBtn = view.findViewById(R.id.otherLoginBtn);
        otherLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt at click time. With no other types there is nothing to show,
                // so the user is sent to LoginActivity instead.
                if (getOtherLoginTypes().size() < 1) {
                    toLoginActivityUi();
                } else {
                    showOtherLogin(true);
                }
            }
        });

        otherLoginLayout = view.findViewById(R.id.otherLoginLayout);
        backToOtherLoginBtn = view.findViewById(R.id.backToOtherLoginBtn);
        backToOtherLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOtherLogin(false);
            }
        });

        addOtherLoginContent = view.findViewById(R.id.addOtherLoginContent);
    }

    public void showOtherLogin(boolean isShow) {
        if (isShow) {
            // INVISIBLE keeps each view's layout space, so swapping the button and the strip does
            // not move the views around them.
            otherLoginBtn.setVisibility(View.INVISIBLE);
            otherLoginLayout.setVisibility(View.VISIBLE);
        } else {
            otherLoginBtn.setVisibility(View.VISIBLE);
            otherLoginLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void showLoginTypes(List<LoginType> types) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Items are appended, and earlier items are never cleared. Each item gets weight 1, so the
        // links share the row equally.
        for (final LoginType loginType : types) {
            View itemView = inflater.inflate(R.layout.account_item_login_type, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;

            addOtherLoginContent.addView(itemView, params);

            TextView loginTV = itemView.findViewById(R.id.changeToLoginBtn);
            loginTV.setText(loginType.getLoginName());
            loginTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            loginTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A type that matches none of these three checks gets a link that does nothing
                    // when tapped.
                    if (loginType.isCY()) {
                        toCyLoginUi();
                    } else if (loginType.isBF()) {
                        toBfLoginUi();
                    } else if (loginType.isWoa()) {
                        toWoaLoginUi();
                    }
                }
            });
        }

        // With fewer than two types, an invisible item of the same weight is added. A single link
        // then takes half the row instead of stretching across all of it.
        if (types.size() < 2) {
            View itemView = inflater.inflate(R.layout.account_item_login_type, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;

            addOtherLoginContent.addView(itemView, params);
            itemView.setVisibility(View.INVISIBLE);
        }
    }

    public void toCyLoginUi() {
        support.changeToPage(PAGE_ID_CY_LOGIN);
    }

    public void toBfLoginUi() {
        support.changeToPage(PAGE_ID_BF_LOGIN);
    }

    public void toWoaLoginUi() {
        support.changeToPage(PAGE_ID_WOA_LOGIN);
    }

    public void toLoginActivityUi() {
        Intent intent = new Intent(context, LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity.
        // This page is closed right after the launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        closeSelf();
    }

}
