package com.renvanex.open.account.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.renvanex.opensdk.R;

/**
 * Asks the user to give a real name now, or cancel. It can't be dismissed without a choice, so
 * the listener always hears one.
 */
public class RealNameNoteDialog extends Dialog implements View.OnClickListener {

    public interface RealNameNoteDialogListener {
        void changeToSetRealName();

        void cancel();
    }

    private RealNameNoteDialogListener listener;

    public RealNameNoteDialog(Context context, RealNameNoteDialogListener listener) {
        super(context, R.style.AccountDialogTheme);
        this.listener = listener;
        setContentView(R.layout.account_dialog_real_name_note);
        setCancelable(false);
        findViewById(R.id.btnSetRealName).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btnSetRealName) {
            listener.changeToSetRealName();
        } else {
            listener.cancel();
        }
    }
}
