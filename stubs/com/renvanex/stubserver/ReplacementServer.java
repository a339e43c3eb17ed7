/*
 * Stand-in: the one small in-memory replacement for every server the SDK calls (the SDK
 * account server, the passport servers, the SNS servers, sign-in profile paths and plain file
 * downloads). It listens on a free loopback port and points the device's HTTP proxy setting
 * (http.proxyHost / http.proxyPort) at itself, so requests for the hosts the code names arrive
 * here with their absolute URI; each part's routes answer by host and path. Tests and the
 * example start it; no request ever leaves this machine.
 */
package com.renvanex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ReplacementServer {

    /** One part's endpoints: answers the call and returns true, or returns false when not its own. */
    public interface Route {
        boolean handle(Call call) throws IOException;
    }

    private static ReplacementServer running;

    public final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;

    private ReplacementServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        routes.add(new FileRoutes(store));
        routes.add(new SnsRoutes(store));
        routes.add(new PassportRoutes(store));
        routes.add(new AccountRoutes(store));
        routes.add(new SignInRoutes(store));
    }

    /** Starts the server once (or returns the running one) and points the HTTP proxy setting at it. */
    public static synchronized ReplacementServer start() throws IOException {
        if (running == null) {
            running = new ReplacementServer();
            // started from a daemon thread, so that its dispatcher thread is one too and the
            // server never keeps a finished run alive
            Thread starter = new Thread(running.server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        return running;
    }

    private int port() {
        return server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            for (Route route : routes) {
                if (route.handle(call)) {
                    return;
                }
            }
            call.respond(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** One request: its absolute URI, host, path, query and body, and the ways to answer it. */
    public static final class Call {
        public final HttpExchange exchange;
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        private Map<String, String> form;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            this.host = uri.getHost() != null ? uri.getHost()
                    : hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "");
            this.path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            this.query = parse(uri.getRawQuery());
            this.body = readAll(exchange.getRequestBody());
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The url-encoded form of the body (empty when the body is no such form). */
        public Map<String, String> form() {
            if (form == null) {
                String type = header("Content-Type");
                form = type != null && type.startsWith("multipart/") ? new LinkedHashMap<>()
                        : parse(new String(body, StandardCharsets.UTF_8));
            }
            return form;
        }

        /** A parameter from the query or, failing that, the form body. */
        public String param(String name) {
            String v = query.get(name);
            return v != null ? v : form().get(name);
        }

        public void respond(int status, String contentType, byte[] data) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(data);
                }
            }
        }

        public void json(String json) throws IOException {
            respond(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        static Map<String, String> parse(String encoded) {
            Map<String, String> map = new LinkedHashMap<>();
            if (encoded == null || encoded.isEmpty()) {
                return map;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IOException | IllegalArgumentException e) {
                    map.put(key, value);
                }
            }
            return map;
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
