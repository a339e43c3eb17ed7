/*
 * Stand-in: endpoints of the replacement server (see ReplacementServer): the SDK account server
 * (sdk.example over HTTPS only, the paths of WoaDataSource, answering Reply JSON {code, message, data, ext}) and
 * the WOA sign-in service that the WOA stand-in (com.renvanex.woa.WoaSdk) calls (woa.example,
 * form posts answering {code, message, ...}). Both work on the one account store (Store.accounts,
 * shared with the passport endpoints) and use the passport's error codes for account errors.
 */
package com.renvanex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

final class AccountRoutes implements ReplacementServer.Route {
    static final int BAD_REQUEST = 1001;
    static final int STALE_SESSION = 1002;
    static final int UNKNOWN_ACCOUNT = 1003;
    static final int WRONG_PASSWORD = 1004;
    static final int REFUSED_TOKEN = 1005;

    private final Store store;
    private final AtomicLong nextUid = new AtomicLong(20000001L);

    AccountRoutes(Store store) {
        this.store = store;
    }

    @Override
    public boolean handle(ReplacementServer.Call call) throws IOException {
        if ("sdk.example".equals(call.host) && call.secure && call.path.startsWith("/account/")) {
            sdk(call, call.path.substring("/account/".length()));
            return true;
        }
        if ("woa.example".equals(call.host) && call.path.startsWith("/woa/")) {
            woa(call, call.path.substring("/woa/".length()));
            return true;
        }
        return false;
    }

    // ---- SDK account server ----

