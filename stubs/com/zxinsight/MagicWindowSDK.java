/*
 * Stand-in for the MagicWindow SDK: started with a configuration; gives the deep-link router
 * (MLink) of the configured app when deep links are on.
 */
package com.zxinsight;

public class MagicWindowSDK {

    private static MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
    }

    public static MLink getMLink() {
        if (configuration == null || !configuration.mLinkOpen) {
            return null;
        }
        return MLink.getInstance(configuration.context);
    }
}
