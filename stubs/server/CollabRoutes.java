package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Replacement server: the collaborators of a top folder (its owner, people, groups and
 * departments, each with a role), inviting colleagues (each gets a collab message and joins once
 * they accept) and people outside by e-mail or phone, changing a role, removing a collaborator and
 * leaving. A personal folder shared this way moves to the collaboration space. The owner and
 * co-owners manage the collaborators. A group entry holds a group's id, or a department's group id
 * (Store.DEPARTMENT_GROUP_BASE plus its id).
 */
class CollabRoutes {
    private static final String API = AccountRoutes.API;

    static void register(final StubServer server) {
        final Store store = server.getStore();
        server.route(API + "/collab/collaborators", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User me = request.user();
                String keyword = request.param("keyword");
                synchronized (store) {
                    String id = request.required("item_id", "invalid_request_data");
                    Store.Item top = top(store, me, store.items.containsKey("folder_" + id) ? "folder_" + id : "file_" + id);
                    JsonArray list = new JsonArray();
                    for (JsonObject entry : entries(store, me, top)) {
                        if (keyword == null || name(entry).contains(keyword.toLowerCase(Locale.ROOT))) {
                            list.add(entry);
                        }
                    }
                    JsonObject json = AccountRoutes.success();
                    json.add("collab_users_info", list);
                    return json;
                }
            }
        });
        server.route(API + "/collab/invite_inside", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User me = request.user();
                synchronized (store) {
                    Store.Item top = managed(store, me, Long.parseLong(request.required("folder_id", "invalid_request_data")));
                    List<String> users = list(request, "user_roles");
                    for (String one : users) {
                        Store.User user = store.users.get(Long.parseLong(one.split(":")[0]));
                        if (user == null || !user.active) {
                            throw ApiError.badRequest("failed_to_process_request", "No active colleague " + one);
                        }
                    }
                    int invited = 0;
                    JsonArray already = new JsonArray();
                    for (String one : users) {
                        Store.User user = store.users.get(Long.parseLong(one.split(":")[0]));
                        String role = role(one.split(":")[1]);
                        FolderRoutes.Collaborator found = find(top, user.id, 0);
                        if (user.id == top.owner_id || found != null && found.accepted) {
                            already.add(user.name);
                            continue;
                        }
                        if (found == null) {
                            found = add(top, user.id, 0, role, false);
                        }
                        found.role = role;
                        MessageRoutes.inviteToFolder(store, me, user, top, role, request.param("comment"));
                        invited++;
                    }
                    for (String one : list(request, "group_roles")) {
                        long groupId = Long.parseLong(one.split(":")[0]);
                        if (find(top, 0, groupId) != null) {
                            already.add(groupName(store, groupId));
                        } else if (groupName(store, groupId) != null) {
                            add(top, 0, groupId, role(one.split(":")[1]), true);
                            invited++;
                        }
                    }
                    share(top);
                    JsonObject json = new JsonObject();
                    json.addProperty("success", already.size() == 0);
                    json.addProperty("invited_successed_count", invited);
                    json.add("accepted_collaborated_list", already);
                    return json;
                }
            }
        });
        server.route(API + "/collab/invite_outside", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User me = request.user();
                synchronized (store) {
                    Store.Item top = managed(store, me, Long.parseLong(request.required("folder_id", "invalid_request_data")));
                    String role = role(request.required("role", "invalid_request_data"));
                    JsonArray invalid = new JsonArray();
                    JsonArray exists = new JsonArray();
                    JsonArray added = new JsonArray();
                    for (String identifier : list(request, "identifiers")) {
                        identifier = identifier.trim().toLowerCase(Locale.ROOT);
                        if (!identifier.matches("[^@\\s]+@[^@\\s]+\\.[a-z]+") && !identifier.matches("1\\d{10}")) {
                            invalid.add(identifier);
                            continue;
                        }
                        Store.User colleague = store.findByLogin(identifier);
                        Store.User person = colleague != null ? colleague : outsider(store, identifier);
                        if (colleague != null || person.id == top.owner_id || find(top, person.id, 0) != null) {
                            exists.add(personJson(store, person.id));
                            continue;
                        }
                        if (person.id == 0) {
                            person.id = store.newId();
                            person.name = identifier;
                            person.active = false;
                            store.guests.add(person);
                        }
                        add(top, person.id, 0, role, person.active);
                        added.add(entry(store, me, top, find(top, person.id, 0)));
                    }
                    share(top);
                    JsonObject json = AccountRoutes.success();
                    json.add("collab_users_info", added);
                    json.add("identifiers_invalid", invalid);
                    json.add("exists_users", exists);
                    return json;
                }
            }
        });
        server.route(API + "/collab/change_role", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User me = request.user();
                synchronized (store) {
                    target(store, me, request).role = role(request.required("role", "invalid_request_data"));
                }
                return AccountRoutes.success();
            }
        });
        server.route(API + "/collab/remove", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User me = request.user();
                synchronized (store) {
                    FolderRoutes.Collaborator target = target(store, me, request);
                    store.items.get("folder_" + request.param("collab_id")).collaborators.remove(target);
                }
                return AccountRoutes.success();
            }
        });
        server.route(API + "/collab/leave", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User me = request.user();
                synchronized (store) {
                    Store.Item top = top(store, me, "folder_" + request.required("collab_id", "invalid_request_data"));
                    FolderRoutes.Collaborator mine = find(top, me.id, 0);
                    if (mine == null) {
                        throw ApiError.forbidden("collab_operation_denied", "Only a collaborator of the folder may leave it");
                    }
                    top.collaborators.remove(mine);
                }
                return AccountRoutes.success();
            }
        });
    }

    /** Whether the collaborator gives the user a role: an accepted person, or a group they are in. */
    static boolean grants(Store store, FolderRoutes.Collaborator collaborator, Store.User user) {
        return collaborator.group_id == 0 ? collaborator.user_id == user.id && collaborator.accepted
                : isMember(store, user, collaborator.group_id);
    }

    /** The user accepts the invitation into the folder; false when none waits. */
    static boolean accept(Store.Item folder, long userId) {
        FolderRoutes.Collaborator waiting = find(folder, userId, 0);
        if (waiting == null || waiting.accepted) {
            return false;
        }
        waiting.accepted = true;
        return true;
    }

    private static boolean isMember(Store store, Store.User user, long groupId) {
        if (groupId >= Store.DEPARTMENT_GROUP_BASE) {
            for (long id : user.department_ids) {
                if (id == groupId - Store.DEPARTMENT_GROUP_BASE) {
                    return true;
                }
            }
            return false;
        }
        Store.Group group = store.groups.get(groupId);
        if (group != null) {
            for (long id : group.user_ids) {
                if (id == user.id) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The top folder of the item (key "folder_2"), which the user may see. */
    private static Store.Item top(Store store, Store.User me, String key) {
        Store.Item folder = store.items.get(key);
        if (folder == null) {
            throw ApiError.notFound("resource_not_found", "No such folder");
        }
        Store.Item top = FolderRoutes.top(store, folder);
        if (FolderRoutes.role(store, me, top) == null) {
            throw ApiError.forbidden("collab_operation_denied", "The folder is not shared with this user");
        }
        return top;
    }

    /** The top folder, whose collaborators the user manages. */
    private static Store.Item managed(Store store, Store.User me, long folderId) {
        Store.Item top = top(store, me, "folder_" + folderId);
        if (!manages(store, me, top)) {
            throw ApiError.forbidden("collab_operation_denied", "Only the owner and co-owners manage the collaborators");
        }
        return top;
    }

    private static boolean manages(Store store, Store.User me, Store.Item top) {
        String role = FolderRoutes.role(store, me, top);
        return "owner".equals(role) || "coowner".equals(role);
    }

    /** The collaborator of collab_id that user_id (a person) or group_id names. */
    private static FolderRoutes.Collaborator target(Store store, Store.User me, Request request) {
        Store.Item top = managed(store, me, Long.parseLong(request.required("collab_id", "invalid_request_data")));
        String user = request.param("user_id");
        FolderRoutes.Collaborator target = user != null ? find(top, Long.parseLong(user), 0)
                : find(top, 0, Long.parseLong(request.required("group_id", "invalid_request_data")));
        if (target == null) {
            throw ApiError.notFound("resource_not_found", "No such collaborator of the folder");
        }
        return target;
    }

    private static String role(String role) {
        if ("owner".equals(role) || !FolderRoutes.ROLE_PERMISSIONS.containsKey(role)) {
            throw ApiError.badRequest("invalid_request_data", "No such role: " + role);
        }
        return role;
    }

    private static FolderRoutes.Collaborator find(Store.Item top, long userId, long groupId) {
        for (FolderRoutes.Collaborator collaborator : top.collaborators) {
            if (collaborator.group_id == groupId && (groupId != 0 || collaborator.user_id == userId)) {
                return collaborator;
            }
        }
        return null;
    }

    private static FolderRoutes.Collaborator add(Store.Item top, long userId, long groupId, String role, boolean accepted) {
        FolderRoutes.Collaborator collaborator = new FolderRoutes.Collaborator();
        collaborator.user_id = userId;
        collaborator.group_id = groupId;
        collaborator.role = role;
        collaborator.accepted = accepted;
        top.collaborators.add(collaborator);
        return collaborator;
    }

    /** A personal folder shared with someone becomes a collaboration folder. */
    private static void share(Store.Item top) {
        if ("personal_space".equals(top.space) && !top.collaborators.isEmpty()) {
            top.space = "collab_space";
        }
    }

    private static String groupName(Store store, long groupId) {
        if (groupId >= Store.DEPARTMENT_GROUP_BASE) {
            Store.Department department = store.departments.get(groupId - Store.DEPARTMENT_GROUP_BASE);
            return department != null ? department.name : null;
        }
        Store.Group group = store.groups.get(groupId);
        return group != null ? group.name : null;
    }

    /** Someone outside the enterprise with the e-mail or phone; a new one (id 0) when nobody has it. */
    private static Store.User outsider(Store store, String identifier) {
        List<Store.User> people = new ArrayList<>(store.guests);
        for (FolderRoutes.ExternalEnterprise enterprise : store.externalEnterprises) {
            people.addAll(enterprise.users);
        }
        for (Store.User person : people) {
            if (identifier.equalsIgnoreCase(person.email) || identifier.equals(person.phone)) {
                return person;
            }
        }
        Store.User person = new Store.User();
        if (identifier.contains("@")) {
            person.email = identifier;
        } else {
            person.phone = identifier;
        }
        return person;
    }

    /** A person as the app reads a Contact: a colleague, someone of an external enterprise or a guest. */
    private static JsonObject personJson(Store store, long id) {
        Store.User user = store.users.get(id);
        if (user != null) {
            return store.userJson(user);
        }
        FolderRoutes.ExternalEnterprise enterprise = FolderRoutes.externalEnterpriseOf(store, id);
        for (Store.User person : enterprise != null ? enterprise.users : store.guests) {
            if (person.id == id) {
                JsonObject json = new JsonObject();
                json.addProperty("id", id);
                json.addProperty("name", person.name);
                json.addProperty("login", person.email != null ? person.email : person.phone);
                json.addProperty("email", person.email);
                json.addProperty("phone", person.phone);
                json.addProperty("enterprise_id", enterprise != null ? enterprise.id : 0);
                json.addProperty("is_active", person.active);
                return json;
            }
        }
        return null;
    }

    /** The owner first, then the collaborators, as the app reads them (Collaber). */
    private static List<JsonObject> entries(Store store, Store.User me, Store.Item top) {
        List<JsonObject> entries = new ArrayList<>();
        FolderRoutes.Collaborator owner = new FolderRoutes.Collaborator();
        owner.user_id = top.owner_id;
        owner.role = "owner";
        entries.add(entry(store, me, top, owner));
        for (FolderRoutes.Collaborator collaborator : top.collaborators) {
            entries.add(entry(store, me, top, collaborator));
        }
        return entries;
    }

    private static JsonObject entry(Store store, Store.User me, Store.Item top, FolderRoutes.Collaborator collaborator) {
        JsonObject json = new JsonObject();
        boolean owner = "owner".equals(collaborator.role);
        boolean group = collaborator.group_id != 0;
        boolean mine = group ? isMember(store, me, collaborator.group_id) : collaborator.user_id == me.id;
        if (!group) {
            json.add("user", personJson(store, collaborator.user_id));
            Store.User user = store.users.get(collaborator.user_id);
            if (user == null) {
                user = new Store.User();
                user.id = collaborator.user_id;
            }
            String real = collaborator.accepted ? FolderRoutes.role(store, user, top) : null;
            json.addProperty("final_real_role", real != null ? real : "");
        } else {
            json.addProperty("final_real_role", collaborator.role);
            if (collaborator.group_id >= Store.DEPARTMENT_GROUP_BASE) {
                json.add("department", store.departmentJson(store.departments.get(collaborator.group_id - Store.DEPARTMENT_GROUP_BASE)));
            } else {
                Store.Group found = store.groups.get(collaborator.group_id);
                JsonObject groupJson = new JsonObject();
                groupJson.addProperty("id", found.id);
                groupJson.addProperty("name", found.name);
                groupJson.addProperty("is_group", true);
                groupJson.addProperty("user_count", found.user_ids.length);
                groupJson.addProperty("enterprise_id", store.enterprise.id);
                groupJson.addProperty("current_user", mine);
                json.add("group", groupJson);
            }
        }
        json.addProperty("final_role", collaborator.role);
        json.addProperty("collab_id", top.id);
        json.addProperty("accepted", collaborator.accepted);
        json.addProperty("current_user", mine);
        json.addProperty("direct_role", true);
        json.addProperty("is_group", group);
        json.addProperty("is_editable", !owner && !(mine && !group) && manages(store, me, top));
        json.addProperty("is_system_created", collaborator.group_id >= Store.DEPARTMENT_GROUP_BASE);
        json.addProperty("quit_collab_allowed", mine && !group && !owner);
        return json;
    }

    /** The entry's name in lower case, for the search by keyword. */
    private static String name(JsonObject entry) {
        JsonObject named = entry.has("user") ? entry.getAsJsonObject("user")
                : entry.has("group") ? entry.getAsJsonObject("group") : entry.getAsJsonObject("department");
        return named.get("name").getAsString().toLowerCase(Locale.ROOT);
    }

    /** A list parameter, sent as an array or as one comma-separated text; empty when absent. */
    private static List<String> list(Request request, String name) {
        List<String> values = new ArrayList<>();
        JsonElement value = request.params.get(name);
        if (value != null && value.isJsonArray()) {
            for (Iterator<JsonElement> it = value.getAsJsonArray().iterator(); it.hasNext(); ) {
                values.add(it.next().getAsString());
            }
        } else if (value != null && !value.getAsString().isEmpty()) {
            for (String one : value.getAsString().split(",")) {
                values.add(one.trim());
            }
        }
        return values;
    }
}
