/*
 * Receives WeChat SDK callbacks and passes each request or response on to handler classes that are
 * looked up by name at runtime. onCreate and onNewIntent hand the intent to the SDK's
 * handleIntent, which calls back onReq or onResp on this activity. Both call getCallback, which on
 * first use loads each listed class that is present, builds an instance with a Context constructor
 * given this activity, and keeps the instances in callbackList. Each kept handler then receives
 * the event, and the activity finishes.
 */
package com.bf.sankouyi.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Fully qualified handler class names; handlers are built and called in this order, and any
     * name whose class is absent is skipped.
     */
    private List<String> clsFornameList = new ArrayList<String>();
    private List<Class<?>> callbackClsList = new ArrayList<Class<?>>();
    private List<IWXAPIEventHandler> callbackList = new ArrayList<IWXAPIEventHandler>();
    
    public WXEntryActivity(){
        clsFornameList.add("com.renvanex.share.weChat.WXShareCallBack");
        clsFornameList.add("com.renvanex.open.account.support.OpenWXEntryActivity");
        clsFornameList.add("com.renvanex.sdk.common.OpenWXEntryActivity");
        clsFornameList.add("com.renvanex.sharesdk.SharesdkWxCallback");
        
    }

    /**
     * Loads and builds handlers only while callbackList is empty, so later events reuse the same
     * instances. It always returns true, so the callers' check never skips dispatch.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private boolean getCallback(){
        Log.e("WXEntryActivity", "getCallback");
        if(callbackList.isEmpty()){
            for(String clsforName : clsFornameList){
                try {
                    // A missing class is only logged, so an app that bundles just some of these
                    // handlers still works.
                    callbackClsList.add(Class.forName(clsforName));
                } catch (ClassNotFoundException e) {
                    Log.e("WXEntryActivity", "WeChat SDK Class: "+ clsforName + " Not Found!");
                }
            }
            
            for(Class cls : callbackClsList){
                if(cls != null){
                    try {
                        // Each handler must declare a constructor that takes exactly a Context.
                        // Without one, NoSuchMethodException is logged and that class is skipped.
                        // A class that does not implement IWXAPIEventHandler fails the cast and is
                        // caught by the final Exception branch.
                        Constructor cons = cls.getDeclaredConstructor(new Class[]{Context.class});
                        callbackList.add((IWXAPIEventHandler) cons.newInstance(new Object[]{this}));
                    } catch (InstantiationException e) {
                        Log.e("WXEntryActivity", "WeChat SDK Class: "+ cls + " Init Error");
                    } catch (IllegalArgumentException e) {
                        Log.e("WXEntryActivity", "WeChat SDK Class: "+ cls + " Error");
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        Log.e("WXEntryActivity", "WeChat SDK Class: "+ cls + " Error");
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        Log.e("WXEntryActivity", "WeChat SDK Class: "+ cls + " Error");
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        Log.e("WXEntryActivity", "WeChat SDK Class: "+ cls + " Error");
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        Log.e("WXEntryActivity", "WeChat SDK Class: "+ cls + " Error");
                        e.printStackTrace();
                    } catch (Exception e) {
                        Log.e("WXEntryActivity", "WeChat SDK Class: "+ cls + " encounted "+ e.getClass() +" Error msg: "+e.getMessage());
                    }
                }
            }
            return true;
        }else
            return true;
        
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null app id is passed to createWXAPI here.
		api = WXAPIFactory.createWXAPI(this, null);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent rather than the one that
		// first started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

    @Override
    public void onReq(BaseReq req) {
        if (getCallback()) {
            for (IWXAPIEventHandler callback : callbackList) {
                if (callback != null) {
                    callback.onReq(req);
                }
            }
        }
        // Finishes after dispatch even when no handler was built, so the activity closes after
        // each request.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (getCallback()) {
            for (IWXAPIEventHandler callback : callbackList) {
                if (callback != null) {
                    callback.onResp(resp);
                }
            }
        }
        finish();
    }

}
