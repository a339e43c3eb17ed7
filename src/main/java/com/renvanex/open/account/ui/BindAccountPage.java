/*
 * Binds a phone number to the account. The code button checks the number and asks the presenter to
 * send an SMS code. The next button checks the number and the code and then asks the presenter to
 * bind. After a successful bind, showBindedSuccessHint shows a hint and, 2000 ms later, runs the
 * same close path as the left button. That path notifies the presenter of login success and closes
 * the page.
 */
package com.renvanex.open.account.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvanex.open.account.contract.BindAccountContract;
import com.renvanex.open.account.ui.base.BasePage;
import com.renvanex.open.account.ui.widget.CountDownButton;
import com.renvanex.open.account.ui.widget.PopupWindowHint;
import com.renvanex.open.util.ToolUtils;
import com.renvanex.opensdk.R;

public class BindAccountPage extends BasePage implements BindAccountContract.View {
    private EditText phoneNumberEt;
    private EditText vCodeEt;
    private CountDownButton gainVCodeBtn;
    private Button nextStepBtn;
    private BindAccountContract.Presenter presenter;
    /**
     * Holds the delayed close task so onLeftButtonClicked can remove it. It is only assigned in
     * showBindedSuccessHint.
     */
    private Runnable enterGameTask;

    public BindAccountPage(PageSupport support) {
        super(support, R.layout.account_view_bind_account);

        setId(PAGE_ID_BIND_ACCOUNT);

        initViews();
    }

    private void initViews() {
        phoneNumberEt = castViewById(R.id.phoneNumberEt);
        vCodeEt = castViewById(R.id.vCodeEt);

        gainVCodeBtn = castViewById(R.id.gainVCodeBtn);
        gainVCodeBtn.setOnClickListener(this);

        nextStepBtn = castViewById(R.id.nextStepBtn);
        nextStepBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == gainVCodeBtn) {
            if (checkedNumberText()) {
                presenter.getSmsCode();
            }
        } else if (v == nextStepBtn) {
            // The code is checked only when the number passes, so only one toast appears at a
            // time.
            if (checkedNumberText() && checkedCodeText()) {
                presenter.bindAccount();
            }
        }
    }

    private boolean checkedNumberText() {
        if (TextUtils.isEmpty(getPhoneNumber()) || !ToolUtils.isValidPhoneNumber(getPhoneNumber())) {
            showToastMessage("请输入规范的手机号");
            return false;
        }
        return true;
    }

    private boolean checkedCodeText() {
        if (TextUtils.isEmpty(getvCode()) || !ToolUtils.isValidVCode(getvCode())) {
            showToastMessage("请输入规范的验证码");
            return false;
        }
        return true;
    }

    @Override
    public String getTitle() {
        return "账号绑定";
    }

    @Override
    public String getRightButtonText() {
        return null;
    }

    @Override
    public void onLeftButtonClicked(View view) {
        super.onLeftButtonClicked(view);
        // Removing the pending task means a manual back press during the 2000 ms wait does not run
        // the close path a second time. When the task itself calls this method, nothing is left to
        // remove.
        phoneNumberEt.removeCallbacks(enterGameTask);
        stopGainVCode();
        presenter.notifyLoginSuccess();
        closeSelf();
    }

    @Override
    public void setPresenter(BindAccountContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumberEt.getText().toString();
    }

    @Override
    public String getvCode() {
        return vCodeEt.getText().toString();
    }

    @Override
    public void startGainVCode() {
        gainVCodeBtn.startCountDown();
    }

    @Override
    public void stopGainVCode() {
        // The stop is posted to the page handler, so it runs on that handler's thread after this
        // call returns. It is not run inline.
        handler.post(new Runnable() {
            @Override
            public void run() {
                gainVCodeBtn.stopCountDown();
            }
        });
    }

    @Override
    public void showBindedSuccessHint() {
        // The hint is sized from the phone field's current width and height, taken when this
        // method runs.
        final PopupWindowHint hint = new PopupWindowHint(context, phoneNumberEt.getWidth(), phoneNumberEt.getHeight());

        handler.post(new Runnable() {
            @Override
            public void run() {
                hint.show(vCodeEt, 0, -vCodeEt.getHeight(), "绑定成功！正在进入游戏……");
            }
        });

        // Storing the task in enterGameTask as it is posted lets onLeftButtonClicked cancel it.
        // When it fires, a null view is passed, so the back-button close path runs without any
        // click.
        phoneNumberEt.postDelayed(enterGameTask = new Runnable() {
            @Override
            public void run() {
                hint.dismiss();
                onLeftButtonClicked(null);
            }
        }, 2000);
    }
}
