/*
 * Stand-in: endpoints of the replacement server (see ReplacementServer): the QQ profile service
 * that the QQ stand-in's UserInfo asks (openapi.qq.example/user/get_user_info). A token of a QQ
 * user in Store.qqUsers answers ret 0 with the nickname; any other answers ret -23 (expired).
 * WeChat sign-in (code and refresh-token exchange) is the SDK server's loginToWx, in AccountRoutes.
 * Also TT's permission page (auth.example/appcfg/appauth/<appid>): plain HTML for that app id
 * whose OK and Cancel call the bridge TTSDKPermissionActivity registers (GamePermission).
 */
package com.renvanex.stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class SignInRoutes implements ReplacementServer.Route {
    private final Store store;

    SignInRoutes(Store store) {
        this.store = store;
    }

    @Override
    public boolean handle(ReplacementServer.Call call) throws IOException {
        if ("auth.example".equals(call.host) && call.path.matches("/appcfg/appauth/\\d+")) {
            String appId = call.path.substring("/appcfg/appauth/".length());
            String page = "<html><head><meta charset=\"utf-8\"></head><body>"
                    + "<p>应用 " + appId + " 请求使用你的 TT 账号信息</p>"
                    + "<button onclick=\"GamePermission.onOK()\">确定</button> "
                    + "<button onclick=\"GamePermission.onCancel()\">取消</button></body></html>";
            call.respond(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (!"openapi.qq.example".equals(call.host) || !"/user/get_user_info".equals(call.path)) {
            return false;
        }
        Store.SignInUser user = store.qqUsers.get(String.valueOf(call.param("openid")));
        JsonObject answer = new JsonObject();
        if (user == null || !user.token.equals(call.param("access_token"))) {
            answer.addProperty("ret", -23);
            answer.addProperty("msg", "token is invalid");
        } else {
            answer.addProperty("ret", 0);
            answer.addProperty("msg", "");
            answer.addProperty("nickname", user.nickname);
        }
        call.json(answer.toString());
        return true;
    }
}
