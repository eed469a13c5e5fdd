package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Replacement server: one request as a route sees it. The parameters of the query string and of
 * the body (form-encoded, where "name[]" repeats make an array, or JSON) are read into one object.
 */
public class Request {
    public final String method;
    public final String path;
    public final JsonObject params = new JsonObject();
    /** The body as sent (a multipart upload is read from it). */
    public final byte[] body;
    private final HttpExchange exchange;
    private final Store store;

    Request(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        readForm(exchange.getRequestURI().getRawQuery());
        this.body = readBody(exchange.getRequestBody());
        String body = new String(this.body, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
            JsonElement json = new JsonParser().parse(body);
            if (!json.isJsonObject()) {
                throw ApiError.badRequest("invalid_request_data", "The body is not a JSON object");
            }
            for (String key : json.getAsJsonObject().keySet()) {
                params.add(key, json.getAsJsonObject().get(key));
            }
        } else if (type == null || !type.startsWith("multipart/")) {
            readForm(body);
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void readForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (key.endsWith("[]")) {
                key = key.substring(0, key.length() - 2);
                if (!params.has(key) || !params.get(key).isJsonArray()) {
                    params.add(key, new JsonArray());
                }
                params.getAsJsonArray(key).add(value);
            } else {
                params.addProperty(key, value);
            }
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The text of a parameter; null when it is absent. */
    public String param(String name) {
        JsonElement value = params.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The text of a parameter that must be there and not empty, else the given error code. */
    public String required(String name, String code) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            throw ApiError.badRequest(code, "The parameter " + name + " is required");
        }
        return value;
    }

    /** The user of the request's Auth-Token: every request but login, refresh and lookups needs one. */
    public Store.User user() {
        return store.authenticate(header("Auth-Token"));
    }

    /** The server's own base URL as the client reached it, ending in "/". */
    public String serverUrl() {
        return "http://" + header("Host") + "/";
    }
}
