/*
 * Stand-in: endpoints of the replacement server (see ReplacementServer): the SNS servers.
 * - picture upload, POST http://upload.sns.example/index.php?method=uploadImg&uid=...: keeps the
 *   multipart field "userfile" in Store.pictures and answers {"code":0,"data":{"img":"<name>.jpg"}}
 *   (with Store.pictureAnswerExtra's fields in data);
 * - post, POST http://api.sns.example/api with the form fields Weibo-createplus (JSON array:
 *   title, text, type[, [[size JSON, picture URL], ...]]), u, t, f, v: keeps the post in
 *   Store.posts and answers {"code":0,"data":"<new id>"}; code 4002 when the user id or token is
 *   0, missing or not the token issued to that user (Store.ttTokens).
 */
package com.renvanex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

final class SnsRoutes implements ReplacementServer.Route {
    private final Store store;
    private final AtomicLong nextId = new AtomicLong(1);

    SnsRoutes(Store store) {
        this.store = store;
    }

    @Override
    public boolean handle(ReplacementServer.Call call) throws IOException {
        if (!"POST".equals(call.method)) {
            return false;
        }
        if ("upload.sns.example".equals(call.host) && "/index.php".equals(call.path)
                && "uploadImg".equals(call.query.get("method"))) {
            byte[] picture = filePart(call, "userfile");
            if (picture == null) {
                call.json(answer(1, "\"no userfile\""));
            } else {
                String name = "p" + nextId.getAndIncrement() + ".jpg";
                store.pictures.put(name, picture);
                call.json(answer(0, "{\"img\":\"" + name + "\"" + store.pictureAnswerExtra + "}"));
            }
            return true;
        }
        if ("api.sns.example".equals(call.host) && "/api".equals(call.path)) {
            long user = number(call.param("u"));
            long token = number(call.param("t"));
            if (!store.ttTokenIssued(user, token)) {
                call.json(answer(4002, "\"token error\""));
                return true;
            }
            JsonArray weibo = JsonParser.parseString(call.param("Weibo-createplus")).getAsJsonArray();
            List<String> pictures = new ArrayList<>();
            if (weibo.size() > 3) {
                for (JsonElement pic : weibo.get(3).getAsJsonArray()) {
                    pictures.add(pic.getAsJsonArray().get(1).getAsString());
                }
            }
            String id = String.valueOf(nextId.getAndIncrement());
            store.posts.put(id, new Store.SnsPost(user, weibo.get(1).getAsString(), pictures));
            call.json(answer(0, "\"" + id + "\""));
            return true;
        }
        return false;
    }

    private static String answer(int code, String data) {
        return "{\"code\":" + code + ",\"data\":" + data + ",\"time\":" + System.currentTimeMillis() / 1000 + "}";
    }

    static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The content of the named field of a multipart/form-data body, or null. */
    private static byte[] filePart(ReplacementServer.Call call, String field) {
        String type = call.header("Content-Type");
        int boundaryAt = type == null ? -1 : type.indexOf("boundary=");
        if (boundaryAt < 0) {
            return null;
        }
        String delimiter = "--" + type.substring(boundaryAt + "boundary=".length()).trim();
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"" + field + "\"")) {
                String content = part.substring(headersEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
