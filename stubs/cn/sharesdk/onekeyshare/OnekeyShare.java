/*
 * Stand-in for ShareSDK's one-key share: show offers the share, as a send intent with its
 * fields, to whatever app on the device takes it (the system's app chooser).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OnekeyShare {

    private final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");

    /**
     * The chosen app shares with its own account, so no sign-in is asked for here and there is
     * nothing to turn off.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        intent.putExtra(Intent.EXTRA_TITLE, title);
    }

    public void setTitleUrl(String titleUrl) {
        intent.putExtra("titleUrl", titleUrl);
    }

    public void setText(String text) {
        intent.putExtra(Intent.EXTRA_TEXT, text);
    }

    public void setImageUrl(String imageUrl) {
        if (imageUrl != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
        }
    }

    public void setUrl(String url) {
        intent.putExtra("url", url);
    }

    public void setComment(String comment) {
        intent.putExtra("comment", comment);
    }

    public void setSite(String site) {
        intent.putExtra("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        intent.putExtra("siteUrl", siteUrl);
    }

    public void show(Context context) {
        Intent chooser = Intent.createChooser(intent, intent.getStringExtra(Intent.EXTRA_TITLE));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
