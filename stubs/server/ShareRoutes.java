package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Replacement server: share links of files and folders. A link is created and changed with its
 * access (anyone or the enterprise's members), password, expiry and download flag, within what the
 * item allows (an item that disables public links or downloads gets links for the enterprise's
 * members only or without download); an item's links are listed page by page; a link is opened by
 * its unique name (password checked) and sent to colleagues, departments and groups, who get a
 * share message.
 */
class ShareRoutes {
    static final int PAGE_SIZE = 20;

    static void register(final StubServer server) {
        final Store store = server.getStore();
        for (final String type : new String[]{"file", "folder"}) {
            server.route(AccountRoutes.API + "/" + type + "/share_link", new StubServer.Route() {
                @Override
                public Object answer(Request request) {
                    request.user();
                    Store.Item item = item(store, type, request);
                    synchronized (store) {
                        Store.ShareLink newest = null;
                        for (Store.ShareLink link : store.shareLinks.values()) {
                            if (!link.deleted && link.item_key.equals(type + "_" + item.id)) {
                                newest = link;
                            }
                        }
                        if (newest == null) {
                            throw ApiError.notFound("share_link_not_found_from_item", "The item has no share link");
                        }
                        return linkJson(store, newest, true);
                    }
                }
            });
            server.route(AccountRoutes.API + "/" + type + "/share", new StubServer.Route() {
                @Override
                public Object answer(Request request) {
                    return share(store, item(store, type, request), request.user(), request);
                }
            });
            server.route(AccountRoutes.API + "/" + type + "/share_links", new StubServer.Route() {
                @Override
                public Object answer(Request request) {
                    request.user();
                    Store.Item item = item(store, type, request);
                    String page = request.param("page_number");
                    int pageNumber = page == null ? 1 : Math.max(1, Integer.parseInt(page));
                    synchronized (store) {
                        List<Store.ShareLink> links = new ArrayList<>();
                        for (Store.ShareLink link : store.shareLinks.values()) {
                            if (!link.deleted && link.item_key.equals(type + "_" + item.id)) {
                                links.add(0, link);
                            }
                        }
                        JsonArray array = new JsonArray();
                        for (int i = (pageNumber - 1) * PAGE_SIZE; i < Math.min(links.size(), pageNumber * PAGE_SIZE); i++) {
                            array.add(linkJson(store, links.get(i), true));
                        }
                        JsonObject json = AccountRoutes.success();
                        json.add("share_links", array);
                        json.addProperty("total_count", links.size());
                        json.addProperty("page_number", pageNumber);
                        json.addProperty("page_count", (links.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                        return json;
                    }
                }
            });
        }
        server.route(AccountRoutes.API + "/share_link/delete", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                request.user();
                synchronized (store) {
                    ownLink(store, request.required("id", "invalid_request_data")).deleted = true;
                }
                return AccountRoutes.success();
            }
        });
        server.route(AccountRoutes.API + "/share_link/get", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                String uniqueName = request.required("unique_name", "invalid_request_data");
                synchronized (store) {
                    for (Store.ShareLink link : store.shareLinks.values()) {
                        if (link.unique_name.equals(uniqueName) && !link.deleted) {
                            if ("company".equals(link.access)) {
                                try {
                                    request.user();
                                } catch (ApiError e) {
                                    throw ApiError.forbidden("share_link_access_denied", "The link is open to the enterprise's members only");
                                }
                            }
                            String password = request.param("password");
                            if (link.password != null && (password == null || password.isEmpty())) {
                                throw ApiError.forbidden("share_link_password_required", "The link needs its password");
                            }
                            if (link.password != null && !link.password.equals(password)) {
                                throw ApiError.forbidden("share_link_invalid_password", "The password does not match the link");
                            }
                            link.view_count++;
                            return linkJson(store, link, false);
                        }
                    }
                }
                throw ApiError.notFound("resource_not_found", "No share link is named " + uniqueName);
            }
        });
        server.route(AccountRoutes.API + "/share_link/send", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User sender = request.user();
                synchronized (store) {
                    Store.ShareLink link = ownLink(store, request.required("id", "invalid_request_data"));
                    Store.Item item = store.items.get(link.item_key);
                    Set<Long> receivers = new LinkedHashSet<>(ids(request, "user_ids"));
                    // Groups, and departments by their group ids.
                    for (long groupId : ids(request, "group_ids")) {
                        Store.Group group = store.groups.get(groupId);
                        for (long id : group != null ? group.user_ids : new long[0]) {
                            receivers.add(id);
                        }
                        for (Store.User user : store.users.values()) {
                            for (long id : user.department_ids) {
                                if (Store.DEPARTMENT_GROUP_BASE + id == groupId) {
                                    receivers.add(user.id);
                                }
                            }
                        }
                    }
                    receivers.remove(sender.id);
                    if (receivers.isEmpty()) {
                        throw ApiError.badRequest("invalid_request_data", "Nobody to send the link to");
                    }
                    for (long userId : receivers) {
                        if (!store.users.containsKey(userId)) {
                            throw ApiError.notFound("user_not_found", "No user has the id " + userId);
                        }
                    }
                    for (long userId : receivers) {
                        JsonObject content = new JsonObject();
                        content.addProperty("share_link_id", link.id);
                        content.addProperty("unique_name", link.unique_name);
                        content.addProperty("description", request.param("message"));
                        content.addProperty("item_type", item.type);
                        content.addProperty("item_name", item.name);
                        content.addProperty("sender_full_name", sender.name);
                        store.addMessage(userId, "share_link", "share_link_" + link.id, content);
                    }
                    return AccountRoutes.success();
                }
            }
        });
    }

    private static Store.Item item(Store store, String type, Request request) {
        Store.Item item;
        synchronized (store) {
            item = store.items.get(type + "_" + request.required("id", "invalid_request_data"));
        }
        if (item == null) {
            throw ApiError.notFound("item_not_found", "No " + type + " has this id");
        }
        return item;
    }

    private static Store.ShareLink ownLink(Store store, String id) {
        Store.ShareLink link = store.shareLinks.get(Long.valueOf(id));
        if (link == null || link.deleted) {
            throw ApiError.notFound("resource_not_found", "No share link has this id");
        }
        return link;
    }

    private static List<Long> ids(Request request, String name) {
        List<Long> ids = new ArrayList<>();
        JsonElement value = request.params.get(name);
        if (value != null && value.isJsonArray()) {
            for (JsonElement id : value.getAsJsonArray()) {
                ids.add(id.getAsLong());
            }
        }
        return ids;
    }

    /** Creates a link, or changes the one of share_link_id, after checking what the item allows. */
    private static Object share(Store store, Store.Item item, Store.User user, Request request) {
        String access = request.param("access") == null ? "open" : request.param("access");
        if (!"open".equals(access) && !"company".equals(access)) {
            throw ApiError.badRequest("invalid_request_data", "Unknown access " + access);
        }
        if (item.is_share_link_public_access_disabled) {
            // The item allows no public link: its links are for the enterprise's members only.
            access = "company";
        }
        boolean protect = "true".equals(request.param("password_protected"));
        String password = request.param("password");
        if (protect && (password == null || password.isEmpty())) {
            throw ApiError.badRequest("share_link_invalid_password", "A protected link needs a password");
        }
        String due = request.param("due_time");
        Long dueTime = due == null || due.isEmpty() || "never_expire".equals(due) ? null : Long.valueOf(due);
        if (dueTime != null && dueTime * 1000 < store.now()) {
            throw ApiError.badRequest("share_link_invalid_due_time", "The expiry date has passed");
        }
        synchronized (store) {
            Store.ShareLink link;
            String linkId = request.param("share_link_id");
            if (linkId != null && !linkId.isEmpty()) {
                link = ownLink(store, linkId);
            } else {
                link = new Store.ShareLink();
                link.id = store.newId();
                link.unique_name = store.newToken().substring(0, 12);
                link.item_key = item.type + "_" + item.id;
                link.owner_id = user.id;
                link.created_at = store.now() / 1000;
                store.shareLinks.put(link.id, link);
            }
            link.access = access;
            link.disable_download = "true".equals(request.param("disable_download")) || item.is_share_link_download_disabled;
            link.password = protect ? password : null;
            link.due_time = dueTime;
            link.modified_at = store.now() / 1000;
            JsonObject json = AccountRoutes.success();
            json.addProperty("id", link.id);
            json.addProperty("unique_name", link.unique_name);
            return json;
        }
    }

    /** A link as the app reads a SharedLink; the password goes only to the people who manage it. */
    private static JsonObject linkJson(Store store, Store.ShareLink link, boolean manager) {
        JsonObject json = new JsonObject();
        json.addProperty("id", link.id);
        json.addProperty("unique_name", link.unique_name);
        json.addProperty("access", link.access);
        json.addProperty("disable_download", link.disable_download);
        json.addProperty("password_protected", link.password != null);
        json.addProperty("password_is_plaintext", true);
        if (manager && link.password != null) {
            json.addProperty("password", link.password);
        }
        if (link.due_time != null) {
            json.addProperty("due_time", String.valueOf(link.due_time));
        }
        json.addProperty("created_at", link.created_at);
        json.addProperty("modified_at", link.modified_at);
        json.addProperty("view_count", link.view_count);
        json.add("item", store.itemJson(store.items.get(link.item_key)));
        return json;
    }
}
