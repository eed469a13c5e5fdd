package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Replacement server: the spaces and what is in them. A user's personal space, a department's
 * space, the collaboration space (top folders shared among the enterprise's people) and an
 * external enterprise's space (top folders its people share with this enterprise's users); the
 * children of a folder page by page, an item's info, the user's recent files and the external
 * enterprises. What a user may do with an item follows from its top folder: the owner of a personal
 * or collaboration folder may do all, a collaborator what the role allows, a member of a department
 * (or an admin) edits in its space and the other colleagues view it.
 */
class FolderRoutes {
    static final String API = AccountRoutes.API;

    /** A person a collaboration folder is shared with, and the role granted. */
    public static class Collaborator {
        public long user_id;
        public String role;
        /** A group's id, or a department's group id; 0 for a person. */
        public long group_id;
        /** False while a person's invitation waits. */
        public boolean accepted = true;
    }

    /** Another enterprise and those of its people that share folders with this enterprise. */
    static class ExternalEnterprise {
        long id;
        String name;
        List<Store.User> users = new ArrayList<>();
    }

    /** A file the user used, and when (epoch milliseconds). */
    static class RecentUse {
        long user_id;
        long item_id;
        long last_used;
    }

    static final Map<String, String[]> ROLE_PERMISSIONS = new HashMap<>();

    static {
        String[] all = {"preview", "download", "upload", "edit", "delete", "move", "copy", "share", "comment", "invite", "review"};
        ROLE_PERMISSIONS.put("owner", all);
        ROLE_PERMISSIONS.put("coowner", all);
        ROLE_PERMISSIONS.put("editor", new String[]{"preview", "download", "upload", "edit", "delete", "move", "copy", "share", "comment", "review"});
        ROLE_PERMISSIONS.put("viewer", new String[]{"preview", "download", "copy", "comment"});
        ROLE_PERMISSIONS.put("previewer", new String[]{"preview", "comment"});
        ROLE_PERMISSIONS.put("uploader", new String[]{"upload"});
        ROLE_PERMISSIONS.put("viewer_uploader", new String[]{"preview", "download", "upload", "copy", "comment"});
        ROLE_PERMISSIONS.put("previewer_uploader", new String[]{"preview", "upload", "comment"});
    }

