/*
 * Shows a welcome screen while a worker thread waits one second and then asks TTApiFactory's API
 * for a token through callbackTokenForce. That callback stores the result and posts runFinish to
 * the main-thread handler. runFinish closes this screen and then, if no last-login IMid is
 * recorded, opens TTSDKPermissionActivity with the result as extras; otherwise it hands the result
 * straight to TTSdkEventControl's shared login callback. Pressing back sets m_bCancel, so any
 * result arriving afterwards is dropped, and reports ERR_CANCEL instead.
 */
package com.renvanex.tt.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.renvanex.tt.sdk.module.ResourceUtil;
import com.renvanex.tt.sdk.module.TTSDKConfig;
import com.renvanex.tt.sdk.module.TTSdkEventControl;
import com.renvanex.tt.sdk.openapi.TTApiFactory;
import com.renvanex.tt.sdk.openapi.TTSDKConstants;
import com.renvanex.tt.sdk.openapi.TTSdkCallback;

public class TTSDKLoginActivity extends Activity {
	
	private int m_nAppId = 0;
	
	private boolean m_bCancel = false;
	
	/********** SDK请求回调结果信息 *************************** */
	private int m_errcode;
	private long m_token;
	private long m_imid;
	
	/********** SDK通知 *************************** */
	Handler mHandle = new Handler();
	Runnable runFinish = new Runnable() {
	
		@Override
		public void run() {
			if( m_bCancel )return;
			
			// 关闭加载界面
			finish();
			
			long nLastLoginIMid = TTSDKConfig.getLastLoginIMid();
			// 0L means no IMid has been recorded yet. TTSDKPermissionActivity's onOK stores one,
			// so later logins skip the permission page once it has been accepted.
			if( nLastLoginIMid == 0L ){
				Intent intent = new Intent( TTSDKLoginActivity.this, TTSDKPermissionActivity.class );
				intent.putExtra( "nAppId", m_nAppId);
				intent.putExtra( "m_errcode", m_errcode);
				intent.putExtra( "m_token", m_token);
				intent.putExtra( "m_imid", m_imid);
				startActivity(intent);
			}else{
				TTSdkCallback callBack = TTSdkEventControl.m_loginActivityCallBack;
				if( callBack != null )
					callBack.callBack( m_errcode, m_token, m_imid );
			}
		
		}
	};
	TTSdkCallback callbackTokenForce = new TTSdkCallback() {
	
		@Override
		public void callBack(int errcode, long token, long imid) {
			// getToken is called from the worker thread, so this may run off the main thread. It
			// only saves the values and leaves finishing and starting activities to runFinish on
			// mHandle.
			if( m_bCancel )return;
			
			m_errcode = errcode;
			m_token = token;
			m_imid = imid;
			mHandle.post(runFinish);
		}
	};
	
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		Intent intent = getIntent();
		if( intent != null ){
			m_nAppId = intent.getIntExtra( "nAppId", 0 );
		}
		
		setContentView( ResourceUtil.getLayoutId( this, "ttsdk_layout_welcome") );
		
		new Thread() {

			@Override
			public void run() {
			
				try {
					Thread.sleep(1 * 1000 ); // 加载效果
				} catch (InterruptedException e) {
				}
				TTApiFactory.getTTAPI().getToken( callbackTokenForce );
				super.run();
			};
			
		}.start();
	}
	
	// 按键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			onUserCancel();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onUserCancel(){
		// Set before finishing so that a token result arriving later is ignored by both the
		// callback and runFinish.
		m_bCancel = true;
		finish();
		TTSdkCallback callBack = TTSdkEventControl.m_loginActivityCallBack;
		if( callBack != null )
			callBack.callBack( TTSDKConstants.TT_COMM_ERR.ERR_CANCEL, 0L, 0L );
	}
}
