/*
 * Builds the quick registration request and reads its answer. The request is only a TYPE_WOA
 * envelope, and the reply's data carries the generated account and password.
 */
package com.renvanex.open.account.data.model;

import com.renvanex.open.account.LoginType;

/**
 * 快速注册：the server makes a WOA account and answers its name and password.
 */
public class HttpWoaQuickRegist {

    /**
     * Has no fields; the quick registration request carries only the envelope's login type.
     */
    public static class Request {
    }

    /**
     * Filled from the reply's data with the account name and password the server generated.
     */
    public static class Response {
        protected String account;
        protected String password;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    public static HttpEntity<Request> requestEntity() {
        return new HttpEntity<Request>(LoginType.TYPE_WOA, new Request());
    }
}
