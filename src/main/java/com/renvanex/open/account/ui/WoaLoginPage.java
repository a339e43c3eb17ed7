/*
 * Runs account-and-password login, with a drop-down of earlier accounts, a user-agreement
 * checkbox, and buttons for register, quick login and forgot password. Every login, register or
 * quick-login click first passes the agreement gate in onClick. Only the login button then checks
 * the fields before presenter.woaLogin(). The one-argument constructor sets the page id and builds
 * the views. The two-argument one does neither, so its caller must call initViews. A phone number
 * passed in as page data fills the account field once, on the next selection.
 */
package com.renvanex.open.account.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvanex.open.account.contract.WoaLoginContract;
import com.renvanex.open.account.ui.widget.CheckBoxListView;
import com.renvanex.open.util.DeviceUtils;
import com.renvanex.opensdk.R;

public class WoaLoginPage extends ActsetLoginPage implements WoaLoginContract.View{

	protected WoaLoginContract.Presenter presenter;
	protected Button btnLogin;
	protected Button btnRegister;
	protected Button btnQuickLogin;
	protected EditText etUserName;
	protected EditText etPassword;
	protected TextView tvForgortPwd;
	protected ViewGroup accountLayout;
	private CheckBoxListView checkBoxList;

	private LinearLayout content;
	protected TextView userAgreementTvLeft;
	protected TextView userAgreementTvRight;
	protected boolean isUserAgreementSelected;

	@Override
	public String getTitle() {
		return "边锋通行证";
	}

	@Override
	public String getRightButtonText() {
		return null;
	}

	public WoaLoginPage(PageSupport support) {
		this(support, R.layout.account_view_woa_login);
		// The id is set before initViews because CheckBoxListView is given getId() during view
		// setup.
		setId(PAGE_ID_WOA_LOGIN);
		initViews(this.context);
	}

	public WoaLoginPage(PageSupport support, int layoutId) {
		// No id is set and no views are built here; fields stay null until initViews is called.
		super(support, layoutId);
	}

