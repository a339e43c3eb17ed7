package com.renvanex.tt.sdk.module;

import android.content.Context;

/**
 * Finds the TT screens' resources by name in the app's own package, so they need no R class.
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
