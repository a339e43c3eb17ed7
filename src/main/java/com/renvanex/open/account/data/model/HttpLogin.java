/*
 * Holds the request and response shapes for a login call. Default Gson maps field names,
 * snake_case included, straight to JSON keys. Response converts into the app's LoginInfo.
 */
package com.renvanex.open.account.data.model;

import com.renvanex.open.account.LoginInfo;

public class HttpLogin {

    public static class Request {
        protected String uid;
        protected String uname;
        protected String session;
        protected String access_token;

        /**
         * Leaves access_token null, and default Gson serialization omits null fields.
         */
        public Request(String uid, String uname, String session) {
            this.uid = uid;
            this.uname = uname;
            this.session = session;
        }

        public Request(String uid, String uname, String session, String access_token) {
            this.uid = uid;
            this.uname = uname;
            this.session = session;
            this.access_token = access_token;
        }
    }


    public static class Response {
        protected String uid;
        protected String session;
        protected String username;
        protected String gid;
        protected String pid;
        protected String refresh_token;

        /**
         * Copies only identity, session and the pid/gid fields. refresh_token is not carried into
         * LoginInfo and is read through getRefreshToken instead.
         */
        public LoginInfo toLoginInfo() {
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.userId = uid;
            loginInfo.userName = username;
            loginInfo.session = session;
            loginInfo.pid = pid;
            loginInfo.gid = gid;
            return loginInfo;
        }

        public String getUserName() {
            return username;
        }

        public String getRefreshToken() {
            return refresh_token;
        }
    }
}
