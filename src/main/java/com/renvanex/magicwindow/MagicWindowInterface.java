/*
 * Runs the MagicWindow SDK as a platform plugin and reports each result to the shared
 * UserInterface listener as a numeric code plus a message. init stores the context, configures and
 * starts the SDK, then reports success. The magicwindow_get_uri function reports the query of the
 * launch intent's data URI right away; if there is none, it registers a default MLink callback and
 * starts the SDK's routing calls, and that callback reports later. Pause and resume go to Session,
 * and new intents go to the MLink router, but only after init has set the context.
 */
package com.renvanex.magicwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.renvanex.platform.UserInterface;
import com.renvanex.platform.plugin.PluginImpl;
import com.zxinsight.MLink;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.Session;
import com.zxinsight.mlink.MLinkCallback;

import java.util.Map;

public class MagicWindowInterface extends PluginImpl {
	public static final String TAG = "MagicWindowInterface";
	/**
	 * Result codes sent to the listener: 1300 after init, 1301 with a URI query, and 1302 when the
	 * deep-link callback gets no URI.
	 */
	public final static int CODE_INIT_SUCCESS = 1300;
	public final static int CODE_GET_URI_SUCCESS = 1+CODE_INIT_SUCCESS;
	public final static int CODE_GET_URI_FAILURE = 2+CODE_INIT_SUCCESS;

	public static final String FUNCTION_GET_URI = "magicwindow_get_uri";
	
	/**
	 * Null until init runs, so the lifecycle hooks check it first; callFunction casts it to
	 * Activity, so init must be given an Activity.
	 */
	public Context context;

    @Override
    public void init(Context context) {
    	this.context = context;
    	MWConfiguration config = new MWConfiguration(context);
		// 关闭调试模式，正式发布的版本中不应打开
		config.setDebugModel(false)
				// 使用 Fragment 的方式进行页面流量追踪
				.setPageTrackWithFragment(true)
				.setSharePlatform(0)
				.setMLinkOpen();
		// The init success code is sent as soon as initSDK returns; nothing here checks the result
		// of initialization.
		MagicWindowSDK.initSDK(config);
		UserInterface.getListener().onCallBack(CODE_INIT_SUCCESS, "MagicWindowSDK init success");
    }
    
    @Override
    public boolean isSupportFunction(String function) {
    	// Only FUNCTION_GET_URI is recognised; callFunction ignores every other name.
    	if (FUNCTION_GET_URI.equals(function)) {
			return true;
		}
    	return false;
    }
    
    @Override
    public void callFunction(String function) {
    	if (FUNCTION_GET_URI.equals(function)) {
    		// Throws ClassCastException if init was given a context that is not an Activity.
    		Intent intent = ((Activity)context).getIntent();
    		Log.i(TAG, "intent = " + intent);
    		Uri uri = intent.getData();
			Log.i(TAG, "uri = " + uri);
    		// No launch URI: the callback is registered first so it is in place before checkYYB
    		// and deferredRouter run, and the result arrives asynchronously.
    		if (uri == null) {
    			/**
				 *	获取App拉活的传入的参数
				 */
				MLink.getInstance(context).registerDefault(new MLinkCallback() {
		    		public void execute(Map<String, String> paramMap, Uri uri, Context context) {
		    			Log.i(TAG, "map = " + paramMap);
		    			Log.i(TAG, "uri = " + uri);
		    			// Success carries only the query part of the URI; the parameter map is
		    			// logged but not passed on.
		    			if (uri != null) {
		    				UserInterface.getListener().onCallBack(CODE_GET_URI_SUCCESS, uri.getQuery());
		    			} else {
		    				UserInterface.getListener().onCallBack(CODE_GET_URI_FAILURE, "uri is null");
		    			}
		    		}
		    	});
		    	/**
				 *	针对应用宝的处理
				 */
				MLink.getInstance(context).checkYYB();
		    	/**
				 *	延时深度深度唤醒
				 */
				MLink.getInstance(context).deferredRouter();
    		} else {
    			// Uri.getQuery returns null for a URI without a query, and that null is passed to
    			// the listener as the message.
    			UserInterface.getListener().onCallBack(CODE_GET_URI_SUCCESS, uri.getQuery());
    		}
    	}
    }

    /**
     * 调用接口，参数传入string数组
     */
    @Override
    public void callFunction(String function, String[] params) {
    	
    }
    
    /**
     * 调用接口，参数传入string数组，返回值String
     */
    @Override
    public String callFunctionWithResult(String function, String ...params) {
    	
    	return null;
    }

    @Override
    public void onPause() {
    	if (context != null) {
			Session.onPause(context);
		}
    }

    @Override
    public void onResume() {
    	if (context != null) {
			Session.onResume(context);
		}
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRelease() {
    	
    }

    @Override
    public void onNewIntent(Intent intent) {
    	// Intents without data fall back to checkYYB instead of the router; nothing happens before
    	// init because context is null.
    	if (context != null) {
			Uri mLink = intent.getData();
			if (mLink != null) {
				MagicWindowSDK.getMLink().router(mLink);
			} else {
				MLink.getInstance(context).checkYYB();
			}
    	}
    }

	@Override
	public void onLogined() {
		
	}
}
