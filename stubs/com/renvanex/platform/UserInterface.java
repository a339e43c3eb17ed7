/*
 * Stand-in for the platform that loads the plug-ins: the base of the platform's user plug-in.
 * The platform loads the user plug-in with the game's activity and its listener, then loads the
 * extend plug-ins; a function the user plug-in does not take itself goes on to the extend
 * plug-ins that support it.
 */
package com.renvanex.platform;

import android.app.Activity;

import com.renvanex.platform.plugin.ExtendPlugin;

import java.util.ArrayList;
import java.util.List;

public abstract class UserInterface {

    private static PlatformSdkListener platformListener;

    protected Activity activity;
    protected PlatformSdkListener listener;
    private final List<ExtendPlugin> plugins = new ArrayList<>();

    /** The platform loads this user plug-in for the game's activity and the platform's listener. */
    public void load(Activity activity, PlatformSdkListener listener) {
        this.activity = activity;
        this.listener = listener;
        platformListener = listener;
    }

    /** The platform loads an extend plug-in: it is started on the game's activity. */
    public void load(ExtendPlugin plugin) {
        plugin.init(activity);
        plugins.add(plugin);
    }

    /** The listener of the platform, for the extend plug-ins. */
    public static PlatformSdkListener getListener() {
        return platformListener;
    }

    /** Where login results go: the listener the platform loaded this plug-in with. */
    public PlatformSdkListener getLoginCallback() {
        return listener;
    }

    public abstract void thirdLogin(PlatformSdkListener listener);

    public abstract String getUserId();

    public abstract Object getExt();

    public boolean isSupportFunction(String function) {
        for (ExtendPlugin plugin : plugins) {
            if (plugin.isSupportFunction(function)) {
                return true;
            }
        }
        return false;
    }

    public void callFunction(String function) {
        for (ExtendPlugin plugin : plugins) {
            if (plugin.isSupportFunction(function)) {
                plugin.callFunction(function);
            }
        }
    }

    public void callFunction(String function, String[] param) {
        for (ExtendPlugin plugin : plugins) {
            if (plugin.isSupportFunction(function)) {
                plugin.callFunction(function, param);
            }
        }
    }

    /** Releases the extend plug-ins. */
    public void release() {
        for (ExtendPlugin plugin : plugins) {
            plugin.onRelease();
        }
        plugins.clear();
    }
}
