package com.renvanex.open.account.data.model;

import com.renvanex.open.account.LoginType;

/**
 * 通行证登录：the sndaId and session the WOA sign-in gave.
 */
public class HttpWoaLogin {

    public static HttpEntity<HttpLogin.Request> requestEntity(String sndaId, String uname, String session) {
        return new HttpEntity<HttpLogin.Request>(LoginType.TYPE_WOA, new HttpLogin.Request(sndaId, uname, session));
    }
}
