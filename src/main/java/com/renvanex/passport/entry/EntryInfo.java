/*
 * Loads app, channel and area identifiers from the application's manifest meta-data into static
 * fields that the request actions read through the getters; until init runs, every getter returns
 * null.
 */
package com.renvanex.passport.entry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class EntryInfo {

	private static final String KEY_APP_ID = "TD_APP_ID";

	private static final String KEY_CHANNEL_ID = "TD_CHANNEL_ID";

	private static final String KEY_AREA_ID = "TD_AREA_ID";

	private static String appId;

	private static String channelId;
	
	private static String areaId;

	public static String getAppId() {
		return appId;
	}

	public static String getChannelId() {
		return channelId;
	}

	public static String getAreaId() {
		return areaId;
	}

	public static void init(Context context) {
		try {
			String pkgName = context.getPackageName();
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			appId = getMetaDataValue(metaData, "WOA_APP_ID");
			// WOA_APP_ID takes precedence; TD_APP_ID is used only when it is absent or empty.
			if(TextUtils.isEmpty(appId)) {
				appId = getMetaDataValue(metaData, KEY_APP_ID);
			}
			channelId = getMetaDataValue(metaData, KEY_CHANNEL_ID);
			areaId = getMetaDataValue(metaData, KEY_AREA_ID);
			if(TextUtils.isEmpty(areaId)) {
				areaId = "1";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String getMetaDataValue(Bundle metaData, String key) {
		// Numeric meta-data becomes its decimal text, e.g. 5 gives "5"; a missing key or null
		// bundle gives null.
		return (metaData != null && metaData.containsKey(key)) ? String
				.valueOf(metaData.get(key)) : null;
	}

}
