/*
 * Shows the available login types as a row of icon buttons and routes taps to the matching
 * presenter call. The presenter answers through `showLoginTypes`, and later through
 * `toAccountLoginUi` or `toBindAccountUi`. Those open `PagerActivity` on a chosen first page and
 * finish this activity. Back and the close button report a cancelled login before leaving.
 * Activity results are passed on to the presenter, and `start` runs again on each resume.
 */
package com.renvanex.open.account.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvanex.open.account.contract.LoginContract;
import com.renvanex.open.account.data.model.LoginType;
import com.renvanex.open.account.presenter.LoginPresenter;
import com.renvanex.open.account.support.QQLoginHelper;
import com.renvanex.open.account.support.WXLoginHelper;
import com.renvanex.open.account.ui.base.BaseActivity;
import com.renvanex.open.util.RelayoutTool;
import com.renvanex.open.util.ToolUtils;
import com.renvanex.opensdk.R;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.View {

    private LoginContract.Presenter presenter;

    private LinearLayout loginTypeLayout;
    private ImageView closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_login);
        // The QQ and WeChat helpers are set up before the views and presenter, just as
        // `PagerActivity` does in its own `onCreate`.
        QQLoginHelper.init(this);
        WXLoginHelper.init(this);
        initViews();
        LoginPresenter.setUp(this);
        RelayoutTool.relayoutViewHierarchy(findViewById(R.id.content), ToolUtils.initScale(this, 256, 158));
    }

    private void initViews() {
        loginTypeLayout = castViewById(R.id.loginTypeLayout);
        closeBtn = castViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoginTypes(ArrayList<LoginType> loginTypes) {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final LoginType loginType : loginTypes) {
            View itemView = inflater.inflate(R.layout.account_item_third_login_type, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A weight of 1 on every item shares the layout's spare space equally among them.
            params.weight = 1;
            loginTypeLayout.addView(itemView, params);
            TextView loginTV = itemView.findViewById(R.id.loginBtn);
            loginTV.setText(loginType.getLoginName());
            Drawable drawable = getResources().getDrawable(loginType.getIcon());
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            loginTV.setCompoundDrawables(null, drawable, null, null);
            loginTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flags are tested in this order and the first match wins. A type that
                    // matches none does nothing on tap.
                    if (loginType.isQQ()) {
                        presenter.qqLogin();
                    } else if (loginType.isWX()) {
                        presenter.wxLogin();
                    } else if (loginType.isActSet()) {
                        presenter.actsetLogin();
                    } else if (loginType.isGuests()) {
                        presenter.guestsLogin();
                    }
                }
            });
        }
    }

    @Override
    public void toAccountLoginUi(LoginType main, ArrayList<LoginType> others) {
        // Falls back to the WOA page. For example, a main type of `TYPE_BF` opens `PagerActivity`
        // on `PAGE_ID_BF_LOGIN`, while any type other than CY or BF opens it on
        // `PAGE_ID_WOA_LOGIN`.
        int pageId = PageId.PAGE_ID_WOA_LOGIN;
        switch (main.getType()) {
            case LoginType.TYPE_CY:
                pageId = PageId.PAGE_ID_CY_LOGIN;
                break;

            case LoginType.TYPE_BF:
                pageId = PageId.PAGE_ID_BF_LOGIN;
                break;

            default:
                break;
        }


        Intent intent = new Intent(this, PagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PageId.EXTRA_KEY_DEFAULT_PAGE, pageId);
        // The main type and the other types travel as extras under the `PageId` keys for the pages
        // to read.
        intent.putExtra(PageId.EXTRA_KEY_ACTSET_MAIN, main);
        intent.putExtra(PageId.EXTRA_KEY_ACTSET_OTHERS, others);
        startActivity(intent);
        // This activity is finished once the pager activity has been started, so going back does
        // not return here.
        finish();
    }

    /**
     * Opens the pager on the bind-account page with only the default-page extra; no login types
     * are passed.
     */
    public void toBindAccountUi() {
        Intent intent = new Intent(this, PagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PageId.EXTRA_KEY_DEFAULT_PAGE, PageId.PAGE_ID_BIND_ACCOUNT);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The cancel is reported before `super` finishes the activity.
        presenter.notifyLoginCancel();
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so a later `getIntent` returns the newest one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // `presenter` must already be set through `setPresenter`, because it is used here on every
        // resume.
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onUiResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            // The close button reports a cancel the same way back does, then finishes.
            presenter.notifyLoginCancel();
            finish();
        }
    }
}
