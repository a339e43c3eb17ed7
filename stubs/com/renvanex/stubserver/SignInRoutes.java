/*
 * Stand-in: endpoints of the replacement server (see ReplacementServer).
 */
package com.renvanex.stubserver;

import java.io.IOException;

final class SignInRoutes implements ReplacementServer.Route {
    private final Store store;

    SignInRoutes(Store store) {
        this.store = store;
    }

    @Override
    public boolean handle(ReplacementServer.Call call) throws IOException {
        return false;
    }
}
