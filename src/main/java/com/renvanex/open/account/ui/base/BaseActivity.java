/*
 * Gives the SDK's activities typed view lookup, intent extras and thread-safe toast, progress and
 * close calls, each posted with runOnUiThread.
 */
package com.renvanex.open.account.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.renvanex.opensdk.R;

/**
 * Base of the SDK's activities. The view methods a presenter calls (toast, progress, close) may
 * come from any thread; they run on the UI thread.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Created on the first showProgress(true) and reused for every later show and dismiss.
     */
    private Dialog progressDialog;

    @SuppressWarnings("unchecked")
    protected <T extends View> T castViewById(int id) {
        // The cast is unchecked, so a wrong target type fails with a ClassCastException at the
        // caller's assignment, not here.
        return (T) findViewById(id);
    }

    protected int getIntExtra(String name, int defaultValue) {
        return getIntent().getIntExtra(name, defaultValue);
    }

    public void showToastMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgress(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    if (progressDialog == null) {
                        progressDialog = new Dialog(BaseActivity.this, R.style.CustomProgressDialogStyle);
                        progressDialog.setContentView(R.layout.opensdk_layout_progress_dialog);
                    }
                    progressDialog.show();
                } else if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void closeSelf() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    public boolean isShowing() {
        // Stays true until finish has been called, for example through closeSelf.
        return !isFinishing();
    }
}
