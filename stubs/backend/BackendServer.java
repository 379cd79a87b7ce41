// Stand-in for the app's backend and web services: the HTTP server on 127.0.0.1 (start, stop, main).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens on 127.0.0.1, on the port of the system property backend.port or the first argument
 * (default 18080, 0 = a free port). Every reply is {"code":1,"message":...,"data":...} (code 1 =
 * success) except the files it serves. backend.store names a JSON file that keeps what it is
 * sent; backend.data the directory of its data files (default stubs/backend/data).
 */
public class BackendServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Api api;
    private HttpServer server;
    private final int port;

    public BackendServer(int port) throws IOException {
        this.port = port;
        String store = System.getProperty("backend.store");
        api = new Api(new Store(store == null ? null : Paths.get(store),
                Paths.get(System.getProperty("backend.data", "stubs/backend/data"))));
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "18080"));
        BackendServer server = new BackendServer(port);
        server.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Marks an order paid (nothing over HTTP can): for tests only. */
    public void markOrderPaid(long orderId) throws IOException {
        api.markOrderPaid(orderId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        byte[] body;
        String type = "application/json;charset=utf-8";
        try {
            Object result = api.serve(call);
            if (result == Api.NOT_FOUND) {
                body = reply(0, "no such path: " + call.path, null);
                exchange.sendResponseHeaders(404, body.length);
                write(exchange, body);
                return;
            }
            if (result instanceof byte[]) {
                body = (byte[]) result;
                type = call.path.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else {
                body = reply(1, "ok", result);
            }
        } catch (Api.Failure f) {
            body = reply(f.code, f.getMessage(), null);
        } catch (Exception e) {
            body = reply(0, String.valueOf(e), null);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        write(exchange, body);
    }

    private static void write(HttpExchange exchange, byte[] body) throws IOException {
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] reply(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    /** One request: its path (no leading slash), its fields (query, form or JSON body) and files. */
    static class Call {
        final String method;
        final String path;
        final String baseUrl;
        final JsonObject in = new JsonObject();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            fields(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/json") && body.length > 0) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) json.getAsJsonObject().entrySet().forEach(e -> in.add(e.getKey(), e.getValue()));
            } else if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                fields(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void fields(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) continue;
                in.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4, part.length() - 2);
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (fileName == null) {
                    in.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                    fileNames.put(name, fileName);
                }
            }
        }

        private static String attribute(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) i = head.indexOf(";" + key + "=\"");
            if (i < 0) return null;
            int start = i + key.length() + 3;
            return head.substring(start, head.indexOf('"', start));
        }

        String text(String key) {
            JsonElement e = in.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int number(String key, int fallback) {
            String t = text(key);
            return t == null || t.isEmpty() ? fallback : (int) Double.parseDouble(t);
        }
    }
}
