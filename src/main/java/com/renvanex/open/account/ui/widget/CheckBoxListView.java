/*
 * Pairs a check box with a popup list of the stored login records of one type. Checking the box
 * builds the list from LoginModel and drops it under the anchor. Unchecking it, picking a row or
 * touching outside dismisses it. Dismissal always unchecks the box, which keeps the box and the
 * popup in step.
 */
package com.renvanex.open.account.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvanex.open.account.data.model.LoginModel;
import com.renvanex.open.account.data.model.LoginRecord;
import com.renvanex.opensdk.R;

import java.util.List;

/**
 * The drop-down of the saved accounts of one login type, opened by its check box. Picking an
 * account fills the account and password fields; its delete button removes the saved record.
 */
public class CheckBoxListView extends FrameLayout implements CompoundButton.OnCheckedChangeListener,
        PopupWindow.OnDismissListener {

    /**
     * The fields that a picked record fills.
     */
    private EditText accountEt;
    private EditText passwordEt;
    private View anchor;
    /**
     * Passed to LoginModel to choose which stored records are listed.
     */
    private int loginType;
    private CheckBox accountListCb;
    /**
     * Set each time the list opens; a new window replaces the old one.
     */
    private PopupWindow popupWindow;

    /**
     * @param anchor    the view the list drops down from, as wide as it
     * @param loginType the type of the records shown (the page id of the login pages 1, 2 and 3)
     */
    public CheckBoxListView(Context context, EditText accountEt, EditText passwordEt, View anchor, int loginType) {
        super(context);
        this.accountEt = accountEt;
        this.passwordEt = passwordEt;
        this.anchor = anchor;
        this.loginType = loginType;
        LayoutInflater.from(context).inflate(R.layout.account_checkbox_list_view, this);
        accountListCb = findViewById(R.id.accountListCb);
        accountListCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            showPopWindow();
        } else {
            hidePopWindow();
        }
    }

    private void showPopWindow() {
        // The records are read again on every opening, so a record deleted earlier is not listed.
        final List<LoginRecord> records = LoginModel.getAllLoginRecordsByType(loginType);
        ListView listView = new ListView(getContext());
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return records.size();
            }

            @Override
            public Object getItem(int position) {
                return records.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position serves as the id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final LoginRecord record = records.get(position);
                // A new row view is inflated on each call.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.account_view_account, parent, false);
                ((TextView) itemView.findViewById(R.id.accountEt)).setText(record.account);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accountEt.setText(record.account);
                        passwordEt.setText(record.password);
                        // Closing the popup runs onDismiss, which unchecks the box.
                        hidePopWindow();
                    }
                });
                itemView.findViewById(R.id.deleteBtn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored record is deleted first and then taken out of this in-memory
                        // list, so the row disappears without reading the records again.
                        LoginModel.deleteAccount(record);
                        records.remove(record);
                        // Tells the list to redraw from the shortened record list; the popup stays
                        // open.
                        notifyDataSetChanged();
                    }
                });
                return itemView;
            }
        });
        // The list is as wide as the anchor, so the anchor must already be laid out, or the width
        // is 0.
        popupWindow = new PopupWindow(listView, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.opensdk_popwindow_bg));
        // A touch outside closes the popup, and onDismiss then unchecks the box.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
        popupWindow.showAsDropDown(anchor);
    }

    public void hidePopWindow() {
        // Guards against no popup yet or one already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Unchecking calls onCheckedChanged(false), which calls hidePopWindow; the popup is no
        // longer showing then, so the call ends without a second dismiss.
        accountListCb.setChecked(false);
    }
}
