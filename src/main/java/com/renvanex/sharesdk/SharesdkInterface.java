/*
 * Exposes ShareSDK sharing as a plugin through four function names, each called with a positional
 * string array. init must run first: it keeps the Context and initializes ShareSDK, and showShare
 * uses that context to open the one-key share screen. callFunction parses the array and routes to
 * a generic one-key share, or to WeChat, QQ or QZone shares that build Platform.ShareParams,
 * resolve the image through parseImagePath and attach a result listener. A bad numeric or image
 * argument is caught and reported as 802 on UserInterface's static listener. QQ and QZone report
 * 801 on success and 802 on failure or cancel, while WeChat reports only its failures.
 */
package com.renvanex.sharesdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renvanex.platform.UserInterface;
import com.renvanex.platform.plugin.ExtendPlugin;

import java.io.FileNotFoundException;
import java.util.HashMap;

import org.json.JSONObject;

public class SharesdkInterface implements ExtendPlugin {

    private static final String TAG = "SharesdkInterface";
    /**
     * Set by init; showShare hands it to oks.show, so sharing before init has no context to show
     * in.
     */
    private Context mContext = null;
    //common function
    public static final String SHARESDK_FUNCTION_SHOW_SHARE = "sharesdk_show_share";
    //wechat share
    public static final String SHARESDK_FUNCTION_SHOW_SHARE_WX = "sharesdk_show_share_wx";
    //qq share
    public static final String SHARESDK_FUNCTION_SHOW_SHARE_QQ = "sharesdk_show_share_qq";
    //qzone share
    public static final String SHARESDK_FUNCTION_SHOW_SHARE_QZONE = "sharesdk_show_share_qzone";
    //wechat session
    private static final int WX_SHARE_SESSION = 1;
    //wechat timeline
    private static final int WX_SHARE_TIMELINE = 2;
    //wechat favorite
    private static final int WX_SHARE_FAVORITE = 3;
    //common share type
    private static final int SHARE_TYPE_TEXT = 1;
    /**
     * Callers pass these codes as the first param: WeChat acts on 1 to 3, QQ on 3, 8 and 9 (only 3
     * sets fields), and QZone on 1, 2 and 8.
     */
    private static final int SHARE_TYPE_IMAGE = 2;
    private static final int SHARE_TYPE_WEBPAGE = 3;
    private static final int SHARE_TYPE_APP = 4;
    private static final int SHARE_TYPE_AUDIO = 5;
    private static final int SHARE_TYPE_VIDEO = 6;
    private static final int SHARE_TYPE_FILE = 7;
    private static final int SHARE_TYPE_EMOTION = 8;
    //wechat share type
    private static final int SHARE_TYPE_EMOJI = 9;

