/*
 * Stand-in: endpoints of the replacement server (see ReplacementServer): plain file downloads.
 * A GET of a path held in Store.files is answered with the file and its Content-Length; a
 * "Range: bytes=start-[end]" within the file gets 206 Partial Content with that part, a range
 * it cannot serve is ignored (the whole file, 200). Paths not in the store fall through (404).
 * As the picture server, each answer sets the cookie "valid" to 1 when the session cookie the
 * request carries (uid=...&...&token=..., as DownLoadFileStruct.SetSession makes it) holds a user
 * and token the TT client was issued (Store.ttTokens), else to 0.
 */
package com.renvanex.stubserver;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FileRoutes implements ReplacementServer.Route {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final Store store;

    FileRoutes(Store store) {
        this.store = store;
    }

    @Override
    public boolean handle(ReplacementServer.Call call) throws IOException {
        byte[] file = store.files.get(call.path);
        if (!"GET".equals(call.method) || file == null) {
            return false;
        }
        Map<String, String> session = ReplacementServer.Call.parse(call.header("Cookie"));
        boolean valid = store.ttTokenIssued(SnsRoutes.number(session.get("uid")), SnsRoutes.number(session.get("token")));
        call.exchange.getResponseHeaders().set("Set-Cookie", "valid=" + (valid ? 1 : 0) + "; path=/");
        String range = call.header("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            long start = Long.parseLong(m.group(1));
            long end = m.group(2).isEmpty() ? file.length - 1 : Math.min(Long.parseLong(m.group(2)), file.length - 1);
            if (start < file.length && start <= end) {
                call.exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + start + "-" + end + "/" + file.length);
                call.respond(206, "application/octet-stream", Arrays.copyOfRange(file, (int) start, (int) end + 1));
                return true;
            }
        }
        call.respond(200, "application/octet-stream", file);
        return true;
    }
}
