/*
 * Shows the permission web page for the app id passed by TTSDKLoginActivity, and holds that
 * activity's token result (error code, token, IMid) from its extras until the user decides. The
 * page talks back through OpenSettingClass, registered as the JavaScript object GamePermission.
 * onOK records the IMid as the last login, which makes later logins skip this page, and forwards
 * the held result to TTSdkEventControl's login callback. onCancel, the title back button and the
 * back key all report ERR_CANCEL with zero token and IMid. Navigation is kept inside the WebView,
 * and onDestroy releases it.
 */
package com.renvanex.tt.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.renvanex.tt.sdk.module.ResourceUtil;
import com.renvanex.tt.sdk.module.TTSDKConfig;
import com.renvanex.tt.sdk.module.TTSdkEventControl;
import com.renvanex.tt.sdk.openapi.TTSDKConstants;
import com.renvanex.tt.sdk.openapi.TTSdkCallback;

public class TTSDKPermissionActivity extends Activity {
	
	private int m_nAppId = 0;
	
	private int m_errcode;
	private long m_token;
	private long m_imid;
	
	private static String INTERFACE_NAME = "GamePermission";
	private WebView mWebviewContent = null;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes, the app cache limit set in initWebViewSetting.
	 */
	private final long CACHE_MAX_SIZE = 1024 * 1024 * 5;

	
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		Intent intent = getIntent();
		if( intent != null ){
			m_nAppId = intent.getIntExtra( "nAppId", 0 );
			// Absent extras default to 0, so a launch without them reports error code 0 with zero
			// token and IMid on OK.
			m_errcode = intent.getIntExtra( "m_errcode", 0 );
			m_token = intent.getLongExtra( "m_token", 0 );
			m_imid = intent.getLongExtra( "m_imid", 0 );
		}
		
		setContentView( ResourceUtil.getLayoutId( this, "ttsdk_layout_permission") );
		
		mWebviewContent = findViewById( ResourceUtil.getId( this, "webview_content"));
		
		Button btnBack = findViewById( ResourceUtil.getId( TTSDKPermissionActivity.this, "btn_title_back" ));
        btnBack.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onUserCancel();
			}
		});
        Button btnRefresh = findViewById( ResourceUtil.getId( TTSDKPermissionActivity.this, "btn_title_refresh" ));
        btnRefresh.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mWebviewContent is nulled in onDestroy, so this check keeps a late click from
				// touching a destroyed view.
				if (mWebviewContent != null) {
					mWebviewContent.clearView();
					mWebviewContent.reload();
					mWebviewContent.setVisibility( View.VISIBLE );
				}
			}
		});
        
        initWebViewSetting();
        loadWebView();
	}
	
	// 按键事件
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			onUserCancel();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		if (mWebviewContent != null)
        {
			// clearCache(true) also removes the disk cache files before the view is destroyed and
			// dropped.
			mWebviewContent.clearCache( true );
			mWebviewContent.freeMemory();
			mWebviewContent.destroy();
			mWebviewContent = null;
        }
	}
	
	private void initWebViewSetting()
    {
        // Returning true consumes every long press, so the WebView's default long-press handling
        // does not run.
        mWebviewContent.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
        // set JavaScript
        WebSettings webSettings = mWebviewContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically( true );
        webSettings.setAppCacheEnabled( true );
        webSettings.setCacheMode( WebSettings.LOAD_DEFAULT );
        webSettings.setAppCacheMaxSize( CACHE_MAX_SIZE );

        // Page script reaches onOK and onCancel through this name, for example
        // GamePermission.onOK().
        this.mWebviewContent.addJavascriptInterface( new OpenSettingClass(), INTERFACE_NAME);
        mWebviewContent.setScrollBarStyle( WebView.SCROLLBARS_INSIDE_OVERLAY );
        mWebviewContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        mWebviewContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // the page holds the GamePermission bridge: it stays on the permission site
                Uri site = Uri.parse(TTSDKConstants.TT_GAME_PERMISSION_URL), target = Uri.parse(url);
                // Only scheme and host are compared, and exactly. If the permission site uses
                // https, an http link to the same host fails the scheme check and is not loaded at
                // all, because returning true stops the WebView from following any link by itself.
                if (site.getScheme().equals(target.getScheme()) && site.getHost().equals(target.getHost()))
                    mWebviewContent.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
            }

        });
    }
    private void loadWebView(){
        // The app id is appended as plain text, so an id of 1001 loads the permission URL constant
        // followed directly by 1001.
        String loadUrl = TTSDKConstants.TT_GAME_PERMISSION_URL + m_nAppId;
    	mWebviewContent.loadUrl(loadUrl);
    	mWebviewContent.setVisibility( View.VISIBLE );
    }
	
	public class OpenSettingClass
    {
        @JavascriptInterface
        public void onCancel()
        {
        	onUserCancel();
        }
        
        @JavascriptInterface
        public void onOK()
        {
        	finish();
        
        	// A nonzero value here is what TTSDKLoginActivity checks to bypass this page.
        	TTSDKConfig.setLastLoginIMid( m_imid );
			TTSdkCallback callBack = TTSdkEventControl.m_loginActivityCallBack;
			if( callBack != null )
				callBack.callBack( m_errcode, m_token, m_imid );
        }
    }
	
	private void onUserCancel(){
		finish();
		TTSdkCallback callBack = TTSdkEventControl.m_loginActivityCallBack;
		if( callBack != null )
			callBack.callBack( TTSDKConstants.TT_COMM_ERR.ERR_CANCEL, 0L, 0L );
	}

}
