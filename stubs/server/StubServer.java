package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * The replacement of the app's server: a small HTTP server on 127.0.0.1 that answers the paths the
 * app calls by computing from its Store. Every answer is JSON (a web page for the pages the app
 * shows in a WebView); a refused request is answered with its HTTP status and
 * {"success": false, "code": ..., "message": ...}.
 *
 * Started in-process by the tests (port 0 picks a free port) and by the README's start command:
 * java server.StubServer [port] [seed file], port 8089 and stubs/server/seed.json by default.
 */
public class StubServer {
    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    /** Computes the answer to one request; throws ApiError to refuse it. */
    public interface Route {
        Object answer(Request request);
    }

    /** An answer that is a web page rather than JSON. */
    public static class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    /** An answer that is the bytes of a file. */
    public static class Bytes {
        final byte[] data;
        final String type;

        public Bytes(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    private StubServer(Store store, int port) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        AccountRoutes.register(this);
        ContactRoutes.register(this);
        MessageRoutes.register(this);
        CommentRoutes.register(this);
        ShareRoutes.register(this);
        FolderRoutes.register(this);
        CollectionRoutes.register(this);
        UploadRoutes.register(this);
        PreviewRoutes.register(this);
        ItemRoutes.register(this);
        CollabRoutes.register(this);
        SearchRoutes.register(this);
        TrashRoutes.register(this);
        InviteRoutes.register(this);
        WebPageRoutes.register(this);
        BookmarkRoutes.register(this);
        CopyMoveRoutes.register(this);
    }

    /** Starts a server with the data of the seed file; port 0 picks a free port. */
    public static StubServer start(File seedFile, int port) throws IOException {
        StubServer server = new StubServer(Store.load(seedFile), port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File seed = new File(args.length > 1 ? args[1] : DEFAULT_SEED);
        StubServer server = start(seed, port);
        System.out.println("Replacement server at " + server.getUrl());
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route of a path; null when none is registered. */
    public Route getRoute(String path) {
        return routes.get(path);
    }

    public Store getStore() {
        return store;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The server's base URL, ending in "/": the app's login and API URL. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(path);
            if (route == null) {
                // A path that ends in an id is served by the route of its parent with "/*".
                route = routes.get(path.substring(0, path.lastIndexOf('/')) + "/*");
            }
            if (route == null) {
                throw ApiError.notFound("bad_api_resource", "No such path: " + exchange.getRequestURI().getPath());
            }
            Object answer = route.answer(new Request(exchange, store));
            if (answer instanceof Bytes) {
                exchange.getResponseHeaders().set("Content-Type", ((Bytes) answer).type);
                exchange.sendResponseHeaders(200, ((Bytes) answer).data.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(((Bytes) answer).data);
                }
                return;
            }
            if (answer instanceof Page) {
                type = "text/html; charset=utf-8";
                body = ((Page) answer).html;
            } else {
                body = gson.toJson(answer);
            }
        } catch (ApiError error) {
            status = error.status;
            body = gson.toJson(errorJson(error.code, error.getMessage()));
        } catch (RuntimeException e) {
            status = 500;
            body = gson.toJson(errorJson("service_error", String.valueOf(e)));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject errorJson(String code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("success", false);
        json.addProperty("code", code);
        json.addProperty("message", message);
        return json;
    }
}
