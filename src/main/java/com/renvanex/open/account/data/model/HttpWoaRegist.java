package com.renvanex.open.account.data.model;

import com.renvanex.open.account.LoginType;

/**
 * A WOA account registered by SMS code, made known to the SDK server by its WOA session.
 */
public class HttpWoaRegist {

    public static class Request {
        protected String session;

        public Request(String session) {
            this.session = session;
        }
    }

    public static class Response {
        protected String uid;
    }

    public static HttpEntity<Request> requestEntity(String session) {
        return new HttpEntity<Request>(LoginType.TYPE_WOA, new Request(session));
    }
}
