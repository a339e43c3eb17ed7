/*
 * Stand-in for the WOA sign-in SDK: the session of the account signed in last.
 */
package com.renvanex.woa;

public class TokenInfo {
    private final String sessionId;

    TokenInfo(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
