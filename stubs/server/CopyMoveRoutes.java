package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement server: copying and moving items into a folder (folder_id, or 0 for the top of the
 * department_id's space, or of the personal space), whether a move may be done, an item's feed
 * page by page, and the collaborators of the folder an item is in. A copy or move is refused into
 * an item itself or its subfolder, across enterprises, and without the permission (the source's
 * "copy" (or a link sharing it) or "move", the target's "upload"). Copies and moves are written to the feed.
 */
class CopyMoveRoutes {
    /** One entry of the feed: who did what to which items (keys "file_1"), and in which. */
    static class FeedEvent {
        long actor_id;
        String action;
        List<String> objects = new ArrayList<>();
        List<String> targets = new ArrayList<>();
        long created_at;
    }

    static final int FEED_PAGE = 20;

    static void register(final StubServer server) {
        final Store store = server.getStore();
        server.route(FolderRoutes.API + "/item/copy", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                return copyOrMove(store, request, false);
            }
        });
        server.route(FolderRoutes.API + "/item/move", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                return copyOrMove(store, request, true);
            }
        });
        server.route(FolderRoutes.API + "/item/move_check", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                JsonObject json = AccountRoutes.success();
                synchronized (store) {
                    try {
                        check(store, user, sources(store, request), target(store, request), true);
                        json.addProperty("move_enabled", true);
                    } catch (ApiError refused) {
                        json.addProperty("move_enabled", false);
                    }
                }
                return json;
            }
        });
        server.route(FolderRoutes.API + "/item/feeds", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                return feeds(store, request.user(), request.required("typed_id", "invalid_request_data"),
                        Integer.parseInt(request.required("page", "invalid_request_data")));
            }
        });
    }

    private static List<Store.Item> sources(Store store, Request request) {
        JsonElement ids = request.params.get("typed_ids");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw ApiError.badRequest("invalid_request_data", "No items to copy or move");
        }
        List<Store.Item> items = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            Store.Item item = store.items.get(id.getAsString());
            if (item == null) {
                throw ApiError.notFound("resource_not_found", "No such item: " + id.getAsString());
            }
            items.add(item);
        }
        return items;
    }

    /** The target folder; a new top folder's place (space, department) when folder_id is 0. */
    private static Store.Item target(Store store, Request request) {
        long folderId = Long.parseLong(request.required("folder_id", "invalid_request_data"));
        if (folderId != 0) {
            Store.Item folder = store.items.get("folder_" + folderId);
            if (folder == null) {
                throw ApiError.notFound("folder_not_deleted", "The target folder no longer exists");
            }
            return folder;
        }
        String department = request.param("department_id");
        Store.Item top = new Store.Item();
        top.department_id = department == null || department.isEmpty() ? 0 : Long.parseLong(department);
        top.space = top.department_id != 0 ? "department_space" : "personal_space";
        return top;
    }

    private static void check(Store store, Store.User user, List<Store.Item> items, Store.Item target, boolean move) {
        long targetEnterprise = target.id == 0 ? store.enterprise.id : enterprise(store, target);
        long firstEnterprise = enterprise(store, items.get(0));
        for (Store.Item item : items) {
            for (Store.Item at = target; at != null && at.id != 0; at = store.items.get("folder_" + at.parent_folder_id)) {
                if (at == item) {
                    throw ApiError.badRequest(at == target ? "copy_to_itself" : "copy_to_subfolders", "An item cannot go into itself or its subfolder");
                }
            }
            long itemEnterprise = enterprise(store, item);
            if (move && itemEnterprise != targetEnterprise) {
                throw ApiError.forbidden("move_not_allowed_between_two_enterprises", "Items cannot be moved between enterprises");
            }
            if (itemEnterprise != firstEnterprise) {
                throw ApiError.forbidden("copy_many_items_in_diff_enterprises", "Items of different enterprises cannot go together");
            }
            if (move || !sharedByLink(store, item)) {
                ItemRoutes.allow(store, user, item, move ? "move" : "copy");
            }
        }
        if (target.id != 0) {
            ItemRoutes.allow(store, user, target, "upload");
        } else if ("department_space".equals(target.space) && !"editor".equals(FolderRoutes.role(store, user, target))) {
            throw ApiError.forbidden("action_permission_denied", "The user may not upload here");
        }
    }

    /** Whether a live link that lets its items be downloaded shares the item (or a folder it is in). */
    private static boolean sharedByLink(Store store, Store.Item item) {
        for (Store.Item at = item; at != null; at = store.items.get("folder_" + at.parent_folder_id)) {
            for (Store.ShareLink link : store.shareLinks.values()) {
                if (link.item_key.equals(at.type + "_" + at.id) && !link.deleted && !link.disable_download
                        && (link.due_time == null || link.due_time * 1000 > store.now())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static long enterprise(Store store, Store.Item item) {
        FolderRoutes.ExternalEnterprise external = FolderRoutes.externalEnterpriseOf(store, FolderRoutes.top(store, item).owner_id);
        return external != null ? external.id : store.enterprise.id;
    }

    private static JsonObject copyOrMove(Store store, Request request, boolean move) {
        Store.User user = request.user();
        JsonArray done = new JsonArray();
        synchronized (store) {
            List<Store.Item> items = sources(store, request);
            Store.Item target = target(store, request);
            check(store, user, items, target, move);
            FeedEvent event = new FeedEvent();
            event.actor_id = user.id;
            event.action = move ? "move" : "copy";
            event.created_at = store.now();
            if (target.id != 0) {
                event.targets.add("folder_" + target.id);
            }
            for (Store.Item item : items) {
                Store.Item placed = move ? item : copy(store, user, item, target.id);
                placed.parent_folder_id = target.id;
                placed.space = target.id == 0 ? target.space : "personal_space";
                placed.department_id = target.id == 0 ? target.department_id : 0;
                placed.modified_at = store.now();
                event.objects.add(placed.type + "_" + placed.id);
                done.add(FolderRoutes.itemJson(store, user, placed));
            }
            store.feeds.add(event);
        }
        JsonObject json = AccountRoutes.success();
        json.add("files_and_folders", done);
        return json;
    }

    /** A copy of the item (with what a folder holds) owned by the user. */
    private static Store.Item copy(Store store, Store.User user, Store.Item item, long parentId) {
        Store.Item copy = new Store.Item();
        copy.id = store.newId();
        copy.type = item.type;
        copy.name = item.name;
        copy.size = item.size;
        copy.parent_folder_id = parentId;
        copy.owner_id = user.id;
        copy.description = item.description;
        copy.created_at = copy.modified_at = store.now();
        if (store.fileVersions.containsKey(item.id)) {
            store.fileVersions.put(copy.id, new ArrayList<>(store.fileVersions.get(item.id)));
        }
        for (Store.Item child : new ArrayList<>(store.items.values())) {
            if ("folder".equals(item.type) && child.parent_folder_id == item.id) {
                copy(store, user, child, copy.id);
            }
        }
        store.items.put(copy.type + "_" + copy.id, copy);
        return copy;
    }

    /** The feed of the item (for a folder, also of what it holds), the latest first; not for an uploader. */
    private static JsonArray feeds(Store store, Store.User user, String typedId, int page) {
        JsonArray feeds = new JsonArray();
        synchronized (store) {
            Store.Item about = store.items.get(typedId);
            if (about == null) {
                throw ApiError.notFound("resource_not_found", "No such item");
            }
            String role = FolderRoutes.role(store, user, FolderRoutes.top(store, about));
            if (role == null) {
                throw ApiError.forbidden("resource_access_denied", "The item is not shared with this user");
            }
            if ("uploader".equals(role)) {
                throw ApiError.forbidden("feed_access_denied_with_uploader", "An uploader may not see the activity here");
            }
            List<FeedEvent> found = new ArrayList<>();
            for (FeedEvent event : store.feeds) {
                List<String> keys = new ArrayList<>(event.objects);
                keys.addAll(event.targets);
                for (String key : keys) {
                    if (within(store, store.items.get(key), about) && !found.contains(event)) {
                        found.add(0, event);
                    }
                }
            }
            for (int i = page * FEED_PAGE; i >= 0 && i < Math.min(found.size(), (page + 1) * FEED_PAGE); i++) {
                FeedEvent event = found.get(i);
                JsonObject feed = new JsonObject();
                JsonArray actors = new JsonArray();
                actors.add(store.userJson(store.users.get(event.actor_id)));
                feed.add("actors", actors);
                feed.addProperty("action", event.action);
                feed.add("objects", items(store, user, event.objects));
                feed.add("targets", items(store, user, event.targets));
                feed.addProperty("created_at", event.created_at);
                feeds.add(feed);
            }
        }
        return feeds;
    }

    private static boolean within(Store store, Store.Item item, Store.Item about) {
        for (Store.Item at = item; at != null; at = store.items.get("folder_" + at.parent_folder_id)) {
            if (at == about) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray items(Store store, Store.User user, List<String> keys) {
        JsonArray items = new JsonArray();
        for (String key : keys) {
            Store.Item item = store.items.get(key);
            if (item != null) {
                items.add(FolderRoutes.itemJson(store, user, item));
            }
        }
        return items;
    }
}
