package com.renvanex.open.account.data.model;

import com.renvanex.open.account.LoginType;

/**
 * QQ登录：the openid as uid, with the QQ access token and the QQ nickname.
 */
public class HttpQQLogin {

    public static class Request extends HttpLogin.Request {
        public Request(String uname, String openid, String token) {
            super(openid, uname, null, token);
        }
    }

    public static HttpEntity<Request> requestEntity(String uname, String openid, String token) {
        return new HttpEntity<Request>(LoginType.TYPE_QQ, new Request(uname, openid, token));
    }
}
