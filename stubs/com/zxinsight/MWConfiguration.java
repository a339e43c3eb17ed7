/*
 * Stand-in for the MagicWindow SDK: its settings, made with chained setters and given to
 * MagicWindowSDK.initSDK.
 */
package com.zxinsight;

import android.content.Context;

public class MWConfiguration {

    final Context context;
    boolean mLinkOpen;

    public MWConfiguration(Context context) {
        this.context = context;
    }

    public MWConfiguration setDebugModel(boolean debug) {
        return this;
    }

    public MWConfiguration setPageTrackWithFragment(boolean pageTrackWithFragment) {
        return this;
    }

    public MWConfiguration setSharePlatform(int sharePlatform) {
        return this;
    }

    /** Turns on deep links (mLink): without it MagicWindowSDK gives no MLink. */
    public MWConfiguration setMLinkOpen() {
        this.mLinkOpen = true;
        return this;
    }
}
