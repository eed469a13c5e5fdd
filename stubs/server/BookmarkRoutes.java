package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Replacement server: the user's frequently used items (files, folders, departments, external
 * enterprises), newest first, and the recent files that the app marks as used or that a preview
 * records, and clears.
 */
class BookmarkRoutes {
    /** A thing the user marked as frequently used, and when (epoch milliseconds). */
    static class Bookmark {
        long user_id;
        /** "file", "folder", "department" or "external_coactor" (an external enterprise). */
        String type;
        long item_id;
        long created_at;
    }

    static void register(final StubServer server) {
        final Store store = server.getStore();
        server.route(FolderRoutes.API + "/frequent_used_item/list", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                return list(store, request.user(), Integer.parseInt(request.param("limit") == null ? "100" : request.param("limit")));
            }
        });
        server.route(FolderRoutes.API + "/frequent_used_item/create", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                String type = request.required("item_type", "invalid_request_data");
                long id = Long.parseLong(request.required("item_id", "invalid_request_data"));
                synchronized (store) {
                    if (!exists(store, user, type, id)) {
                        throw ApiError.notFound("resource_not_found", "No such " + type);
                    }
                    Bookmark bookmark = find(store, user, type, id);
                    if (bookmark == null) {
                        bookmark = new Bookmark();
                        bookmark.user_id = user.id;
                        bookmark.type = type;
                        bookmark.item_id = id;
                        store.bookmarks.add(bookmark);
                    }
                    bookmark.created_at = store.now();
                }
                return AccountRoutes.success();
            }
        });
        server.route(FolderRoutes.API + "/frequent_used_item/delete", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                String type = request.required("item_type", "invalid_request_data");
                long id = Long.parseLong(request.required("item_id", "invalid_request_data"));
                synchronized (store) {
                    if (!store.bookmarks.remove(find(store, user, type, id))) {
                        throw ApiError.notFound("resource_not_found", "The " + type + " is not marked");
                    }
                }
                return AccountRoutes.success();
            }
        });
        server.route(FolderRoutes.API + "/recent_item/mark_as_used", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                long id = Long.parseLong(request.required("item_id", "invalid_request_data"));
                synchronized (store) {
                    Store.Item file = store.items.get("file_" + id);
                    if (file == null || FolderRoutes.role(store, user, FolderRoutes.top(store, file)) == null) {
                        throw ApiError.notFound("resource_not_found", "No such file");
                    }
                    used(store, user, id);
                }
                return AccountRoutes.success();
            }
        });
        server.route(FolderRoutes.API + "/recent_item/clear", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    for (Iterator<FolderRoutes.RecentUse> it = store.recentUses.iterator(); it.hasNext(); ) {
                        if (it.next().user_id == user.id) {
                            it.remove();
                        }
                    }
                }
                return AccountRoutes.success();
            }
        });
    }

    /** The user used the file now. */
    static void used(Store store, Store.User user, long fileId) {
        for (FolderRoutes.RecentUse use : store.recentUses) {
            if (use.user_id == user.id && use.item_id == fileId) {
                use.last_used = store.now();
                return;
            }
        }
        FolderRoutes.RecentUse use = new FolderRoutes.RecentUse();
        use.user_id = user.id;
        use.item_id = fileId;
        use.last_used = store.now();
        store.recentUses.add(use);
    }

    static boolean isMarked(Store store, Store.User user, String type, long id) {
        return find(store, user, type, id) != null;
    }

    private static Bookmark find(Store store, Store.User user, String type, long id) {
        for (Bookmark bookmark : store.bookmarks) {
            if (bookmark.user_id == user.id && bookmark.type.equals(type) && bookmark.item_id == id) {
                return bookmark;
            }
        }
        return null;
    }

    private static boolean exists(Store store, Store.User user, String type, long id) {
        if ("department".equals(type)) {
            return store.departments.containsKey(id);
        } else if ("external_coactor".equals(type)) {
            return enterprise(store, id) != null;
        }
        Store.Item item = store.items.get(type + "_" + id);
        return item != null && FolderRoutes.role(store, user, FolderRoutes.top(store, item)) != null;
    }

    private static FolderRoutes.ExternalEnterprise enterprise(Store store, long id) {
        for (FolderRoutes.ExternalEnterprise enterprise : store.externalEnterprises) {
            if (enterprise.id == id) {
                return enterprise;
            }
        }
        return null;
    }

    /**
     * The newest first; a file or folder that is gone or no longer shared is listed as forbidden,
     * by the name it had.
     */
    static JsonObject list(Store store, Store.User user, int limit) {
        JsonArray items = new JsonArray();
        synchronized (store) {
            List<Bookmark> marks = new ArrayList<>();
            for (Bookmark bookmark : store.bookmarks) {
                if (bookmark.user_id == user.id) {
                    marks.add(bookmark);
                }
            }
            Collections.sort(marks, new Comparator<Bookmark>() {
                @Override
                public int compare(Bookmark a, Bookmark b) {
                    return Long.compare(b.created_at, a.created_at);
                }
            });
            for (Bookmark bookmark : marks.subList(0, Math.min(marks.size(), Math.max(0, limit)))) {
                JsonObject json = new JsonObject();
                json.addProperty("type", bookmark.type);
                json.addProperty("item_id", bookmark.item_id);
                json.addProperty("created_at", bookmark.created_at);
                if ("department".equals(bookmark.type)) {
                    Store.Department department = store.departments.get(bookmark.item_id);
                    json.addProperty("name", department.name);
                    json.add("department", store.departmentJson(department));
                } else if ("external_coactor".equals(bookmark.type)) {
                    JsonObject enterprise = new JsonObject();
                    enterprise.addProperty("id", bookmark.item_id);
                    enterprise.addProperty("name", enterprise(store, bookmark.item_id).name);
                    JsonObject coactor = new JsonObject();
                    coactor.add("enterprise", enterprise);
                    json.addProperty("name", enterprise(store, bookmark.item_id).name);
                    json.add("external_coactor", coactor);
                } else {
                    String key = bookmark.type + "_" + bookmark.item_id;
                    Store.Item item = store.items.containsKey(key) ? store.items.get(key) : store.trash.get(key);
                    json.addProperty("name", item == null ? "" : item.name);
                    if (exists(store, user, bookmark.type, bookmark.item_id)) {
                        json.add("item", FolderRoutes.itemJson(store, user, item));
                    } else {
                        json.addProperty("is_forbidden", true);
                    }
                }
                items.add(json);
            }
        }
        JsonObject json = AccountRoutes.success();
        json.add("frequent_used_items", items);
        return json;
    }
}
