package server;

import com.google.gson.JsonObject;

/**
 * Replacement server: the paths of logging in and out, tokens, the signed-in user and the lookup
 * of a product's server URLs.
 */
class AccountRoutes {
    static final String API = "/api/v1";

    static void register(final StubServer server) {
        final Store store = server.getStore();
        StubServer.Route login = new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                String account = request.required("login", "user_email_not_empty");
                String password = request.required("password", "user_password_not_empty");
                Store.Session session = store.login(account, password);
                return sessionJson(store, session);
            }
        };
        server.route(API + "/auth/login", login);
        // The login page that the app shows in a WebView posts its form back to itself.
        server.route("/sso/api/mobile_login", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                if ("GET".equals(request.method)) {
                    return loginPage(request.param("login"));
                }
                return sessionJson(store, store.login(request.required("login", "user_email_not_empty"),
                        request.required("password", "user_password_not_empty")));
            }
        });
        server.route(API + "/auth/refresh_token", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                return sessionJson(store, store.refresh(request.param("refresh_token")));
            }
        });
        server.route(API + "/auth/logout", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                store.logout(request.header("Auth-Token"));
                return success();
            }
        });
        server.route(API + "/user/info", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                return store.userInfoJson(request.user());
            }
        });
        server.route(API + "/product/base_url", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                String productId = request.param("product_id");
                if (productId == null || !store.products.containsKey(productId)) {
                    throw ApiError.notFound("service_not_found", "No server serves the product " + productId);
                }
                JsonObject json = success();
                json.addProperty("base_login_url", request.serverUrl());
                json.addProperty("base_api_url", request.serverUrl());
                return json;
            }
        });
    }

    static JsonObject success() {
        JsonObject json = new JsonObject();
        json.addProperty("success", true);
        return json;
    }

    /** The login answer: the tokens of the new session and the signed-in user. */
    static JsonObject sessionJson(Store store, Store.Session session) {
        JsonObject json = success();
        json.addProperty("auth_token", session.authToken);
        json.addProperty("refresh_token", session.refreshToken);
        json.add("user", store.userInfoJson(store.users.get(session.userId)));
        return json;
    }

    private static StubServer.Page loginPage(String login) {
        return WebPageRoutes.page("Log in", "/sso/api/mobile_login", null, WebPageRoutes.field("login", "text", "Account", login)
                + WebPageRoutes.field("password", "password", "Password", null));
    }
}
