/*
 * Stand-in for the WOA sign-in SDK. Each call is a form POST to the WOA sign-in service
 * (http://woa.example/woa/..., answered by the replacement server's AccountRoutes from the one
 * account store), answering {code, message, ...}: code 0 gives the listener's onSuccess with the
 * answer's fields, any other code onFailure(code, message). Listeners are called on the main
 * thread.
 */
package com.renvanex.woa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WoaSdk {
    private static final String HOST = "http://woa.example/woa/";
    private static Handler main;
    private static volatile TokenInfo tokenInfo;

    private interface Answer {
        void onOk(JSONObject json);

        void onFailure(int code, String msg);
    }

    public static void init(Context context) {
        main = new Handler(Looper.getMainLooper());
    }

    /** The session of the last login or SMS registration, or null. */
    public static TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public static void login(Context context, String account, String password, final OnLoginListener listener) {
        post("login", new Answer() {
            @Override
            public void onOk(JSONObject json) {
                tokenInfo = new TokenInfo(json.optString("sessionId"));
                listener.onSuccess(json.optString("sessionId"), json.optString("sndaId"), json.optString("ext"));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFailure(code, msg);
            }
        }, "account", account, "password", password);
    }

    public static void register(Context context, String account, String password, final OnRegisterListener listener) {
        post("register", new Answer() {
            @Override
            public void onOk(JSONObject json) {
                listener.onSuccess(json.optString("sndaId"), json.optString("account"), json.optString("password"));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFailure(code, msg);
            }
        }, "account", account, "password", password);
    }

    public static void checkAccountExist(Context context, String account, final OnCheckAccountExistListener listener) {
        post("checkAccountExist", new Answer() {
            @Override
            public void onOk(JSONObject json) {
                listener.onSuccess(json.optBoolean("exist"), json.optString("account"));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFailure(code, msg);
            }
        }, "account", account);
    }

    public static void getSmsCaptcha(Context context, String phone, String password, final OnGetSmsCaptchaListener listener) {
        post("getSmsCaptcha", new Answer() {
            @Override
            public void onOk(JSONObject json) {
                listener.onSuccess(json.optString("uuid"));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFailure(code, msg);
            }
        }, "phone", phone, "password", password);
    }

    public static void registerBySmsCaptcha(Context context, String uuid, String smsCode, final OnRegisterBySmsListener listener) {
        post("registerBySmsCaptcha", new Answer() {
            @Override
            public void onOk(JSONObject json) {
                tokenInfo = new TokenInfo(json.optString("sessionId"));
                listener.onSuccess(json.optString("token"));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFailure(code, msg);
            }
        }, "uuid", uuid, "smsCode", smsCode);
    }

    public static void resetPassword(Context context, String account, String sessionKey, String newPassword, final OnResetPasswordListener listener) {
        post("resetPassword", new Answer() {
            @Override
            public void onOk(JSONObject json) {
                listener.onSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFailure(code, msg);
            }
        }, "account", account, "sessionKey", sessionKey, "password", newPassword);
    }

    private static void post(final String op, final Answer answer, final String... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                String error = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (int i = 0; i + 1 < params.length; i += 2) {
                        if (params[i + 1] != null) {
                            form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
                                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
                        }
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(HOST + op).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            body.write(buf, 0, n);
                        }
                    }
                    json = new JSONObject(body.toString("UTF-8"));
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final JSONObject result = json;
                final String message = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            answer.onFailure(-1, message);
                        } else if (result.optInt("code", -1) == 0) {
                            answer.onOk(result);
                        } else {
                            answer.onFailure(result.optInt("code", -1), result.optString("message"));
                        }
                    }
                });
            }
        }).start();
    }
}
