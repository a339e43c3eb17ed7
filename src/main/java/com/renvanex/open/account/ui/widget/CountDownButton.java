package com.renvanex.open.account.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.renvanex.opensdk.R;

/**
 * The get-SMS-code button: while counting down it shows the seconds left and takes no clicks.
 */
public class CountDownButton extends Button {

    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    private CountDownTimer timer;
    private CharSequence normalText;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        normalText = getText();
        setEnabled(false);
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(getContext().getString(R.string.text_vcode_format, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        }.start();
    }

    /**
     * Restores the button; does nothing to the text when no countdown runs.
     */
    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(normalText);
        }
        setEnabled(true);
    }
}
