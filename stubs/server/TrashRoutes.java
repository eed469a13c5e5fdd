package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Replacement server: the trash. A deleted item (ItemRoutes) waits in Store.trash with what went
 * with it. Whoever has a role on its top folder sees it: in the trash of their own enterprise, or
 * in that of the external enterprise ("enterprise_<id>") whose people own the top folder. Restore
 * (needs the delete permission) puts it back into its folder; purge removes the user's own items
 * for good and takes the others' items off the user's trash only.
 */
class TrashRoutes {
    static void register(final StubServer server) {
        final Store store = server.getStore();
        server.route(AccountRoutes.API + "/trash/list", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                String typeId = request.param("type_id");
                List<Store.Item> found = new ArrayList<>();
                JsonArray items = new JsonArray();
                synchronized (store) {
                    for (Store.Item item : store.trash.values()) {
                        if (visible(store, user, item)) {
                            FolderRoutes.ExternalEnterprise external = FolderRoutes.externalEnterpriseOf(store, top(store, item).owner_id);
                            if (typeId == null || typeId.isEmpty() ? external == null
                                    : external != null && typeId.equals("enterprise_" + external.id)) {
                                found.add(item);
                            }
                        }
                    }
                    Collections.sort(found, new Comparator<Store.Item>() {
                        @Override
                        public int compare(Store.Item a, Store.Item b) {
                            return Long.compare(b.deleted_at, a.deleted_at);
                        }
                    });
                    for (Store.Item item : found) {
                        JsonObject json = FolderRoutes.itemJson(store, user, item);
                        json.addProperty("in_trash", true);
                        json.addProperty("deleted_at", item.deleted_at);
                        items.add(json);
                    }
                }
                JsonObject json = AccountRoutes.success();
                json.add("items", items);
                return json;
            }
        });
        server.route(AccountRoutes.API + "/trash/restore", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    List<Store.Item> items = requested(store, user, request);
                    for (Store.Item item : items) {
                        if (item.parent_folder_id != 0 && !store.items.containsKey("folder_" + item.parent_folder_id)) {
                            throw ApiError.notFound("item_parent_missing", "The folder of " + item.name + " is gone");
                        }
                        ItemRoutes.allow(store, user, item, "delete");
                    }
                    for (Store.Item item : items) {
                        item.deleted_at = 0;
                        item.hidden_for.clear();
                        for (Store.Item moved : withContents(store, item)) {
                            store.trash.remove(moved.type + "_" + moved.id);
                            store.items.put(moved.type + "_" + moved.id, moved);
                        }
                    }
                }
                return AccountRoutes.success();
            }
        });
        server.route(AccountRoutes.API + "/trash/purge", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    for (Store.Item item : requested(store, user, request)) {
                        if (item.owner_id != user.id) {
                            item.hidden_for.add(user.id);
                            continue;
                        }
                        for (Store.Item gone : withContents(store, item)) {
                            store.trash.remove(gone.type + "_" + gone.id);
                            if ("file".equals(gone.type)) {
                                store.fileVersions.remove(gone.id);
                            }
                        }
                    }
                }
                return AccountRoutes.success();
            }
        });
    }

    /** The trashed items named by item_typed_ids, each one in the user's trash. */
    private static List<Store.Item> requested(Store store, Store.User user, Request request) {
        List<Store.Item> items = new ArrayList<>();
        if (!request.params.has("item_typed_ids") || !request.params.get("item_typed_ids").isJsonArray()) {
            throw ApiError.badRequest("invalid_request_data", "The parameter item_typed_ids is required");
        }
        for (JsonElement key : request.params.getAsJsonArray("item_typed_ids")) {
            Store.Item item = store.trash.get(key.getAsString());
            if (item == null || !visible(store, user, item)) {
                throw ApiError.notFound("item_not_found", "No such item in the trash: " + key.getAsString());
            }
            items.add(item);
        }
        return items;
    }

    /** A deleted item itself (not one that went with its folder) that the user has not taken off. */
    private static boolean visible(Store store, Store.User user, Store.Item item) {
        return item.deleted_at != 0 && !item.hidden_for.contains(user.id) && FolderRoutes.role(store, user, top(store, item)) != null;
    }

    /** The top folder the item was in, through folders in the space and in the trash. */
    private static Store.Item top(Store store, Store.Item item) {
        Store.Item top = item;
        while (top.parent_folder_id != 0) {
            Store.Item parent = store.items.get("folder_" + top.parent_folder_id);
            parent = parent != null ? parent : store.trash.get("folder_" + top.parent_folder_id);
            if (parent == null) {
                break;
            }
            top = parent;
        }
        return top;
    }

    /** The trashed item and what went into the trash with it. */
    private static List<Store.Item> withContents(Store store, Store.Item item) {
        List<Store.Item> all = new ArrayList<>();
        all.add(item);
        if ("folder".equals(item.type)) {
            for (Store.Item child : store.trash.values().toArray(new Store.Item[0])) {
                if (child.parent_folder_id == item.id && child.deleted_at == 0) {
                    all.addAll(withContents(store, child));
                }
            }
        }
        return all;
    }
}
