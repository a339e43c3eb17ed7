/*
 * Stand-in for ShareSDK: a share platform. A share goes to the platform's app as a send intent
 * to that app's package, carrying the share's fields; the listener hears onComplete when the app
 * is installed and onError when it is not.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.HashMap;

public abstract class Platform {

    private static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private final String appPackage;
    private PlatformActionListener listener;

    protected Platform(Context context, String name, String appPackage) {
        this.context = context;
        this.name = name;
        this.appPackage = appPackage;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams sp) {
        try {
            context.getPackageManager().getPackageInfo(appPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, new IllegalStateException(name + ": app not installed"));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(appPackage);
        intent.setType(sp.extras.containsKey(Intent.EXTRA_STREAM) ? "image/*" : "text/plain");
        intent.putExtra("platform", name);
        intent.putExtras(sp.extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (listener != null) {
            HashMap<String, Object> result = new HashMap<>();
            for (String key : sp.extras.keySet()) {
                result.put(key, String.valueOf(sp.extras.get(key)));
            }
            // Here onComplete fires synchronously on the calling thread right after startActivity,
            // with each share field as a string. In ShareSDK the callback comes later, on another
            // thread, once the platform reports the share's result.
            listener.onComplete(this, ACTION_SHARE, result);
        }
    }

    /** The fields of one share. */
    public static class ShareParams {
        final Bundle extras = new Bundle();

        public void setTitle(String title) {
            extras.putString(Intent.EXTRA_TITLE, title);
        }

        public void setText(String text) {
            extras.putString(Intent.EXTRA_TEXT, text);
        }

        public void setShareType(int shareType) {
            extras.putInt("shareType", shareType);
        }

        public void setImageUrl(String imageUrl) {
            extras.putParcelable(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
        }

        public void setImagePath(String imagePath) {
            extras.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }

        public void setUrl(String url) {
            extras.putString("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            extras.putString("titleUrl", titleUrl);
        }

        public void setSite(String site) {
            extras.putString("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            extras.putString("siteUrl", siteUrl);
        }
    }
}
