/*
 * Stand-in: the in-memory state of the replacement server (see ReplacementServer), kept in one
 * place so that the passport, SDK account and sign-in endpoints serve one set of accounts.
 */
package com.renvanex.stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
    /** Files served for plain downloads, by path. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
}
