/*
 * Stand-in: the in-memory state of the replacement server (see ReplacementServer), kept in one
 * place so that the passport, SDK account and sign-in endpoints serve one set of accounts.
 */
package com.renvanex.stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
    /** Files served for plain downloads, by path. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** SNS pictures uploaded, by name ("<name>.jpg"). */
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    /** More fields for the data object of the picture upload's answer (none unless a test sets them). */
    public volatile String pictureAnswerExtra = "";

    /** SNS posts, by id. */
    public final Map<String, SnsPost> posts = new ConcurrentHashMap<>();

    /** TT tokens the TT server has issued, by user id; an SNS post must carry its user's token. */
    public final Map<Long, Long> ttTokens = new ConcurrentHashMap<>();

    /** Whether the TT client issued this token to this user (neither 0). */
    public boolean ttTokenIssued(long user, long token) {
        Long issued = ttTokens.get(user);
        return user != 0 && token != 0 && issued != null && issued == token;
    }

    /** One SNS post: its author, text and picture URLs. */
    public static final class SnsPost {
        public final long userId;
        public final String content;
        public final List<String> pictures;

        SnsPost(long userId, String content, List<String> pictures) {
            this.userId = userId;
            this.content = content;
            this.pictures = pictures;
        }
    }

    /** Accounts, by account name; one store for the WOA sign-in, passport and SDK account servers. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();

    /** SMS codes sent, by smsSessionKey (passport sendCode; validCode marks them validated). */
    public final Map<String, SmsCode> smsCodes = new ConcurrentHashMap<>();

    /** The last SMS code each phone received, as the phone would show it. */
    public final Map<String, String> smsInbox = new ConcurrentHashMap<>();

    /** Image captcha codes, by sessionKey, as the image shows them. */
    public final Map<String, String> imageCaptchas = new ConcurrentHashMap<>();

    /** One SMS code sent to a phone; it expires after five minutes. */
    public static final class SmsCode {
        public final String phone;
        public final String code;
        public final long expiresAt = System.currentTimeMillis() + 5 * 60 * 1000;
        public volatile boolean validated;

        SmsCode(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }

        /** Validated for this phone and not expired: proof that the phone's owner asks. */
        public boolean provesPhone(String phone) {
            return validated && this.phone.equals(phone) && System.currentTimeMillis() < expiresAt;
        }
    }

    /** WOA sign-in sessions the WOA sign-in issued: session -> sndaId. */
    public final Map<String, String> woaSessions = new ConcurrentHashMap<>();

    /** SDK account server: its users (login type + ":" + third-party id -> uid). */
    public final Map<String, String> sdkUids = new ConcurrentHashMap<>();

    /** Partner accounts of CY and BF (name -> password), added by a test or the example. */
    public final Map<String, String> cyAccounts = new ConcurrentHashMap<>();
    public final Map<String, String> bfAccounts = new ConcurrentHashMap<>();

    /** WOA phone registrations waiting for their SMS code: uuid -> {phone, password, smsSessionKey}. */
    public final Map<String, String[]> woaPhoneRegistrations = new ConcurrentHashMap<>();

    /** QQ users by openid, as the QQ app that a test or the example plays signs them in. */
    public final Map<String, SignInUser> qqUsers = new ConcurrentHashMap<>();

    /** WeChat: authorization codes (each used once) and refresh tokens, each -> its user. */
    public final Map<String, SignInUser> wxCodes = new ConcurrentHashMap<>();
    public final Map<String, SignInUser> wxRefreshTokens = new ConcurrentHashMap<>();

    /** A QQ or WeChat user: openid, access token (QQ) and nickname. */
    public static final class SignInUser {
        public final String openid;
        public final String token;
        public final String nickname;

        public SignInUser(String openid, String token, String nickname) {
            this.openid = openid;
            this.token = token;
            this.nickname = nickname;
        }
    }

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
        /** Whether the bound phone / email also serves as a login name (passport). */
        public volatile boolean phoneLogin;
        public volatile boolean emailLogin;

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
