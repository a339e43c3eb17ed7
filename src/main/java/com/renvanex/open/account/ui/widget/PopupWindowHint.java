package com.renvanex.open.account.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvanex.opensdk.R;

/**
 * A short text shown in a popup of a given size over an anchor view.
 */
public class PopupWindowHint {

    private Context context;
    private int width;
    private int height;
    private PopupWindow popupWindow;

    public PopupWindowHint(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /**
     * Shows text below anchor, moved by x and y.
     */
    public void show(View anchor, int x, int y, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.account_layout_popwindow_item, null);
        ((TextView) view.findViewById(R.id.tvPopWindowHint)).setText(text);
        popupWindow = new PopupWindow(view, width, height);
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
