/*
 * Stand-in: the one small in-memory replacement for every server the SDK calls (the SDK
 * account server, the passport servers, the SNS servers, sign-in profile paths and plain file
 * downloads). It listens on a free loopback port and points the device's HTTP proxy setting
 * (http.proxyHost / http.proxyPort, and https.*) at itself, so plain requests for the hosts the
 * code names arrive here with their absolute URI, and HTTPS ones as a CONNECT tunnel that it ends
 * with the test key store's certificate (javax.net.ssl.trustStore, made by the build); each part's
 * routes answer by host and path. Tests and the example start it; no request ever leaves this machine.
 */
package com.renvanex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReplacementServer {

    /** One part's endpoints: answers the call and returns true, or returns false when not its own. */
    public interface Route {
        boolean handle(Call call) throws IOException;
    }

    private static ReplacementServer running;

    public final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;
    /** The end of the CONNECT tunnels: the same routes behind TLS. */
    private final HttpsServer secure;
    /** The proxy port: plain requests are relayed to server, CONNECT tunnels to secure. */
    private final ServerSocket front;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "replacement-server");
        t.setDaemon(true);
        return t;
    });

    private ReplacementServer() throws IOException {
        InetSocketAddress loopback = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        server = HttpServer.create(loopback, 0);
        server.setExecutor(pool);
        server.createContext("/", exchange -> serve(exchange, false));
        secure = HttpsServer.create(loopback, 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
        secure.setExecutor(pool);
        secure.createContext("/", exchange -> serve(exchange, true));
        front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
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
            Thread starter = new Thread(() -> {
                running.server.start();
                running.secure.start();
                running.pool.execute(running::accept);
            });
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.front.getLocalPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(running.front.getLocalPort()));
        return running;
    }

    /** TLS with the key of the test key store, which the clients trust. */
    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void accept() {
        while (true) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One proxy connection: a CONNECT becomes a tunnel to secure, anything else goes to server as it is. */
    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            boolean tunnel = readLine(in, head).startsWith("CONNECT ");
            if (tunnel) {
                while (!readLine(in, head).isEmpty()) {
                    // the CONNECT's own headers
                }
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            }
            int port = (tunnel ? secure.getAddress() : server.getAddress()).getPort();
            try (Socket target = new Socket(InetAddress.getLoopbackAddress(), port)) {
                if (!tunnel) {
                    target.getOutputStream().write(head.toByteArray());
                }
                pool.execute(() -> copy(target, c));
                copy(c, target);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in, ByteArrayOutputStream head) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // either end closed
        }
    }

    private void serve(HttpExchange exchange, boolean overTls) throws IOException {
        try {
            Call call = new Call(exchange, overTls);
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
        /**
         * Whether the request is for an https URL: it came through a CONNECT tunnel, over TLS, or
         * names https in its absolute URI (Passport's Apache client does so under Robolectric,
         * where android-all's own https socket factory takes the place of httpclient's).
         */
        public final boolean secure;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        private Map<String, String> form;

        Call(HttpExchange exchange, boolean secure) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            this.secure = secure || "https".equals(uri.getScheme());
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
