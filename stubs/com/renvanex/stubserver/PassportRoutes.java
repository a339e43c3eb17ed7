/*
 * Stand-in: endpoints of the replacement server (see ReplacementServer).
 */
package com.renvanex.stubserver;

import java.io.IOException;

final class PassportRoutes implements ReplacementServer.Route {
    private final Store store;

    PassportRoutes(Store store) {
        this.store = store;
    }

    @Override
    public boolean handle(ReplacementServer.Call call) throws IOException {
        return false;
    }
}