	@Override
	public void init(Context context) {
        Log.d(TAG, "SharesdkInterface on init");
		mContext = context;
        ShareSDK.initSDK(mContext);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRelease() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onLogined() {
	}

	@Override
	public boolean isSupportFunction(String function) {
		boolean result = false;
		// function is dereferenced, so a null name throws NullPointerException instead of
		// returning false.
		if(function.equals(SHARESDK_FUNCTION_SHOW_SHARE)) {
			result = true;
		} else if (function.equals(SHARESDK_FUNCTION_SHOW_SHARE_WX)) {
            result = true;
        } else if (function.equals(SHARESDK_FUNCTION_SHOW_SHARE_QQ)) {
            result = true;
        } else if (function.equals(SHARESDK_FUNCTION_SHOW_SHARE_QZONE)) {
            result = true;
        }
		return result;
	}

	/**
	 * Does nothing; every share function needs parameters, so it must be called through the
	 * two-argument form.
	 */
	@Override
	public void callFunction(String function) {
	}

	@Override
	public void callFunction(String function, String[] param) {
		// Each function reads a fixed number of params: 8 for the generic share, 6 for WeChat, 5
		// for QQ and 7 for QZone; a shorter array throws ArrayIndexOutOfBoundsException, which
		// neither catch handles.
		try {
			if(function.equals(SHARESDK_FUNCTION_SHOW_SHARE))	{
				// These checks are separate ifs, but the four names differ, so at most one share
				// runs per call.
				showShare(param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7]);
			}
            if(function.equals(SHARESDK_FUNCTION_SHOW_SHARE_WX)) {
                showWeChatShare(Integer.parseInt(param[0]), param[1], param[2], param[3], param[4],
                        Integer.parseInt(param[5]));
            }
            if(function.equals(SHARESDK_FUNCTION_SHOW_SHARE_QQ)) {
                showQQShare(Integer.parseInt(param[0]), param[1], param[2], param[3], param[4]);
            }
            if(function.equals(SHARESDK_FUNCTION_SHOW_SHARE_QZONE)) {
                showQzoneShare(Integer.parseInt(param[0]), param[1], param[2], param[3], param[4],
                        param[5], param[6]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            UserInterface.getListener().onCallBack(802, "请检查分享类型传参!!");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            UserInterface.getListener().onCallBack(802, e.getMessage());
		}
	}

    private void parseImagePath(Platform.ShareParams sp, String path) throws FileNotFoundException {
        String http = "http";
        String sdcard = "/mnt/sdcard";
        String data = "/data/data";
        String user = "/data/user";

        if (path.startsWith(http)) {
            sp.setImageUrl(path);
        } else if (path.startsWith(data) || path.startsWith(sdcard) || path.startsWith(user)) {
            sp.setImagePath(path);
        } else {
            throw new FileNotFoundException("请检查分享图片地址传参!!");
        }
    }

	private void showWeChatShare(int shareType, String title, String text, String imagePath,
                                 String url, int shareFlag) throws FileNotFoundException {
        Log.d(TAG, "showWeChatShare start");
        // Title and text are set for every share type; only the image and URL depend on the type.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);

        // Maps local codes to ShareSDK share types: 1 stays 1, 2 stays 2, and webpage code 3
        // becomes 4.
        switch (shareType) {
            case SHARE_TYPE_TEXT:
                sp.setShareType(1);
                break;
            case SHARE_TYPE_IMAGE:
                sp.setShareType(2);
                parseImagePath(sp, imagePath);
                break;
            case SHARE_TYPE_WEBPAGE:
                sp.setShareType(4);
                parseImagePath(sp, imagePath);
                sp.setUrl(url);
                break;
            // Any other code leaves the share type unset and skips image resolution.
            default:
                break;
        }

        Platform weChat = null;
		// shareFlag 1 picks Wechat and 2 picks WechatMoments; 3 only logs, leaving weChat null
		// just like an unknown flag.
		switch (shareFlag) {
		case WX_SHARE_SESSION:
			weChat = ShareSDK.getPlatform(Wechat.NAME);
			break;
		case WX_SHARE_TIMELINE:
			weChat = ShareSDK.getPlatform(WechatMoments.NAME);
			break;
        case WX_SHARE_FAVORITE:
            Log.e(TAG, "微信分享到收藏暂未支持!");
            break;
		default:
			break;
		}

        // Returns without sharing and without any listener callback, so the caller gets no 802 for
        // a bad flag.
        if(weChat == null) {
            Log.e(TAG, "微信分享类型错误!");
            return;
        }

		weChat.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				UserInterface.getListener().onCallBack(802, "微信分享发送失败");
                Log.d(TAG, "微信分享发送失败");
				throwable.printStackTrace();
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                // Success and cancel are only logged; unlike QQ and QZone, no 801 or cancel code
                // reaches the caller.
                JSONObject jObj = new JSONObject(result);
                Log.d(TAG, "微信分享发送成功, paramHashMap: " + jObj.toString());
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
                Log.d(TAG, "微信分享发送取消");
			}
		});
		weChat.share(sp);
	}

    private void showQQShare(int shareType, String title, String text, String imagePath, String url)
            throws FileNotFoundException {
        Log.d(TAG, "showQQShare start");
        Platform.ShareParams sp = new Platform.ShareParams();

        // Only the webpage type sets title, title URL and text; emotion, emoji and other codes
        // send the image alone.
        switch (shareType) {
            case SHARE_TYPE_EMOTION:
                break;
            case SHARE_TYPE_WEBPAGE:
                sp.setTitle(title);
                sp.setTitleUrl(url);
                sp.setText(text);
                break;
            case SHARE_TYPE_EMOJI:
                break;
            default:
                break;
        }

        // Runs for every type, so a bad imagePath aborts any QQ share with FileNotFoundException
        // before the platform is fetched.
        parseImagePath(sp, imagePath);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);

        qq.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				UserInterface.getListener().onCallBack(802, "QQ分享发送失败");
				throwable.printStackTrace();
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				UserInterface.getListener().onCallBack(801, "QQ分享发送成功");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				// Cancel reports the same 802 code as an error and differs only by message.
				UserInterface.getListener().onCallBack(802, "QQ分享发送取消");
			}

		});
		qq.share(sp);
	}

    private void showQzoneShare(int shareType, String title, String text, String imagePath,
            String url, String site, String siteUrl) throws FileNotFoundException {
        Log.d(TAG, "showQzoneShare start");
        Platform.ShareParams sp = new Platform.ShareParams();
        // Text, site and site URL apply to every QZone type.
        sp.setText(text);
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);

        switch (shareType) {
            case SHARE_TYPE_TEXT:
                sp.setTitle(title);
                sp.setTitleUrl(url);
                break;
            case SHARE_TYPE_IMAGE:
                sp.setTitle(title);
                sp.setTitleUrl(url);
                parseImagePath(sp, imagePath);
                break;
            // The emotion type sends the image without a title or title URL.
            case SHARE_TYPE_EMOTION:
                parseImagePath(sp, imagePath);
                break;
            // Other codes, including webpage 3, send only text, site and site URL.
            default:
                break;
        }

        Platform qzone = ShareSDK.getPlatform(QZone.NAME);

        qzone.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                UserInterface.getListener().onCallBack(802, "QZone分享发送失败");
                throwable.printStackTrace();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                UserInterface.getListener().onCallBack(801, "QZone分享发送成功");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                UserInterface.getListener().onCallBack(802, "QZone分享发送取消");
            }

        });
        qzone.share(sp);
    }
	
	/**
	 * Opens ShareSDK's one-key share UI with all eight params set unchanged; the image is given as
	 * a URL directly rather than through parseImagePath, so this path never throws
	 * FileNotFoundException.
	 */
	private void showShare(String title, String titleUrl4QzoneRenren, String text, String imageUrl,
            String url4wx, String comment4QzoneRenren, String site4Qzone, String siteUrl4Qzone) {
		Log.d(TAG, "showShare start");
		OnekeyShare oks = new OnekeyShare();
	    //关闭sso授权
	    oks.disableSSOWhenAuthorize(); 

	    // title标题
	    oks.setTitle(title);
	    // titleUrl是标题的网络链接
	    oks.setTitleUrl(titleUrl4QzoneRenren);
	    // text是分享文本
	    oks.setText(text);
	    //分享网络图片
	    oks.setImageUrl(imageUrl);
	    // 分享链接
	    oks.setUrl(url4wx);
	    // comment是我对这条分享的评论
	    oks.setComment(comment4QzoneRenren);
	    //site是分享此内容的网站名称
	    oks.setSite(site4Qzone);
	    // siteUrl是分享此内容的网站地址
	    oks.setSiteUrl(siteUrl4Qzone);
	    // 启动分享GUI
	    oks.show(mContext);
	}
}
