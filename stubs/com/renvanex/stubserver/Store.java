/*
 * Stand-in: the in-memory state of the replacement server (see ReplacementServer), kept in one
 * place so that the passport, SDK account and sign-in endpoints serve one set of accounts.
 */
package com.renvanex.stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
    /** Files served for plain downloads, by path. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Accounts, by account name; one store for the WOA sign-in, passport and SDK account servers. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();

    private final AtomicLong nextSndaId = new AtomicLong(1000000001L);

    /** One user account. */
    public static final class Account {
        public final String name;
        public final String sndaId;
        public volatile String password;
        public volatile String phone;
        public volatile String email;
        public volatile String realName;
        public volatile String idCard;

        Account(String name, String password, String sndaId) {
            this.name = name;
            this.password = password;
            this.sndaId = sndaId;
        }
    }

    /** Adds an account with a new sndaId, or returns null when the name is taken. */
    public synchronized Account addAccount(String name, String password) {
        if (accounts.containsKey(name)) {
            return null;
        }
        Account account = new Account(name, password, String.valueOf(nextSndaId.getAndIncrement()));
        accounts.put(name, account);
        return account;
    }

    public Account accountBySndaId(String sndaId) {
        for (Account account : accounts.values()) {
            if (account.sndaId.equals(sndaId)) {
                return account;
            }
        }
        return null;
    }
}
