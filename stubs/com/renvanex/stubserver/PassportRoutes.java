/*
 * Stand-in: endpoints of the replacement server (see ReplacementServer): the passport servers
 * that com.renvanex.passport's actions call (registration, security and real-name hosts), over
 * HTTPS only. Routed by path whatever the host. Answers in the JSON each action parses: "status"/"message" for the
 * registration paths, "return_code"/"return_message" (data in "data") for the others; every
 * string value is URL-encoded, as the client URL-decodes the whole answer. The "signature"
 * parameter is ignored. State: Store.accounts, Store.smsCodes / smsInbox (an SMS code reaches
 * the phone's inbox, not the answer), Store.imageCaptchas; here the bind details and the
 * login-name query keys.
 */
package com.renvanex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

final class PassportRoutes implements ReplacementServer.Route {
    static final int BAD_REQUEST = -10100001;
    static final int UNKNOWN_ACCOUNT = -10302001;
    static final int WRONG_PASSWORD = -10302002;
    static final int NAME_TAKEN = -10302003;
    static final int IMAGE_CODE_WRONG = -10301001;
    static final int SMS_CODE_WRONG = -10519001;
    static final int SMS_CODE_EXPIRED = -10519002;
    static final int SMS_NOT_VALIDATED = -10519003;
    static final int NO_BOUND_PHONE = -10519005;
    static final int NOT_BOUND = -10519006;
    static final int QUERY_KEY_WRONG = -10519007;
    static final int REAL_NAME = -10408721;

    private static final String PATH_REAL_NAME = "/index.php/v1/ext/Woa/";
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private final Store store;
    /** Bind details (binding app, verify type, time, IP), by sndaId + "/mobile" or "/email". */
    private final Map<String, String[]> binds = new ConcurrentHashMap<>();
    /** Login-name query keys: key -> sndaId + "/mobile/" + phone or "/email/" + email. */
    private final Map<String, String> queryKeys = new ConcurrentHashMap<>();
    /** Name registrations per client IP: after the first, an image captcha is needed. */
    private final Map<String, Integer> registrations = new ConcurrentHashMap<>();

    PassportRoutes(Store store) {
        this.store = store;
    }

    @Override
    public boolean handle(ReplacementServer.Call call) throws IOException {
        String path = call.path;
        if (!call.secure) {
            return false;
        }
        if (path.startsWith(PATH_REAL_NAME)) {
            return realName(call, path.substring(PATH_REAL_NAME.length()));
        }
        switch (path) {
        case "/user/validate-code.json":
            imageCaptcha(call);
            return true;
        case "/user/existence/username":
        case "/user/existence/email":
        case "/user/existence/mobile":
            existence(call, path.substring("/user/existence/".length()));
            return true;
        case "/user/register/quick.json":
        case "/user/register/username.json":
            register(call, path.endsWith("quick.json"));
            return true;
        case "/msc/info/sendCode":
            sendCode(call);
            return true;
        case "/msc/info/validCode":
            validCode(call);
            return true;
        case "/msc/info/bindPhoneNew":
        case "/msc/info/bindEmailNew":
            bind(call, path.contains("Phone") ? "mobile" : "email");
            return true;
        case "/authen/realInfoPhone/query":
        case "/authen/realInfoEmail/query":
            queryBinded(call, path.contains("Phone") ? "mobile" : "email");
            return true;
        case "/msc/user/newModifyPwd":
            modifyPassword(call);
            return true;
        case "/msc/info/querySndaIdByPhone":
            accountsOfPhone(call);
            return true;
        case "/msc/user/querybindLoginPhoneStatus":
        case "/msc/user/querybindLoginEmailStatus":
            queryLoginName(call, path.contains("Phone") ? "mobile" : "email");
            return true;
        case "/msc/user/bindLoginPhone":
        case "/msc/user/bindLoginEmail":
            setLoginName(call, path.contains("Phone") ? "mobile" : "email");
            return true;
        default:
        }
        if (path.startsWith("/user/validate-code/") && path.endsWith(".png")) {
            String code = store.imageCaptchas.get(path.substring("/user/validate-code/".length(), path.length() - 4));
            if (code == null) {
                return false;
            }
            call.respond(200, "image/png", image(code));
            return true;
        }
        return false;
    }

    // ---- registration host: "status" / "message" ----

