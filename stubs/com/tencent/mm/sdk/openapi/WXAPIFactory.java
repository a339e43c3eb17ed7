/*
 * Stand-in for the WeChat SDK. The WeChat app (played by the test or the example) gets each
 * request as an activity intent for its package, with the extras named here; it answers by
 * starting the game's <package>.wxapi.WXEntryActivity with the answer's extras, which
 * handleIntent reads.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String EXTRA_CALLER_PACKAGE = "wx_caller_package";
    public static final String EXTRA_COMMAND_TYPE = "wx_command_type";
    public static final String EXTRA_SCOPE = "wx_auth_scope";
    public static final String EXTRA_STATE = "wx_auth_state";
    /** Present only in an answer. */
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_ERR_STR = "wx_err_str";
    public static final String EXTRA_CODE = "wx_auth_code";

    /**
     * The appId argument is ignored in this stub, unlike the WeChat SDK, which keeps it for the
     * API it returns.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    private static final class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * This stub always returns true and checks neither the request's arguments nor the WeChat
         * app; the WeChat SDK returns false when a request fails its checks.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setPackage(WECHAT_PACKAGE);
            intent.putExtra(EXTRA_CALLER_PACKAGE, context.getPackageName());
            intent.putExtra(EXTRA_COMMAND_TYPE, req.getType());
            if (req instanceof SendAuth.Req) {
                intent.putExtra(EXTRA_SCOPE, ((SendAuth.Req) req).scope);
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != SendAuth.COMMAND_TYPE) {
                return false;
            }
            if (intent.hasExtra(EXTRA_ERR_CODE)) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                resp.code = intent.getStringExtra(EXTRA_CODE);
                handler.onResp(resp);
            } else {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = intent.getStringExtra(EXTRA_SCOPE);
                req.state = intent.getStringExtra(EXTRA_STATE);
                handler.onReq(req);
            }
            return true;
        }
    }
}
