/*
 * Builds the CY login request body, an HttpEntity tagged TYPE_CY that wraps the account and
 * password. HttpBFLogin reuses the same Request with TYPE_BF instead.
 */
package com.renvanex.open.account.data.model;

import com.renvanex.open.account.LoginType;

/**
 * 橙月登录：the partner account and its password.
 */
public class HttpCYLogin {

    public static class Request {
        protected String account;
        protected String password;

        public Request(String account, String password) {
            this.account = account;
            this.password = password;
        }
    }

    public static HttpEntity<Request> requestEntity(String account, String password) {
        return new HttpEntity<Request>(LoginType.TYPE_CY, new Request(account, password));
    }
}
