package com.renvanex.open.account.data.model;

import com.renvanex.open.account.LoginType;

/**
 * 微信登录：an authorization code from WeChat, or the refresh token of an earlier login.
 */
public class HttpWXLogin {

    public static class Request {
        protected String code;
        protected String refresh_token;

        public Request(String code, String refreshToken) {
            this.code = code;
            this.refresh_token = refreshToken;
        }
    }

    public static HttpEntity<Request> requestEntity(String code, String refreshToken) {
        return new HttpEntity<Request>(LoginType.TYPE_WX, new Request(code, refreshToken));
    }
}
