package server;

import com.google.gson.JsonObject;

/**
 * Replacement server: the invite link of a user who may invite (an admin): fetched (made on the
 * first ask) and changed.
 */
class InviteRoutes {
    static void register(final StubServer server) {
        final Store store = server.getStore();
        server.route(AccountRoutes.API + "/invite_link/get", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                return linkJson(link(store, request.user()));
            }
        });
        server.route(AccountRoutes.API + "/invite_link/update", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.InviteLink link = link(store, request.user());
                synchronized (store) {
                    link.need_approval = Boolean.parseBoolean(request.required("need_approval", "invalid_request_data"));
                }
                return linkJson(link);
            }
        });
    }

    private static Store.InviteLink link(Store store, Store.User user) {
        if (!"admin".equals(user.user_group)) {
            throw ApiError.forbidden("action_permission_denied", "Only an administrator invites");
        }
        synchronized (store) {
            Store.InviteLink link = store.inviteLinks.get(user.id);
            if (link == null) {
                link = new Store.InviteLink();
                link.id = store.newId();
                link.unique_name = store.newToken().substring(0, 12);
                store.inviteLinks.put(user.id, link);
            }
            return link;
        }
    }

    private static JsonObject linkJson(Store.InviteLink link) {
        JsonObject json = AccountRoutes.success();
        json.addProperty("id", link.id);
        json.addProperty("unique_name", link.unique_name);
        json.addProperty("need_approval", link.need_approval);
        return json;
    }
}
