/*
 * The stand-in backend: one small in-process server in place of all the SDK's servers, which
 * cannot be had here. It listens on 127.0.0.1 at the ports the SDK's URLs name (http 80, 9000 and
 * 86, https 443 with the self-signed certificate in stubs/standin.p12); stubs/hosts points every
 * host name the SDK uses at this machine. Requests are routed by host name and path prefix to the
 * handlers each area registers (see the area classes beside this one, whose header comments write
 * down the protocols the repo leaves open). Tests and the example console start it in-process.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    private static final int[] HTTP_PORTS = {80, 9000, 86};
    private static final int HTTPS_PORT = 443;
    private static final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private static boolean started;

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private Backend() {
    }

    /** Starts the servers and registers every area's routes; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            for (int port : HTTP_PORTS) {
                HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
                serve(server);
            }
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            serve(https);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend cannot start", e);
        }
        ConfigServer.install();
        TranslateServer.install();
        PoliciesServer.install();
        AppRatingServer.install();
        ImAuthServer.install();
        UpdateChannelServer.install();
        PayServer.install();
        AccountServer.install();
        CommunityServer.install();
        StorageServer.install();
        ReportServer.install();
        UmsServer.install();
        FriendServer.install();
        PushServer.install();
        started = true;
    }

    /** Sends requests for host whose path starts with pathPrefix to handler. */
    public static void route(String host, String pathPrefix, Handler handler) {
        routes.put(host + pathPrefix, handler);
    }

    private static void serve(HttpServer server) {
        server.createContext("/", Backend::exchange);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/standin.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void exchange(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            Handler handler = find(request.host, request.path);
            response = handler == null ? Response.text(404, "no such page") : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.text(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        byte[] body = response.body;
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Handler find(String host, String path) {
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String key = route.getKey();
            if ((host + path).startsWith(key) && key.length() > bestLength) {
                best = route.getValue();
                bestLength = key.length();
            }
        }
        return best;
    }

    /** One received request: its host without port, path, query, form fields, headers and body. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        /** Fields of an application/x-www-form-urlencoded body (empty for other bodies). */
        public final Map<String, String> form;
        public final byte[] body;
        public final InetAddress clientAddress;
        private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            clientAddress = exchange.getRemoteAddress().getAddress();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            path = exchange.getRequestURI().getRawPath();
            query = decode(exchange.getRequestURI().getRawQuery());
            headers.putAll(exchange.getRequestHeaders());
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = header("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? decode(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** A form field, else a query parameter, else null. */
        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        private static Map<String, String> decode(String encoded) {
            Map<String, String> fields = new LinkedHashMap<>();
            if (encoded == null || encoded.isEmpty()) {
                return fields;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return fields;
        }
    }

    /** A reply: status, headers and body. */
    public static final class Response {
        public final int status;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        public Response(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public static Response text(int status, String text) {
            return new Response(status, text.getBytes(StandardCharsets.UTF_8)).header("Content-Type", "text/plain; charset=utf-8");
        }

        public static Response json(JSONObject json) {
            return new Response(200, json.toString().getBytes(StandardCharsets.UTF_8)).header("Content-Type", "application/json");
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