	protected void initViews(Context context){
		content = castViewById(R.id.content);
		btnRegister = castViewById(R.id.registerBtn);
		btnRegister.setOnClickListener(this);
		btnLogin = castViewById(R.id.normalLoginBtn);
		btnLogin.setOnClickListener(this);
		btnQuickLogin = castViewById(R.id.quickLoginBtn);
		btnQuickLogin.setOnClickListener(this);
		tvForgortPwd = castViewById(R.id.fgtPwdTv);
		tvForgortPwd.setOnClickListener(this);

		etUserName = castViewById(R.id.accountEt);
		setSelectAllOnFocus(etUserName);
		etPassword = castViewById(R.id.passwordEt);
		setSelectAllOnFocus(etPassword);
		// Pressing Done on the password keyboard goes through onClick(btnLogin), so it meets the
		// same agreement gate and field checks as a tap. Other editor actions return false and get
		// default handling.
		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isHandle = false;
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					onClick(btnLogin);
					isHandle = true ;
				}
				return isHandle;
			}
		});

		//account List
		accountLayout = castViewById(R.id.accountLayout);
		checkBoxList = new CheckBoxListView(context, etUserName, etPassword, accountLayout, getId());
		accountLayout.addView(checkBoxList);

		// The agreement flag starts as accepted, so login works without touching the checkbox.
		isUserAgreementSelected = true;
		userAgreementTvLeft = castViewById(R.id.userAgreementTvLeft);
		userAgreementTvLeft.setOnClickListener(this);
		userAgreementTvRight = castViewById(R.id.userAgreementTvRight);
		userAgreementTvRight.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		userAgreementTvRight.setOnClickListener(this);

		addOtherLoginTypeView(content);
	}

	@Override
	public void onClick(View v) {
		// The first chain handles forgot-password, the agreement link and the checkbox toggle. If
		// the agreement is unchecked, any other view gets a toast and a return. Example: with the
		// agreement cleared, tapping register returns before the register branch. Forgot-password
		// and the agreement link still work while it is unchecked; they then fall through the
		// later ifs, which do not match them.
		if(v == tvForgortPwd) {
			toForgotPasswordUi();
		} else if(v == userAgreementTvRight) {
			toUserAgreementUi();
		} else if(v == userAgreementTvLeft) {
			isUserAgreementSelected = !isUserAgreementSelected;
			// Each toggle flips the flag and swaps the checkbox icon to match it.
			int id = isUserAgreementSelected ? R.drawable.account_checkbox_checked : R.drawable.account_checkbox_unchecked;
			setDrawableLeft(userAgreementTvLeft, id);
		} else if(!isUserAgreementSelected) {
			showToastMessage("请先选中用户协议");
			return;
		}

		if(v == btnLogin) {
			if(checkedEditText()) {
				DeviceUtils.hideKeyboard(v);
				presenter.woaLogin();
			}
		}
		if(v == btnRegister) {
			toRegistUi();
		}
		if(v == btnQuickLogin) {
			presenter.fastLogin();
		}
	}

	private boolean checkedEditText() {
		boolean result = false;
		if(!isUserAgreementSelected) {
			showToastMessage("请先选中用户协议");
		} else if(TextUtils.isEmpty(getUserName())) {
			showToastMessage("用户名不能为空");
		} else if(TextUtils.isEmpty(getPassword())) {
			showToastMessage("密码不能为空");
		} else {
			result = true;
		}
		return result;
	}

	private void setDrawableLeft(TextView textView, int drawableId){
		Drawable drawable = getResources().getDrawable(drawableId);
		// setCompoundDrawables draws with the bounds already on the drawable, so they are set to
		// its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	public void onLeftButtonClicked(View v) {
		super.onLeftButtonClicked(v);
		toLoginActivityUi();
	}

	@Override
	public void onPageSelected(int lastPageID) {
		super.onPageSelected(lastPageID);
		// start() runs before the handed-over number is applied, so the number overwrites whatever
		// start puts in the fields.
		this.presenter.start();
		// A phone number handed over by page 4 (already registered) takes the history's place.
		if (data != null) {
			showHistoryInfo((String) data, "");
			// Clearing data keeps a later selection without new data from reapplying the same
			// number.
			data = null;
		}
	}

	@Override
	public void setPresenter(WoaLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
	public String getUserName() {
		return etUserName.getText().toString();
	}

	@Override
	public String getPassword() {
		return etPassword.getText().toString();
	}

	@Override
	public void toRegistUi() {
		support.changeToPage(PAGE_ID_ACCOUNT_REGISTER, true);
	}

	@Override
	public void toLoginTypeUi() {
		support.changeToPage(PAGE_ID_CHOOSE_LOGIN_TYPE);
	}

	@Override
	public void toForgotPasswordUi() {
		support.changeToPage(PAGE_ID_FORGOT_PASSWORD, true);
	}

	@Override
	public void toUserAgreementUi() {
		Intent intent = new Intent(support.getContext(), UserAgreementActivity.class);
		support.getContext().startActivity(intent);
	}

	@Override
	public void toCyLoginUi() {
		// The account list's popup is hidden before switching to another login page; toBfLoginUi
		// does the same.
		checkBoxList.hidePopWindow();
		support.changeToPage(PAGE_ID_CY_LOGIN);
	}

	@Override
	public void toBfLoginUi() {
		checkBoxList.hidePopWindow();
		support.changeToPage(PAGE_ID_BF_LOGIN);
	}

	@Override
	public void toLoginActivityUi() {
		Intent intent = new Intent(context, LoginActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not an Activity.
		// closeSelf runs only after the new activity is requested.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		closeSelf();
	}

	@Override
	public void showHistoryInfo(String userName, String password) {
		etUserName.setText(userName);
		// Callers passing an empty password clear any password already typed.
		etPassword.setText(password);
	}
}
