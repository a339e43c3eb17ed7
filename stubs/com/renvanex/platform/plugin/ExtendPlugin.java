/*
 * Stand-in for the platform that loads the plug-ins: an extend plug-in. The platform inits it
 * with the game's activity, passes on the activity's lifecycle and new intents, and calls it by
 * function name.
 */
package com.renvanex.platform.plugin;

import android.content.Context;
import android.content.Intent;

public interface ExtendPlugin {

    void init(Context context);

    void onStart();

    void onResume();

    void onStop();

    void onPause();

    void onRelease();

    void onNewIntent(Intent intent);

    void onLogined();

    boolean isSupportFunction(String function);

    void callFunction(String function);

    void callFunction(String function, String[] param);
}