    private void imageCaptcha(ReplacementServer.Call call) throws IOException {
        String key = UUID.randomUUID().toString().replace("-", "");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(ThreadLocalRandom.current().nextInt(32)));
        }
        store.imageCaptchas.put(key, code.toString());
        JsonObject answer = status(0, "");
        answer.addProperty("sessionKey", key);
        answer.addProperty("isNeedValidateCode", registrations.containsKey(ip(call, "userIp")));
        answer.addProperty("imgSrc", "https://" + call.host + "/user/validate-code/" + key + ".png");
        send(call, answer);
    }

    private void existence(ReplacementServer.Call call, String kind) throws IOException {
        String input = call.param("username");
        if (empty(input)) {
            send(call, status(BAD_REQUEST, "请输入账号"));
            return;
        }
        boolean existing = store.accounts.containsKey(input);
        for (Store.Account a : store.accounts.values()) {
            existing |= "mobile".equals(kind) && a.phoneLogin && input.equals(a.phone)
                    || "email".equals(kind) && a.emailLogin && input.equals(a.email);
        }
        JsonObject answer = status(0, "");
        answer.addProperty("existing", existing);
        if (existing && "username".equals(kind)) {
            TreeSet<String> names = new TreeSet<>();
            while (names.size() < 2) {
                String name = input + ThreadLocalRandom.current().nextInt(100, 1000);
                if (!store.accounts.containsKey(name)) {
                    names.add(name);
                }
            }
            answer.addProperty("recommendNames", String.join(",", names));
        }
        send(call, answer);
    }

    private void register(ReplacementServer.Call call, boolean quick) throws IOException {
        if (quick) {
            Store.Account account;
            do {
                account = store.addAccount("bf" + ThreadLocalRandom.current().nextInt(10000000, 100000000),
                        Long.toString(ThreadLocalRandom.current().nextLong(1L << 40, 1L << 45), 36));
            } while (account == null);
            JsonObject answer = status(0, "");
            answer.addProperty("bfAccount", account.name);
            answer.addProperty("password", account.password);
            answer.addProperty("sndaId", account.sndaId);
            answer.addProperty("ptId", account.name);
            send(call, answer);
            return;
        }
        String name = call.param("userName");
        String password = call.param("password");
        String sessionKey = call.param("sessionKey");
        String code = call.param("validateCode");
        String ip = ip(call, "userIp");
        if (empty(name) || empty(password)) {
            send(call, status(BAD_REQUEST, "请输入账号和密码"));
            return;
        }
        boolean phone = name.matches("1\\d{10}");
        if (phone) {
            Store.SmsCode sms = store.smsCodes.get(String.valueOf(sessionKey));
            int error = smsError(sms, code);
            if (error != 0 || !sms.phone.equals(name)) {
                send(call, status(error != 0 ? error : SMS_CODE_WRONG, "短信验证码错误"));
                return;
            }
        } else {
            String captcha = sessionKey == null ? null : store.imageCaptchas.remove(sessionKey);
            if (captcha != null ? !captcha.equalsIgnoreCase(code) : registrations.containsKey(ip)) {
                send(call, status(IMAGE_CODE_WRONG, "图片验证码错误"));
                return;
            }
        }
        Store.Account account = store.addAccount(name, password);
        if (account == null) {
            send(call, status(NAME_TAKEN, "账号已被注册"));
            return;
        }
        if (phone) {
            store.smsCodes.remove(sessionKey);
            account.phone = name;
            account.phoneLogin = true;
        } else {
            registrations.merge(ip, 1, Integer::sum);
        }
        JsonObject answer = status(0, "");
        answer.addProperty("sndaId", account.sndaId);
        answer.addProperty("username", account.name);
        send(call, answer);
    }

    // ---- security host: "return_code" / "return_message", data in "data" ----

    private void sendCode(ReplacementServer.Call call) throws IOException {
        String phone = call.param("mobile");
        String login = call.param("loginAccount");
        if (phone == null) {
            Store.Account account = login == null ? null : store.accounts.get(login);
            if (account == null) {
                send(call, code(UNKNOWN_ACCOUNT, "账号不存在"));
                return;
            }
            if (account.phone == null) {
                send(call, code(NO_BOUND_PHONE, "账号未绑定手机"));
                return;
            }
            phone = account.phone;
        } else if (!phone.matches("1\\d{10}")) {
            send(call, code(BAD_REQUEST, "手机号码格式错误"));
            return;
        }
        String key = UUID.randomUUID().toString();
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        store.smsCodes.put(key, new Store.SmsCode(phone, code));
        store.smsInbox.put(phone, code);
        JsonObject data = new JsonObject();
        data.addProperty("smsSessionKey", key);
        send(call, code(0, "", data));
    }

    private void validCode(ReplacementServer.Call call) throws IOException {
        Store.SmsCode sms = store.smsCodes.get(String.valueOf(call.param("smsSessionKey")));
        int error = smsError(sms, call.param("vcode"));
        if (error != 0) {
            send(call, code(error, error == SMS_CODE_WRONG ? "短信验证码错误" : "短信验证码已过期"));
            return;
        }
        sms.validated = true;
        send(call, code(0, ""));
    }

    private void bind(ReplacementServer.Call call, String type) throws IOException {
        Store.Account account = bySndaId(call);
        String target = call.param(type);
        if (account == null) {
            send(call, code(UNKNOWN_ACCOUNT, "账号不存在"));
        } else if ("mobile".equals(type) && !proves(call, target)) {
            send(call, code(SMS_NOT_VALIDATED, "短信验证码未通过验证"));
        } else if ("email".equals(type) && (target == null || !target.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            send(call, code(BAD_REQUEST, "邮箱格式错误"));
        } else {
            if ("mobile".equals(type)) {
                store.smsCodes.remove(call.param("smsSessionKey"));
                account.phone = target;
            } else {
                account.email = target;
            }
            binds.put(account.sndaId + "/" + type, new String[] {String.valueOf(call.param("appId")),
                    "mobile".equals(type) ? "sms" : "email", now(), String.valueOf(call.param("clientIp"))});
            send(call, code(0, ""));
        }
    }

    private void queryBinded(ReplacementServer.Call call, String type) throws IOException {
        Store.Account account = bySndaId(call);
        if (account == null) {
            send(call, code(UNKNOWN_ACCOUNT, "账号不存在"));
            return;
        }
        String target = "mobile".equals(type) ? account.phone : account.email;
        JsonObject data = new JsonObject();
        if (target != null) {
            String key = "mobile".equals(type) ? "phone" : "email";
            String[] details = binds.getOrDefault(account.sndaId + "/" + type, new String[] {"", "", "", ""});
            for (String prefix : new String[] {"p", "v"}) {
                data.addProperty(prefix + key, target);
                data.addProperty(prefix + "fromId", details[0]);
                data.addProperty(prefix + "verifyType", details[1]);
                data.addProperty(prefix + ("p".equals(prefix) ? "valiDateTime" : "validateTime"), details[2]);
                data.addProperty(prefix + "effectTime", details[2]);
                data.addProperty(prefix + "lastUpdateIp", details[3]);
            }
        }
        send(call, code(0, "", data));
    }

    private void modifyPassword(ReplacementServer.Call call) throws IOException {
        Store.Account account = store.accounts.get(String.valueOf(call.param("username")));
        String newPassword = call.param("newPwd");
        if (account == null) {
            send(call, code(UNKNOWN_ACCOUNT, "账号不存在"));
        } else if (!account.password.equals(call.param("oldPwd"))) {
            send(call, code(WRONG_PASSWORD, "原密码错误"));
        } else if (empty(newPassword)) {
            send(call, code(BAD_REQUEST, "请输入新密码"));
        } else {
            account.password = newPassword;
            send(call, code(0, ""));
        }
    }

    private void accountsOfPhone(ReplacementServer.Call call) throws IOException {
        String phone = call.param("mobile");
        if (!proves(call, phone)) {
            send(call, code(SMS_NOT_VALIDATED, "短信验证码未通过验证"));
            return;
        }
        TreeSet<String> names = new TreeSet<>();
        for (Store.Account a : store.accounts.values()) {
            if (phone.equals(a.phone)) {
                names.add(a.name);
            }
        }
        JsonArray list = new JsonArray();
        for (String name : names) {
            list.add(name);
        }
        JsonObject data = new JsonObject();
        data.add("bfAccount", list);
        send(call, code(0, "", data));
    }

    private void queryLoginName(ReplacementServer.Call call, String type) throws IOException {
        Store.Account account = bySndaId(call);
        String target = call.param(type);
        if (account == null) {
            send(call, code(UNKNOWN_ACCOUNT, "账号不存在"));
        } else if (target == null || !target.equals("mobile".equals(type) ? account.phone : account.email)) {
            send(call, code(NOT_BOUND, "mobile".equals(type) ? "该手机未绑定此账号" : "该邮箱未绑定此账号"));
        } else {
            String key = UUID.randomUUID().toString();
            queryKeys.put(key, account.sndaId + "/" + type + "/" + target);
            JsonObject answer = code(0, "");
            answer.addProperty("querySessionKey", key);
            answer.addProperty("status", ("mobile".equals(type) ? account.phoneLogin : account.emailLogin) ? 1 : 0);
            send(call, answer);
        }
    }

    private void setLoginName(ReplacementServer.Call call, String type) throws IOException {
        Store.Account account = bySndaId(call);
        String target = call.param(type);
        String asked = queryKeys.remove(String.valueOf(call.param("querySessionKey")));
        if (account == null || !(account.sndaId + "/" + type + "/" + target).equals(asked)) {
            send(call, code(QUERY_KEY_WRONG, "请先查询登录状态"));
            return;
        }
        boolean mobile = "mobile".equals(type);
        if (mobile && !proves(call, target)) {
            send(call, code(SMS_NOT_VALIDATED, "短信验证码未通过验证"));
            return;
        }
        for (Store.Account a : store.accounts.values()) {
            boolean uses = target.equals(a.name) || (mobile ? a.phoneLogin && target.equals(a.phone)
                    : a.emailLogin && target.equals(a.email));
            if (a != account && uses) {
                send(call, code(NAME_TAKEN, "已被其他账号用作登录名"));
                return;
            }
        }
        if (mobile) {
            account.phoneLogin = true;
        } else {
            account.emailLogin = true;
        }
        send(call, code(0, ""));
    }

    // ---- real-name host: POST {"data":{...}} with URL-encoded values ----

    private boolean realName(ReplacementServer.Call call, String what) throws IOException {
        boolean set = "setRealNameInfo".equals(what);
        if (!set && !"queryRealNameInfo".equals(what)) {
            return false;
        }
        JsonObject data = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        Store.Account account = store.accounts.get(decoded(data, "UserName"));
        if (set) {
            String name = decoded(data, "RoleID");
            String idCard = decoded(data, "IDCard");
            if (account == null) {
                send(call, code(UNKNOWN_ACCOUNT, "账号不存在"));
            } else if (empty(name) || !validIdCard(idCard)) {
                send(call, code(REAL_NAME, "身份信息校验未通过"));
            } else {
                account.realName = name;
                account.idCard = idCard.toUpperCase();
                send(call, code(0, ""));
            }
        } else if (account == null) {
            send(call, code(UNKNOWN_ACCOUNT, "账号不存在"));
        } else if (account.realName == null) {
            send(call, code(REAL_NAME, "未实名认证"));
        } else {
            JsonObject content = new JsonObject();
            content.addProperty("Content", account.realName + "|" + account.idCard);
            send(call, code(0, "", content));
        }
        return true;
    }

    /** An 18-character resident identity number: 17 digits and the ISO 7064 MOD 11-2 check. */
    static boolean validIdCard(String id) {
        // Only the 18-character pattern and the check character are tested here, so any 17 digits
        // followed by the matching check character pass, for example seventeen zeros and "1" (sum
        // 0, and 0 % 11 = 0 picks "1"). The national standard also gives the first six digits as a
        // region code and the next eight as a birth date, and this stub checks neither.
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    // ---- helpers ----

    private Store.Account bySndaId(ReplacementServer.Call call) {
        String sndaId = call.param("sndaId");
        return sndaId == null ? null : store.accountBySndaId(sndaId);
    }

    /** The smsSessionKey of this call was validated for this phone. */
    private boolean proves(ReplacementServer.Call call, String phone) {
        Store.SmsCode sms = store.smsCodes.get(String.valueOf(call.param("smsSessionKey")));
        return phone != null && sms != null && sms.provesPhone(phone);
    }

    private static int smsError(Store.SmsCode sms, String code) {
        if (sms == null || System.currentTimeMillis() >= sms.expiresAt) {
            return SMS_CODE_EXPIRED;
        }
        return sms.code.equals(code) ? 0 : SMS_CODE_WRONG;
    }

    private static String ip(ReplacementServer.Call call, String name) {
        return String.valueOf(call.param(name));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String decoded(JsonObject data, String key) throws UnsupportedEncodingException {
        return data.has(key) ? URLDecoder.decode(data.get(key).getAsString(), "UTF-8") : null;
    }

    private static JsonObject status(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject code(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("return_code", code);
        answer.addProperty("return_message", message);
        return answer;
    }

    private static JsonObject code(int code, String message, JsonObject data) {
        JsonObject answer = code(code, message);
        answer.add("data", data);
        return answer;
    }

    /** Sends the answer with every string value URL-encoded. */
    private static void send(ReplacementServer.Call call, JsonObject answer) throws IOException {
        call.json(encoded(answer).toString());
    }

    private static JsonElement encoded(JsonElement e) throws UnsupportedEncodingException {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                o.add(entry.getKey(), encoded(entry.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                a.add(encoded(item));
            }
            return a;
        }
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                ? new JsonPrimitive(URLEncoder.encode(e.getAsString(), "UTF-8")) : e;
    }

    /** The captcha code drawn as a small PNG. */
    private static byte[] image(String code) throws IOException {
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        g.drawString(code, 10, 22);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
