package server;

import com.google.gson.JsonObject;

/**
 * Replacement server: the web pages the app shows in its WebView. Each page posts its form from
 * script and hands a successful answer to the app's JS bridge; a refused one is
 * shown on the page. Register makes a new account in the enterprise; the settings pages change
 * the e-mail or the phone number of the user whose Auth-Token opened them.
 */
class WebPageRoutes {
    static void register(final StubServer server) {
        final Store store = server.getStore();
        server.route("/mobile/auth/register", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                if ("GET".equals(request.method)) {
                    return page("Register", "/mobile/auth/register", null,
                            field("name", "text", "Name", null) + field("email", "email", "E-mail", null)
                                    + field("password", "password", "Password", null));
                }
                String email = request.required("email", "user_email_not_empty");
                String password = request.required("password", "user_password_not_empty");
                synchronized (store) {
                    if (store.findByLogin(email) != null) {
                        throw ApiError.badRequest("invalid_email", "This e-mail already has an account");
                    }
                    Store.User user = new Store.User();
                    user.id = store.newId();
                    user.name = request.required("name", "user_input_validation_error");
                    user.login = email;
                    user.email = email;
                    user.password = password;
                    user.user_group = "user";
                    user.space_total = 1L << 30;
                    store.users.put(user.id, user);
                }
                return AccountRoutes.success();
            }
        });
        for (final String field : new String[]{"email", "phone"}) {
            server.route("/mobile/user_settings/update_" + field, new StubServer.Route() {
                @Override
                public Object answer(Request request) {
                    Store.User user = request.user();
                    if ("GET".equals(request.method)) {
                        return page("Change " + field, "/mobile/user_settings/update_" + field, request.header("Auth-Token"),
                                field(field, "email".equals(field) ? "email" : "tel", field, request.param(field)));
                    }
                    String value = request.required(field, "user_input_validation_error");
                    synchronized (store) {
                        if ("email".equals(field)) {
                            user.email = value;
                        } else {
                            user.phone = value;
                        }
                    }
                    JsonObject json = AccountRoutes.success();
                    json.add("user", store.userInfoJson(user));
                    return json;
                }
            });
        }
    }

    static String field(String name, String type, String placeholder, String value) {
        return "<p><input name=\"" + name + "\" type=\"" + type + "\" placeholder=\"" + placeholder + "\" value=\""
                + (value == null ? "" : escape(value)) + "\"></p>";
    }

    /** A form that posts itself from script (with the Auth-Token, if any) and answers the bridge. */
    static StubServer.Page page(String title, String action, String authToken, String fields) {
        return new StubServer.Page("<!DOCTYPE html><html><head><title>" + title + "</title></head><body>"
                + "<form action=\"" + action + "\" onsubmit=\"send(this);return false\">" + fields
                + "<button type=\"submit\">OK</button></form><p id=\"message\"></p><script>"
                + "function bridge(){for(var k in window){try{if(window[k]&&typeof window[k].onJsLoadSuccess=='function'){return window[k];}}catch(e){}}}"
                + "function send(form){var x=new XMLHttpRequest();x.open('POST',form.getAttribute('action'));"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + (authToken == null ? "" : "x.setRequestHeader('Auth-Token','" + escape(authToken) + "');")
                + "x.onload=function(){var a=JSON.parse(x.responseText);if(a.success){bridge().onJsLoadSuccess(x.responseText);}"
                + "else{document.getElementById('message').textContent=a.message;}};"
                + "x.send(new URLSearchParams(new FormData(form)).toString());}</script></body></html>");
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace("'", "&#39;");
    }
}
