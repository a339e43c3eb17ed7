/*
 * Tells the user the phone number is already registered and offers to switch to login through a
 * listener.
 */
package com.renvanex.open.account.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.renvanex.opensdk.R;

/**
 * Tells that the phone number is already registered and offers to log in with it.
 */
public class PhoneRegistedDialog extends Dialog implements View.OnClickListener {

    public interface PhoneRegistedListener {
        void changeToLogin();
    }

    private PhoneRegistedListener listener;

    public PhoneRegistedDialog(Context context, PhoneRegistedListener listener) {
        super(context, R.style.AccountDialogTheme);
        this.listener = listener;
        setContentView(R.layout.account_dialog_phone_regist);
        findViewById(R.id.tvlogin).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Only the login button tells the listener; cancel, and back, which the default cancelable
        // Dialog allows, just close the dialog.
        if (v.getId() == R.id.tvlogin) {
            listener.changeToLogin();
        }
    }
}
