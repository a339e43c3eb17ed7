package com.renvanex.open.account.data.model;

import com.renvanex.open.account.LoginType;

/**
 * 暴风登录：the same request as CY, for the BF partner.
 */
public class HttpBFLogin {

    public static HttpEntity<HttpCYLogin.Request> requestEntity(String account, String password) {
        return new HttpEntity<HttpCYLogin.Request>(LoginType.TYPE_BF, new HttpCYLogin.Request(account, password));
    }
}
