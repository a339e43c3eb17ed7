/*
 * Checks how SharesdkInterface turns share functions into Android intents aimed at the WeChat, QQ
 * and QZone apps, and what it reports back. The share plug-in is loaded into a UserExecutor, so
 * each call goes through the platform, which passes on the functions it does not take itself.
 * Results reach the platform's listener as "code message" strings. The install helper registers a
 * package with Robolectric's package manager, and sent pops the next activity the application
 * started, or null if there is none.
 */
package com.renvanex.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.renvanex.platform.executor.UserExecutor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The platform loads SharesdkInterface and calls its share functions by name. */
@RunWith(RobolectricTestRunner.class)
public class SharesdkInterfaceTest {

    /**
     * Collects every share report as the code, a space and the message.
     */
    private final List<String> heard = new ArrayList<>();
    private Application app;
    private UserExecutor platform;
    /**
     * The same instance is loaded into the platform and is also asked directly in
     * supportedFunctions.
     */
    private final SharesdkInterface share = new SharesdkInterface();

    @Before
    public void load() {
        app = RuntimeEnvironment.getApplication();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The platform's user plug-in passes on the functions it does not take.
        platform = new UserExecutor();
        platform.load(game, (code, msg) -> heard.add(code + " " + msg));
        platform.load(share);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Intent sent() {
        // Each call pops one intent, so null right after a share means that share started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private void call(String function, String... param) {
        // The varargs arrive as the String[] the plug-in reads by position.
        platform.callFunction(function, param);
    }

    @Test
    public void sharesReachTheirAppsAndReport() {
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        // The WeChat parameters are type, title, text, image, link and target; target 1 picks the
        // Wechat platform.
        call("sharesdk_show_share_wx", "2", "Title", "Text", "/data/data/com.bf.sankouyi/a.png", "", "1");
        Intent wx = sent();
        assertEquals("com.tencent.mm", wx.getPackage());
        assertEquals("Wechat", wx.getStringExtra("platform"));
        assertEquals("Title", wx.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Text", wx.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("file:///data/data/com.bf.sankouyi/a.png"),
                wx.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(2, wx.getIntExtra("shareType", 0));

        // The QQ parameters are type, title, text, image and title link; an http image URL is
        // attached as it is.
        call("sharesdk_show_share_qq", "3", "Game", "Come", "https://img.example/a.png", "https://game.example/");
        Intent qq = sent();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals("Game", qq.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("https://game.example/", qq.getStringExtra("titleUrl"));
        assertEquals(Uri.parse("https://img.example/a.png"), qq.getParcelableExtra(Intent.EXTRA_STREAM));

        // No QZone app: the share fails with 802.
        call("sharesdk_show_share_qzone", "1", "T", "X", "", "https://game.example/", "Site", "https://site.example/");
        assertNull(sent());
        // WeChat reports its success with nothing, QQ with 801.
        assertEquals("[801 QQ分享发送成功, 802 QZone分享发送失败]", heard.toString());

        // The general share takes title, title link, text, image, link, comment, site and site
        // link. It offers an ACTION_SEND with no target package through the system chooser.
        call("sharesdk_show_share", "T", "https://t.example/", "Text", "https://img.example/b.png",
                "https://wx.example/", "Nice", "Site", "https://site.example/");
        Intent chooser = sent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, offered.getAction());
        assertNull(offered.getPackage());
        assertEquals("Nice", offered.getStringExtra("comment"));
        assertEquals("https://wx.example/", offered.getStringExtra("url"));
        assertEquals(Uri.parse("https://img.example/b.png"), offered.getParcelableExtra(Intent.EXTRA_STREAM));
        // The chooser share adds no report: the listener still holds only the two earlier results.
        assertEquals(2, heard.size());
    }

    @Test
    public void weChatTypesAndTargets() {
        install("com.tencent.mm");
        // Text (1) stays 1 and sends no image; web page (3) goes as 4 with image and link.
        call("sharesdk_show_share_wx", "1", "T", "X", "no/prefix.png", "https://u.example/", "1");
        // The image "no/prefix.png" would fail the prefix rule, yet a text share neither checks it
        // nor reports it.
        Intent text = sent();
        assertEquals(1, text.getIntExtra("shareType", 0));
        assertFalse(text.hasExtra(Intent.EXTRA_STREAM));
        call("sharesdk_show_share_wx", "3", "T", "X", "/mnt/sdcard/a.png", "https://u.example/", "2");
        Intent page = sent();
        // Target 2 picks WechatMoments, where target 1 picked Wechat.
        assertEquals("WechatMoments", page.getStringExtra("platform"));
        assertEquals(4, page.getIntExtra("shareType", 0));
        assertEquals("https://u.example/", page.getStringExtra("url"));
        // Any other type shares with no share type.
        call("sharesdk_show_share_wx", "6", "T", "X", "", "", "1");
        assertFalse(sent().hasExtra("shareType"));
        // Favorite (3) and unknown targets share nothing and report nothing.
        call("sharesdk_show_share_wx", "1", "T", "X", "", "", "3");
        call("sharesdk_show_share_wx", "1", "T", "X", "", "", "0");
        assertNull(sent());
        assertTrue(heard.isEmpty());
        // A type that is no number is dropped and reported.
        call("sharesdk_show_share_wx", "text", "T", "X", "", "", "1");
        assertNull(sent());
        assertEquals("[802 请检查分享类型传参!!]", heard.toString());
        heard.clear();

        // With WeChat removed, the same text share fails with 802.
        shadowOf(app.getPackageManager()).deletePackage("com.tencent.mm");
        call("sharesdk_show_share_wx", "1", "T", "X", "", "", "1");
        assertEquals("[802 微信分享发送失败]", heard.toString());
    }

    @Test
    public void imagePrefixCheckAndQqTypes() {
        install("com.tencent.mobileqq");
        install("com.qzone");
        // Outside http, /data/data, /data/user and /mnt/sdcard the share is aborted and reported,
        // even for types that send no image to QQ.
        call("sharesdk_show_share_qq", "3", "T", "X", "/storage/emulated/0/a.png", "https://u.example/");
        call("sharesdk_show_share_qq", "1", "T", "X", "a.png", "https://u.example/");
        assertNull(sent());
        assertEquals("[802 请检查分享图片地址传参!!, 802 请检查分享图片地址传参!!]", heard.toString());
        heard.clear();

        // QQ types other than web page send the image alone.
        call("sharesdk_show_share_qq", "8", "T", "X", "/data/user/0/a.png", "https://u.example/");
        Intent qq = sent();
        assertFalse(qq.hasExtra(Intent.EXTRA_TITLE));
        assertEquals(Uri.parse("file:///data/user/0/a.png"), qq.getParcelableExtra(Intent.EXTRA_STREAM));

        // QZone: text (1) has title and link but no image, emotion (8) the image alone,
        // image (2) both; an image outside the prefixes stops it.
        call("sharesdk_show_share_qzone", "1", "T", "X", "bad", "https://u.example/", "S", "https://s.example/");
        // Unlike QQ text, QZone text never looks at the image, so "bad" is accepted; the share
        // carries the title link and the site name.
        Intent text = sent();
        assertEquals("https://u.example/", text.getStringExtra("titleUrl"));
        assertEquals("S", text.getStringExtra("site"));
        assertFalse(text.hasExtra(Intent.EXTRA_STREAM));
        call("sharesdk_show_share_qzone", "8", "T", "X", "http://i.example/e.gif", "https://u.example/", "S", "");
        Intent emotion = sent();
        assertFalse(emotion.hasExtra(Intent.EXTRA_TITLE));
        assertTrue(emotion.hasExtra(Intent.EXTRA_STREAM));
        call("sharesdk_show_share_qzone", "2", "T", "X", "http://i.example/p.png", "https://u.example/", "S", "");
        Intent image = sent();
        assertEquals("T", image.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(image.hasExtra(Intent.EXTRA_STREAM));
        // /sdcard on its own is not an accepted prefix (only /mnt/sdcard is), so this image share
        // aborts with 802.
        call("sharesdk_show_share_qzone", "2", "T", "X", "/sdcard/p.png", "https://u.example/", "S", "");
        assertNull(sent());
        // Each QQ or QZone share that started an intent reported 801; only the rejected image
        // reported 802.
        assertEquals("[801 QQ分享发送成功, 801 QZone分享发送成功, 801 QZone分享发送成功, 801 QZone分享发送成功, "
                + "802 请检查分享图片地址传参!!]", heard.toString());
    }

    @Test
    public void supportedFunctions() {
        // Only the four named share functions are taken; a Weibo share is not.
        assertTrue(share.isSupportFunction("sharesdk_show_share"));
        assertTrue(share.isSupportFunction("sharesdk_show_share_wx"));
        assertTrue(share.isSupportFunction("sharesdk_show_share_qq"));
        assertTrue(share.isSupportFunction("sharesdk_show_share_qzone"));
        assertFalse(share.isSupportFunction("sharesdk_show_share_weibo"));
    }
}
