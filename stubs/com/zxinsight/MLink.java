/*
 * Stand-in for the MagicWindow SDK: the deep-link router of an app. router gives a link and its
 * query parameters to the registered callback; a link that arrives before any callback is
 * registered waits, and deferredRouter gives it (or none) to the callback later.
 */
package com.zxinsight;

import android.content.Context;
import android.net.Uri;

import com.zxinsight.mlink.MLinkCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class MLink {

    private static MLink instance;

    private final Context context;
    private MLinkCallback callback;
    private Uri deferred;

    private MLink(Context context) {
        this.context = context;
    }

    /** The one router of the app the context belongs to. */
    public static synchronized MLink getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new MLink(app);
        }
        return instance;
    }

    public void registerDefault(MLinkCallback callback) {
        this.callback = callback;
    }

    /**
     * Tencent's app market (YYB) hands on a link only to an app it installed and opened itself;
     * no such market runs here, so there is no link of its to route.
     */
    public void checkYYB() {
    }

    /** Gives the callback the link that arrived before it was registered, or none (null). */
    public void deferredRouter() {
        if (callback != null) {
            Uri uri = deferred;
            deferred = null;
            callback.execute(params(uri), uri, context);
        }
    }

    public void router(Uri uri) {
        if (callback == null) {
            deferred = uri;
        } else {
            callback.execute(params(uri), uri, context);
        }
    }

    private static Map<String, String> params(Uri uri) {
        Map<String, String> params = new LinkedHashMap<>();
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }
}
