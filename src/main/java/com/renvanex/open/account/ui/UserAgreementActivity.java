/*
 * Shows the user agreement, a bundled HTML asset, in a WebView and closes when the close button is
 * tapped.
 */
package com.renvanex.open.account.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.renvanex.open.account.ui.base.BaseActivity;
import com.renvanex.opensdk.R;

/**
 * Shows the user agreement, a page shipped in the SDK's assets.
 */
public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

    private static final String AGREEMENT_URL = "file:///android_asset/user_agreement.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_user_agreement);
        WebView userAgreementWv = castViewById(R.id.userAgreementWv);
        userAgreementWv.loadUrl(AGREEMENT_URL);
        castViewById(R.id.closeBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close button is the only view given this listener, so any click here means close.
        finish();
    }
}
