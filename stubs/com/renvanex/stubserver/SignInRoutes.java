/*
 * Stand-in: endpoints of the replacement server (see ReplacementServer): the QQ profile service
 * that the QQ stand-in's UserInfo asks (openapi.qq.example/user/get_user_info). A token of a QQ
 * user in Store.qqUsers answers ret 0 with the nickname; any other answers ret -23 (expired).
 * WeChat sign-in (code and refresh-token exchange) is the SDK server's loginToWx, in AccountRoutes.
 */
package com.renvanex.stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;

final class SignInRoutes implements ReplacementServer.Route {
    private final Store store;

    SignInRoutes(Store store) {
        this.store = store;
    }

    @Override
    public boolean handle(ReplacementServer.Call call) throws IOException {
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
