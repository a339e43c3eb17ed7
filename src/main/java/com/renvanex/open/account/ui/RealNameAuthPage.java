/*
 * Collects a real name and an ID card number, checks both locally and then asks the presenter to
 * commit them. The back button and the note dialog's cancel choice both end the flow through
 * presenter.notifyFinish(). On the presenter's request, toShowRealNameAuth() shows a note dialog.
 * Its confirm choice starts a fresh PagerActivity that opens on this same page.
 */
package com.renvanex.open.account.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvanex.open.account.contract.RealNameAuthContract;
import com.renvanex.open.account.ui.base.BasePage;
import com.renvanex.open.account.ui.widget.RealNameNoteDialog;
import com.renvanex.open.util.ToolUtils;
import com.renvanex.opensdk.R;

public class RealNameAuthPage extends BasePage implements RealNameAuthContract.View {

    private RealNameAuthContract.Presenter presenter;

    private Button commitBtn;
    private EditText realNameEt;
    private EditText idCardEt;

    public RealNameAuthPage(PageSupport support) {
        super(support,R.layout.account_view_set_real_name);
        // This id must match the default_page value that the note dialog uses to reopen this
        // page.
        setId(PAGE_ID_SET_REAL_NAME);
        initViews();
    }

    @Override
    public void setPresenter(RealNameAuthContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initViews() {
        realNameEt = findViewById(R.id.realNameEdt);
        idCardEt = findViewById(R.id.idCardEdt);
        commitBtn = findViewById(R.id.commitBtn);

        commitBtn.setOnClickListener(this);
    }

    @Override
    public void onLeftButtonClicked(View v) {
        // Unlike the other pages, super.onLeftButtonClicked is not called here; leaving is left
        // entirely to the presenter.
        presenter.notifyFinish();
    }

    @Override
    public void onClick(View v) {
        if(v == commitBtn) {
            if(checkedEditText()) {
                presenter.commit();
            }
        }
    }

    /**
     * The name is checked before the ID card, so only the first failing field's toast appears.
     * Example: an empty name with a bad ID shows only the name message. Validation runs on trimmed
     * text, while getRealName and getIdCard return the text as typed.
     */
    private boolean checkedEditText() {
        boolean result = false;
        String realName = realNameEt.getText().toString();
        String idCard = idCardEt.getText().toString();
        if (TextUtils.isEmpty(realName) || !ToolUtils.isRealName(realName.trim())) {
            showToastMessage("请输入规范的姓名");
        } else if(TextUtils.isEmpty(idCard) || !ToolUtils.isIDCard(idCard.trim())) {
            showToastMessage("请输入规范的身份证号码");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public String getTitle() {
        return "实名认证";
    }

    @Override
    public String getRightButtonText() {
        return null;
    }

    @Override
    public String getRealName() {
        return realNameEt.getText().toString();
    }

    @Override
    public String getIdCard() {
        return idCardEt.getText().toString();
    }

    @Override
    public void toShowRealNameAuth() {
        // The dialog is built and shown on the handler's thread, however this callback is reached.
        handler.post(new Runnable() {
            @Override
            public void run() {
                new RealNameNoteDialog(context, new RealNameNoteDialog.RealNameNoteDialogListener() {
                    @Override
                    public void changeToSetRealName() {
                        //重建一个activity，激活PagerActivity
                        Intent intent = new Intent(context,PagerActivity.class);
                        // This page's id, so the new activity opens straight on the real-name
                        // form.
                        intent.putExtra(EXTRA_KEY_DEFAULT_PAGE, PAGE_ID_SET_REAL_NAME);
                        context.startActivity(intent);
                    }

                    @Override
                    public void cancel() {
                        // Cancelling the dialog ends the flow the same way as the back button.
                        presenter.notifyFinish();
                    }
                }).showDialog();
            }
        });
    }
}
