// The stand-in server for the app's backend, which can't be had: a small router (method + leading path
// segments -> one handler per route) over the JDK's HttpServer, and the request/answer types.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Router {
    interface Handler { Object handle(Req r) throws Exception; }

    private record Route(String method, List<String> prefix, Handler h) {}

    private final List<Route> routes = new ArrayList<>();
    private final Object lock;

    Router(Object lock) { this.lock = lock; }

    /** prefix like "/AppUser/login": the path's leading segments; the rest reach the handler as args. */
    Router add(String method, String prefix, Handler h) {
        routes.add(new Route(method, Arrays.asList(prefix.substring(1).split("/")), h));
        return this;
    }

    /** One request as the handlers see it. Path segments are percent-decoded, the last one without ".json". */
    static final class Req {
        final String method, rawPath;
        final List<String> seg;
        List<String> args = List.of();
        final Map<String, String> query;
        final Headers headers;
        final byte[] body;

        Req(String method, String rawPath, String rawQuery, Headers headers, byte[] body) {
            this.method = method;
            this.rawPath = rawPath;
            this.headers = headers;
            this.body = body;
            List<String> s = new ArrayList<>(Arrays.asList(rawPath.split("/", -1)));
            if (!s.isEmpty() && s.get(0).isEmpty()) s.remove(0);
            for (int i = 0; i < s.size(); i++) s.set(i, percentDecode(s.get(i)));
            int last = s.size() - 1;
            if (last >= 0 && s.get(last).endsWith(".json")) s.set(last, s.get(last).substring(0, s.get(last).length() - 5));
            this.seg = s;
            this.query = parseForm(rawQuery);
        }

        /** The i-th segment after the route's prefix, or "" when absent. */
        String arg(int i) { return i >= 0 && i < args.size() ? args.get(i) : ""; }
        String last() { return arg(args.size() - 1); }
        String q(String k) { return query.getOrDefault(k, ""); }
        String text() { return new String(body, StandardCharsets.UTF_8); }
        Map<String, String> form() { return parseForm(text()); }
        JsonObject json() {
            String t = text().trim();
            return t.startsWith("{") ? JsonParser.parseString(t).getAsJsonObject() : new JsonObject();
        }
        /** A field sent in the query, as a form field or in a JSON body. */
        String param(String k) {
            if (query.containsKey(k)) return query.get(k);
            String t = text().trim();
            return t.startsWith("{") ? Json.str(json(), k) : form().getOrDefault(k, "");
        }
    }

    record Res(int status, String type, byte[] body, Map<String, String> headers) {
        static Res json(int status, JsonElement e) {
            return new Res(status, "application/json;charset=UTF-8", Json.GSON.toJson(e).getBytes(StandardCharsets.UTF_8), Map.of());
        }
        static Res redirect(String location) { return new Res(302, "text/plain", new byte[0], Map.of("Location", location)); }
    }

    static String percentDecode(String s) {
        if (s.indexOf('%') < 0) return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                try { out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; continue; } catch (NumberFormatException ignored) { }
            }
            out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    Res dispatch(Req r) throws Exception {
        Route best = null;
        for (Route rt : routes) {
            if (!rt.method.equals(r.method) && !(r.method.equals("HEAD") && rt.method.equals("GET"))) continue;
            if (rt.prefix.size() > r.seg.size() || !r.seg.subList(0, rt.prefix.size()).equals(rt.prefix)) continue;
            if (best == null || rt.prefix.size() > best.prefix.size()) best = rt;
        }
        if (best == null) return Res.json(404, Json.err("No such call: " + r.method + " " + r.rawPath));
        r.args = r.seg.subList(best.prefix.size(), r.seg.size());
        Object out;
        synchronized (lock) { out = best.h.handle(r); }
        return out instanceof Res res ? res : Res.json(200, (JsonElement) out);
    }

    HttpHandler http() {
        return ex -> {
            Res res;
            try {
                byte[] body = ex.getRequestBody().readAllBytes();
                Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
                res = dispatch(r);
            } catch (Exception e) {
                e.printStackTrace();
                res = Res.json(500, Json.err("Server error: " + e));
            }
            send(ex, res);
        };
    }

    private static void send(HttpExchange ex, Res res) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", res.type);
        res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(res.status, head || res.body.length == 0 ? -1 : res.body.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(res.body); }
        ex.close();
    }
}
