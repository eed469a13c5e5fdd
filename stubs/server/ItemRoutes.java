package server;

import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * Replacement server: operations on items. A new folder (refused when its parent already holds an
 * item of that name) and the deletion of an item, which moves it with its contents into the trash.
 */
class ItemRoutes {
    static void register(final StubServer server) {
        final Store store = server.getStore();
        server.route(FolderRoutes.API + "/folder/create", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                String name = request.required("name", "user_input_validation_error").trim();
                long parentId = Long.parseLong(request.required("parent_folder_id", "invalid_request_data"));
                synchronized (store) {
                    Store.Item folder = new Store.Item();
                    if (parentId != 0) {
                        Store.Item parent = store.items.get("folder_" + parentId);
                        if (parent == null) {
                            throw ApiError.notFound("item_parent_missing", "No such folder");
                        }
                        allow(store, user, parent, "upload");
                    } else {
                        folder.space = request.required("space_type", "invalid_request_data");
                        String department = request.param("department_id");
                        folder.department_id = department == null || department.isEmpty() ? 0 : Long.parseLong(department);
                    }
                    for (Store.Item item : store.items.values()) {
                        if (item.parent_folder_id == parentId && item.name.equalsIgnoreCase(name)
                                && (parentId != 0 || sameTop(store, user, item, folder))) {
                            throw new ApiError(409, "item_name_conflicted", "The folder already holds an item of this name");
                        }
                    }
                    folder.id = store.newId();
                    folder.type = "folder";
                    folder.name = name;
                    folder.parent_folder_id = parentId;
                    folder.owner_id = user.id;
                    folder.created_at = folder.modified_at = store.now();
                    store.items.put("folder_" + folder.id, folder);
                    JsonObject json = FolderRoutes.itemJson(store, user, folder);
                    json.addProperty("success", true);
                    return json;
                }
            }
        });
        server.route(FolderRoutes.API + "/item/delete", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                String key = request.required("type", "invalid_request_data") + "_" + request.required("item_id", "invalid_request_data");
                synchronized (store) {
                    Store.Item item = store.items.get(key);
                    if (item == null) {
                        throw ApiError.notFound("item_not_found", "No such item");
                    }
                    allow(store, user, item, "delete");
                    trash(store, item);
                    item.deleted_at = store.now();
                    item.deleted_by = user.id;
                }
                return AccountRoutes.success();
            }
        });
    }

    /** Refused unless the user's role on the item's top folder grants the permission. */
    static void allow(Store store, Store.User user, Store.Item item, String permission) {
        String role = FolderRoutes.role(store, user, FolderRoutes.top(store, item));
        if (role == null || !Arrays.asList(FolderRoutes.ROLE_PERMISSIONS.get(role)).contains(permission)) {
            throw ApiError.forbidden("action_permission_denied", "The user may not " + permission + " here");
        }
    }

    private static boolean sameTop(Store store, Store.User user, Store.Item top, Store.Item folder) {
        return top.space.equals(folder.space) && ("department_space".equals(folder.space)
                ? top.department_id == folder.department_id : top.owner_id == user.id);
    }

    private static void trash(Store store, Store.Item item) {
        if ("folder".equals(item.type)) {
            for (Store.Item child : store.items.values().toArray(new Store.Item[0])) {
                if (child.parent_folder_id == item.id && store.items.containsValue(child)) {
                    trash(store, child);
                }
            }
        }
        store.items.remove(item.type + "_" + item.id);
        store.trash.put(item.type + "_" + item.id, item);
    }
}
