package com.renvanex.open.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.ViewGroup;

import com.renvanex.open.account.ui.LoginActivity;
import com.renvanex.open.base.OpenApplication;
import com.renvanex.opensdk.R;

import org.junit.Test;

/** The start: OpenApplication from the manifest, then AccountApi.init with the game's activity. */
public class AccountStartTest extends AccountTestSupport {

    @Test
    public void applicationStartsTheSdkFromTheManifest() {
        assertTrue(app instanceof OpenApplication);
        // QQ and WeChat are offered only when the manifest gives their app ids
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.remove("OPENSDK_QQ_APPID");
        meta.remove("OPENSDK_WX_APPID");
        app.onCreate();
        AccountApi.login(callback);
        ViewGroup types = startNext(LoginActivity.class).findViewById(R.id.loginTypeLayout);
        assertEquals(2, types.getChildCount());
    }
}
