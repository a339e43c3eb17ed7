package com.renvanex.open.account.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.renvanex.opensdk.R;

/**
 * Asks a user whose account has no bound phone to bind one now or later. It can't be dismissed
 * without a choice, so the listener always hears one.
 */
public class CheckBingDialog extends Dialog implements View.OnClickListener {

    public interface CheckBingListener {
        void cancelBingAccount();

        void toBingAccount();
    }

    private CheckBingListener listener;

    public CheckBingDialog(Context context, CheckBingListener listener) {
        super(context, R.style.AccountDialogTheme);
        this.listener = listener;
        setContentView(R.layout.account_dialog_notice);
        setCancelable(false);
        findViewById(R.id.btnBindLater).setOnClickListener(this);
        findViewById(R.id.btnBindImmediately).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btnBindImmediately) {
            listener.toBingAccount();
        } else {
            listener.cancelBingAccount();
        }
    }
}