    static void register(final StubServer server) {
        final Store store = server.getStore();
        server.route(API + "/folder/children", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                return children(store, request.user(), request);
            }
        });
        server.route(API + "/item/info", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    Store.Item item = store.items.get(request.required("type", "invalid_request_data") + "_"
                            + request.required("item_id", "invalid_request_data"));
                    if (item == null) {
                        throw ApiError.notFound("resource_not_found", "No such item");
                    }
                    if (role(store, user, top(store, item)) == null) {
                        throw ApiError.forbidden("resource_access_denied", "The item is not shared with this user");
                    }
                    JsonObject json = itemJson(store, user, item);
                    json.addProperty("success", true);
                    return json;
                }
            }
        });
        server.route(API + "/recent_item/list", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                return recentItems(store, request.user(), intParam(request, "limit", 100));
            }
        });
        server.route(API + "/collab/external_coactors", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                JsonArray coactors = new JsonArray();
                synchronized (store) {
                    for (ExternalEnterprise enterprise : store.externalEnterprises) {
                        if (!externalTops(store, user, enterprise.id).isEmpty()) {
                            JsonObject coactor = new JsonObject();
                            coactor.add("enterprise", enterpriseJson(enterprise));
                            coactors.add(coactor);
                        }
                    }
                }
                JsonObject json = AccountRoutes.success();
                json.add("coactors", coactors);
                return json;
            }
        });
    }

    private static int intParam(Request request, String name, int fallback) {
        String value = request.param(name);
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("invalid_request_data", "The parameter " + name + " is not a number");
        }
    }

    private static long longParam(Request request, String name) {
        String value = request.param(name);
        try {
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("invalid_request_data", "The parameter " + name + " is not a number");
        }
    }

    /**
     * The children of folder_id, or with folder_id 0 the top of the space that space_type (and
     * department_id or enterprise_id) names: folders first, then by name; offset and limit pick
     * the page (limit -1: all), children_count is the whole count.
     */
    static JsonObject children(Store store, Store.User user, Request request) {
        long folderId = longParam(request, "folder_id");
        int offset = Math.max(0, intParam(request, "offset", 0));
        int limit = intParam(request, "limit", -1);
        JsonObject json = AccountRoutes.success();
        List<Store.Item> children = new ArrayList<>();
        synchronized (store) {
            if (folderId > 0) {
                Store.Item folder = store.items.get("folder_" + folderId);
                if (folder == null) {
                    throw ApiError.notFound("resource_not_found", "No such folder");
                }
                if (role(store, user, top(store, folder)) == null) {
                    throw ApiError.forbidden("resource_access_denied", "The folder is not shared with this user");
                }
                for (Store.Item item : store.items.values()) {
                    if (item.parent_folder_id == folderId) {
                        children.add(item);
                    }
                }
            } else {
                String space = request.required("space_type", "invalid_request_data");
                if ("personal_space".equals(space)) {
                    for (Store.Item item : tops(store, "personal_space")) {
                        if (item.owner_id == user.id) {
                            children.add(item);
                        }
                    }
                } else if ("department_space".equals(space)) {
                    Store.Department department = store.departments.get(longParam(request, "department_id"));
                    if (department == null) {
                        throw ApiError.notFound("department_not_exists", "No such department");
                    }
                    for (Store.Item item : tops(store, "department_space")) {
                        if (item.department_id == department.id) {
                            children.add(item);
                        }
                    }
                    json.add("department", departmentSpaceJson(store, user, department));
                } else if ("collab_space".equals(space)) {
                    for (Store.Item item : tops(store, "collab_space")) {
                        if (externalEnterpriseOf(store, item.owner_id) == null && role(store, user, item) != null) {
                            children.add(item);
                        }
                    }
                } else if ("external_space".equals(space)) {
                    children.addAll(externalTops(store, user, longParam(request, "enterprise_id")));
                } else {
                    throw ApiError.badRequest("invalid_request_data", "No such space: " + space);
                }
            }
            Collections.sort(children, new Comparator<Store.Item>() {
                @Override
                public int compare(Store.Item a, Store.Item b) {
                    if (!a.type.equals(b.type)) {
                        return "folder".equals(a.type) ? -1 : 1;
                    }
                    return a.name.toLowerCase(Locale.ROOT).compareTo(b.name.toLowerCase(Locale.ROOT));
                }
            });
            int end = limit < 0 ? children.size() : Math.min(children.size(), offset + limit);
            JsonArray items = new JsonArray();
            for (int i = offset; i < end; i++) {
                items.add(itemJson(store, user, children.get(i)));
            }
            json.add("items", items);
            json.addProperty("children_count", children.size());
        }
        return json;
    }

    /** The user's recent files, the latest first, each with its last_used time. */
    static JsonObject recentItems(Store store, Store.User user, int limit) {
        JsonArray items = new JsonArray();
        synchronized (store) {
            List<RecentUse> uses = new ArrayList<>();
            for (RecentUse use : store.recentUses) {
                if (use.user_id == user.id && store.items.containsKey("file_" + use.item_id)) {
                    uses.add(use);
                }
            }
            Collections.sort(uses, new Comparator<RecentUse>() {
                @Override
                public int compare(RecentUse a, RecentUse b) {
                    return Long.compare(b.last_used, a.last_used);
                }
            });
            for (RecentUse use : uses.subList(0, Math.min(uses.size(), Math.max(0, limit)))) {
                JsonObject item = itemJson(store, user, store.items.get("file_" + use.item_id));
                item.addProperty("last_used", use.last_used);
                items.add(item);
            }
        }
        JsonObject json = AccountRoutes.success();
        json.add("items", items);
        return json;
    }

    private static List<Store.Item> tops(Store store, String space) {
        List<Store.Item> tops = new ArrayList<>();
        for (Store.Item item : store.items.values()) {
            if (item.parent_folder_id == 0 && space.equals(item.space)) {
                tops.add(item);
            }
        }
        return tops;
    }

    private static List<Store.Item> externalTops(Store store, Store.User user, long enterpriseId) {
        List<Store.Item> tops = new ArrayList<>();
        for (Store.Item item : tops(store, "collab_space")) {
            ExternalEnterprise owner = externalEnterpriseOf(store, item.owner_id);
            if (owner != null && owner.id == enterpriseId && role(store, user, item) != null) {
                tops.add(item);
            }
        }
        return tops;
    }

    /** The top folder (or file) that the item is in; the item itself when it is at the top. */
    static Store.Item top(Store store, Store.Item item) {
        Store.Item top = item;
        while (top.parent_folder_id != 0 && store.items.containsKey("folder_" + top.parent_folder_id)) {
            top = store.items.get("folder_" + top.parent_folder_id);
        }
        return top;
    }

    static ExternalEnterprise externalEnterpriseOf(Store store, long userId) {
        for (ExternalEnterprise enterprise : store.externalEnterprises) {
            for (Store.User user : enterprise.users) {
                if (user.id == userId) {
                    return enterprise;
                }
            }
        }
        return null;
    }

    /** The user's role on what is under the top item; null when none of it is shared with them. */
    static String role(Store store, Store.User user, Store.Item top) {
        if ("department_space".equals(top.space)) {
            return isMember(user, top.department_id) || "admin".equals(user.user_group) ? "editor" : "viewer";
        }
        if (top.owner_id == user.id) {
            return "owner";
        }
        for (Collaborator collaborator : top.collaborators) {
            if (CollabRoutes.grants(store, collaborator, user)) {
                return collaborator.role;
            }
        }
        return null;
    }

    private static boolean isMember(Store.User user, long departmentId) {
        for (long id : user.department_ids) {
            if (id == departmentId) {
                return true;
            }
        }
        return false;
    }

    /** A department with its children and what the user may create at the top of its space. */
    static JsonObject departmentSpaceJson(Store store, Store.User user, Store.Department department) {
        JsonObject json = store.departmentJson(department);
        JsonArray children = new JsonArray();
        for (Store.Department child : store.departments.values()) {
            if (child.parent_id == department.id) {
                children.add(store.departmentJson(child));
            }
        }
        json.add("children", children);
        JsonArray permissions = new JsonArray();
        if (isMember(user, department.id) || "admin".equals(user.user_group)) {
            permissions.add("create_folder");
            permissions.add("create_file");
        }
        json.add("permissions", permissions);
        return json;
    }

    private static JsonObject enterpriseJson(ExternalEnterprise enterprise) {
        JsonObject json = new JsonObject();
        json.addProperty("id", enterprise.id);
        json.addProperty("name", enterprise.name);
        return json;
    }

    private static JsonObject userJson(Store store, long id) {
        Store.User user = store.users.get(id);
        if (user != null) {
            return store.userJson(user);
        }
        ExternalEnterprise enterprise = externalEnterpriseOf(store, id);
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        if (enterprise != null) {
            for (Store.User external : enterprise.users) {
                if (external.id == id) {
                    json.addProperty("name", external.name);
                }
            }
            json.addProperty("enterprise_id", enterprise.id);
        }
        return json;
    }

    /** An item as the app reads a FolderItem or FileItem, with what this user may do with it. */
    static JsonObject itemJson(Store store, Store.User user, Store.Item item) {
        JsonObject json = store.itemJson(item);
        Store.Item top = top(store, item);
        String role = role(store, user, top);
        if (role != null) {
            JsonArray permissions = new JsonArray();
            for (String permission : ROLE_PERMISSIONS.get(role)) {
                permissions.add(permission);
            }
            json.add("permissions", permissions);
        }
        json.addProperty("created_at", item.created_at);
        json.addProperty("modified_at", item.modified_at);
        json.addProperty("description", item.description);
        json.addProperty("is_frequently_used", BookmarkRoutes.isMarked(store, user, item.type, item.id));
        json.add("owned_by", userJson(store, item.owner_id));
        JsonArray tags = new JsonArray();
        for (int i = 0; i < item.tags.size(); i++) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", i + 1);
            tag.addProperty("name", item.tags.get(i));
            tags.add(tag);
        }
        json.add("tags", tags);
        JsonObject space = new JsonObject();
        ExternalEnterprise external = externalEnterpriseOf(store, top.owner_id);
        if ("department_space".equals(top.space)) {
            space.addProperty("type", "department_space");
            space.add("department", departmentSpaceJson(store, user, store.departments.get(top.department_id)));
        } else if ("collab_space".equals(top.space) && external != null) {
            space.addProperty("type", "external_space");
            space.add("enterprise", enterpriseJson(external));
        } else {
            space.addProperty("type", top.space);
        }
        json.add("full_space", space);
        List<JsonObject> steps = new ArrayList<>();
        for (Store.Item at = store.items.get("folder_" + item.parent_folder_id); at != null;
             at = store.items.get("folder_" + at.parent_folder_id)) {
            JsonObject step = new JsonObject();
            step.addProperty("id", at.id);
            step.addProperty("type", "folder");
            step.addProperty("name", at.name);
            steps.add(step);
        }
        Collections.reverse(steps);
        JsonArray path = new JsonArray();
        for (JsonObject step : steps) {
            path.add(step);
        }
        json.add("path", path);
        if ("folder".equals(item.type)) {
            if ("department_space".equals(top.space)) {
                json.addProperty("folder_type", "department_common");
            } else if (item == top && "collab_space".equals(item.space)) {
                json.addProperty("is_owned_collab_folder", item.owner_id == user.id);
                json.addProperty("is_invited_collab_folder", item.owner_id != user.id && external == null);
                json.addProperty("is_external_collab_folder", external != null);
            }
        }
        return json;
    }
}
