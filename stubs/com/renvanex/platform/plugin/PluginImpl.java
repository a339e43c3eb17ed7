/*
 * Stand-in for the platform that loads the plug-ins: the base of an extend plug-in that can also
 * answer a call with a string.
 */
package com.renvanex.platform.plugin;

public abstract class PluginImpl implements ExtendPlugin {

    public abstract String callFunctionWithResult(String function, String... params);
}