    private void sdk(ReplacementServer.Call call, String op) throws IOException {
        JsonObject data;
        int type;
        try {
            JsonObject entity = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject();
            type = entity.get("loginType").getAsInt();
            data = entity.getAsJsonObject("data");
        } catch (RuntimeException e) {
            data = null;
            type = -1;
        }
        if (data == null || empty(call.query.get("appid"))) {
            reply(call, BAD_REQUEST, "请求参数错误", null, null);
            return;
        }
        switch (op) {
        case "login":
            login(call, type, data);
            break;
        case "loginToWx":
            loginToWx(call, data);
            break;
        case "quickRegist":
            quickRegist(call);
            break;
        case "woaRegist":
            woaRegist(call, data);
            break;
        default:
            call.respond(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void login(ReplacementServer.Call call, int type, JsonObject data) throws IOException {
        if (type == 1) {
            String sndaId = str(data, "uid");
            Store.Account account = store.accountBySndaId(String.valueOf(sndaId));
            if (account == null || !account.sndaId.equals(store.woaSessions.get(String.valueOf(str(data, "session"))))) {
                reply(call, STALE_SESSION, "登录已失效，请重新登录", null, null);
            } else {
                loggedIn(call, type, account.sndaId, account.name, null, null);
            }
        } else if (type == 2 || type == 3) {
            String name = str(data, "account");
            String password = (type == 2 ? store.cyAccounts : store.bfAccounts).get(String.valueOf(name));
            if (password == null) {
                reply(call, UNKNOWN_ACCOUNT, "账号不存在", null, null);
            } else if (!password.equals(str(data, "password"))) {
                reply(call, WRONG_PASSWORD, "密码错误", null, null);
            } else {
                loggedIn(call, type, name, name, null, null);
            }
        } else if (type == 5) {
            Store.SignInUser user = store.qqUsers.get(String.valueOf(str(data, "uid")));
            if (user == null || !user.token.equals(str(data, "access_token"))) {
                reply(call, REFUSED_TOKEN, "QQ授权已失效", null, null);
            } else {
                loggedIn(call, type, user.openid, user.nickname, user.openid, null);
            }
        } else {
            reply(call, BAD_REQUEST, "不支持的登录方式", null, null);
        }
    }

    /** A WeChat code (used once) or a refresh token from an earlier login; a new refresh token each time. */
    private void loginToWx(ReplacementServer.Call call, JsonObject data) throws IOException {
        String code = str(data, "code");
        String refreshToken = str(data, "refresh_token");
        Store.SignInUser user = !empty(code) ? store.wxCodes.remove(code)
                : !empty(refreshToken) ? store.wxRefreshTokens.remove(refreshToken) : null;
        if (user == null) {
            reply(call, REFUSED_TOKEN, "微信授权已失效", null, null);
            return;
        }
        String newToken = UUID.randomUUID().toString();
        store.wxRefreshTokens.put(newToken, user);
        loggedIn(call, 6, user.openid, user.nickname, user.openid, newToken);
    }

    private void loggedIn(ReplacementServer.Call call, int type, String gid, String name, String pid,
            String refreshToken) throws IOException {
        String uid = store.sdkUids.computeIfAbsent(type + ":" + gid, k -> String.valueOf(nextUid.getAndIncrement()));
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", uid);
        answer.addProperty("session", UUID.randomUUID().toString().replace("-", ""));
        answer.addProperty("username", name);
        answer.addProperty("gid", gid);
        answer.addProperty("pid", pid);
        answer.addProperty("refresh_token", refreshToken);
        reply(call, 0, "", answer, refreshToken);
    }

    private void quickRegist(ReplacementServer.Call call) throws IOException {
        Store.Account account;
        do {
            account = store.addAccount("guest" + (100000 + ThreadLocalRandom.current().nextInt(900000)),
                    Long.toString(ThreadLocalRandom.current().nextLong(Long.MAX_VALUE), 36).substring(0, 8));
        } while (account == null);
        JsonObject answer = new JsonObject();
        answer.addProperty("account", account.name);
        answer.addProperty("password", account.password);
        reply(call, 0, "", answer, null);
    }

    private void woaRegist(ReplacementServer.Call call, JsonObject data) throws IOException {
        Store.Account account = store.accountBySndaId(String.valueOf(store.woaSessions.get(String.valueOf(str(data, "session")))));
        if (account == null) {
            reply(call, STALE_SESSION, "登录已失效，请重新登录", null, null);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", store.sdkUids.computeIfAbsent("1:" + account.sndaId,
                k -> String.valueOf(nextUid.getAndIncrement())));
        reply(call, 0, "", answer, null);
    }

    private static void reply(ReplacementServer.Call call, int code, String message, JsonObject data, String ext)
            throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        reply.addProperty("ext", ext);
        call.json(reply.toString());
    }

    // ---- WOA sign-in service ----

    private void woa(ReplacementServer.Call call, String op) throws IOException {
        JsonObject answer = new JsonObject();
        switch (op) {
        case "login": {
            Store.Account account = find(call.param("account"));
            if (account == null) {
                woaFailure(call, PassportRoutes.UNKNOWN_ACCOUNT, "账号不存在");
            } else if (!account.password.equals(call.param("password"))) {
                woaFailure(call, PassportRoutes.WRONG_PASSWORD, "密码错误");
            } else {
                answer.addProperty("sessionId", woaSession(account));
                answer.addProperty("sndaId", account.sndaId);
                woaSuccess(call, answer);
            }
            break;
        }
        case "register": {
            String name = call.param("account");
            String password = call.param("password");
            Store.Account account = empty(name) || empty(password) || find(name) != null ? null
                    : store.addAccount(name, password);
            if (account == null) {
                woaFailure(call, empty(name) || empty(password) ? PassportRoutes.BAD_REQUEST : PassportRoutes.NAME_TAKEN,
                        empty(name) || empty(password) ? "请输入账号和密码" : "账号已被注册");
            } else {
                answer.addProperty("sndaId", account.sndaId);
                answer.addProperty("account", account.name);
                answer.addProperty("password", account.password);
                woaSuccess(call, answer);
            }
            break;
        }
        case "checkAccountExist": {
            Store.Account account = find(call.param("account"));
            answer.addProperty("exist", account != null);
            answer.addProperty("account", account == null ? call.param("account") : account.name);
            woaSuccess(call, answer);
            break;
        }
        case "getSmsCaptcha": {
            String phone = call.param("phone");
            if (phone == null || !phone.matches("1\\d{10}") || empty(call.param("password"))) {
                woaFailure(call, PassportRoutes.BAD_REQUEST, "手机号码格式错误");
            } else if (find(phone) != null) {
                woaFailure(call, PassportRoutes.NAME_TAKEN, "该手机号已注册");
            } else {
                String key = UUID.randomUUID().toString();
                String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
                store.smsCodes.put(key, new Store.SmsCode(phone, code));
                store.smsInbox.put(phone, code);
                String uuid = UUID.randomUUID().toString();
                store.woaPhoneRegistrations.put(uuid, new String[] {phone, call.param("password"), key});
                answer.addProperty("uuid", uuid);
                woaSuccess(call, answer);
            }
            break;
        }
        case "registerBySmsCaptcha": {
            String[] pending = store.woaPhoneRegistrations.get(String.valueOf(call.param("uuid")));
            Store.SmsCode sms = pending == null ? null : store.smsCodes.get(pending[2]);
            if (sms == null || System.currentTimeMillis() >= sms.expiresAt) {
                woaFailure(call, PassportRoutes.SMS_CODE_EXPIRED, "短信验证码已过期");
            } else if (!sms.code.equals(call.param("smsCode"))) {
                woaFailure(call, PassportRoutes.SMS_CODE_WRONG, "短信验证码错误");
            } else {
                Store.Account account = store.addAccount(pending[0], pending[1]);
                if (account == null) {
                    woaFailure(call, PassportRoutes.NAME_TAKEN, "该手机号已注册");
                    break;
                }
                store.woaPhoneRegistrations.remove(call.param("uuid"));
                store.smsCodes.remove(pending[2]);
                account.phone = pending[0];
                account.phoneLogin = true;
                String session = woaSession(account);
                answer.addProperty("token", session);
                answer.addProperty("sessionId", session);
                answer.addProperty("sndaId", account.sndaId);
                woaSuccess(call, answer);
            }
            break;
        }
        case "resetPassword": {
            Store.Account account = find(call.param("account"));
            Store.SmsCode sms = store.smsCodes.get(String.valueOf(call.param("sessionKey")));
            if (account == null) {
                woaFailure(call, PassportRoutes.UNKNOWN_ACCOUNT, "账号不存在");
            } else if (account.phone == null || sms == null || !sms.provesPhone(account.phone)) {
                woaFailure(call, PassportRoutes.SMS_NOT_VALIDATED, "短信验证码未通过验证");
            } else if (empty(call.param("password"))) {
                woaFailure(call, PassportRoutes.BAD_REQUEST, "请输入新密码");
            } else {
                store.smsCodes.remove(call.param("sessionKey"));
                account.password = call.param("password");
                woaSuccess(call, answer);
            }
            break;
        }
        default:
            call.respond(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The account of a name, or of a phone number set as its login name. */
    private Store.Account find(String name) {
        Store.Account account = name == null ? null : store.accounts.get(name);
        if (account == null && name != null) {
            for (Store.Account a : store.accounts.values()) {
                if (a.phoneLogin && name.equals(a.phone)) {
                    return a;
                }
            }
        }
        return account;
    }

    private String woaSession(Store.Account account) {
        String session = UUID.randomUUID().toString().replace("-", "");
        store.woaSessions.put(session, account.sndaId);
        return session;
    }

    private static void woaSuccess(ReplacementServer.Call call, JsonObject answer) throws IOException {
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        call.json(answer.toString());
    }

    private static void woaFailure(ReplacementServer.Call call, int code, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        call.json(answer.toString());
    }

    private static String str(JsonObject data, String name) {
        JsonElement e = data.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
