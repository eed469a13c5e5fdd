package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Replacement server: the seeded enterprise's contacts (paged), groups, department tree and
 * members, a user's details, the member search and the lists of whom can be @-mentioned.
 * The store keeps no collaborators yet, so an item's or a review's members are the enterprise's.
 */
class ContactRoutes {
    static void register(final StubServer server) {
        final Store store = server.getStore();
        server.route(AccountRoutes.API + "/contacts/list", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User me = request.user();
                List<Store.User> users = colleagues(store, me, flag(request, "include_self"));
                int size = Math.max(1, intParam(request, "page_size", 100));
                int pageCount = Math.max(1, (users.size() + size - 1) / size);
                int page = Math.min(Math.max(1, intParam(request, "page_number", 1)), pageCount);
                JsonObject json = AccountRoutes.success();
                json.add("contacts", usersJson(store, users.subList(Math.min(users.size(), (page - 1) * size), Math.min(users.size(), page * size))));
                if (flag(request, "with_groups")) {
                    json.add("groups", groupsJson(store, me));
                }
                json.addProperty("page_number", page);
                json.addProperty("page_count", pageCount);
                return json;
            }
        });
        server.route(AccountRoutes.API + "/department/info", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                request.user();
                JsonObject answer = AccountRoutes.success();
                answer.add("department", departmentWithChildren(store, department(store, longParam(request, "department_id", 0))));
                return answer;
            }
        });
        server.route(AccountRoutes.API + "/department/mine", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User me = request.user();
                JsonObject answer = AccountRoutes.success();
                if (me.department_ids.length > 0) {
                    answer.add("department", departmentWithChildren(store, department(store, me.department_ids[0])));
                }
                return answer;
            }
        });
        server.route(AccountRoutes.API + "/department/members", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                request.user();
                final Store.Department department = department(store, longParam(request, "department_id", 0));
                List<Store.User> members = new ArrayList<>();
                for (Store.User user : store.users.values()) {
                    if (inDepartment(user, department.id)) {
                        members.add(user);
                    }
                }
                // The director first, then by name.
                Collections.sort(members, new Comparator<Store.User>() {
                    @Override
                    public int compare(Store.User a, Store.User b) {
                        if ((a.id == department.director_id) != (b.id == department.director_id)) {
                            return a.id == department.director_id ? -1 : 1;
                        }
                        return a.name.compareToIgnoreCase(b.name);
                    }
                });
                int size = Math.max(1, intParam(request, "page_size", 50));
                JsonObject json = AccountRoutes.success();
                json.add("users", usersJson(store, members.subList(0, Math.min(size, members.size()))));
                json.addProperty("has_more", members.size() > size);
                return json;
            }
        });
        server.route(AccountRoutes.API + "/user/detail", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                request.user();
                Store.User user = store.users.get(longParam(request, "user_id", -1));
                if (user == null) {
                    throw ApiError.notFound("user_not_found", "No such user");
                }
                JsonObject detail = store.userJson(user);
                detail.addProperty("company_name", store.enterprise.name);
                JsonObject json = AccountRoutes.success();
                json.add("user", detail);
                return json;
            }
        });
        server.route(AccountRoutes.API + "/user/at_list", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User me = request.user();
                JsonObject json = AccountRoutes.success();
                json.add("contacts", usersJson(store, colleagues(store, me, false)));
                JsonArray departments = new JsonArray();
                for (Store.Department department : store.departments.values()) {
                    departments.add(store.departmentJson(department));
                }
                json.add("departments", departments);
                json.add("groups", groupsJson(store, me));
                return json;
            }
        });
        server.route(AccountRoutes.API + "/user/search", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User me = request.user();
                String keyword = request.required("keyword", "keyword_not_empty").toLowerCase(Locale.ROOT);
                List<Store.User> found = new ArrayList<>();
                for (Store.User user : colleagues(store, me, true)) {
                    boolean matches = user.name.toLowerCase(Locale.ROOT).contains(keyword)
                            || user.login.toLowerCase(Locale.ROOT).contains(keyword)
                            || (user.phone != null && user.phone.contains(keyword));
                    // A department search looks through the tree from the root: every colleague
                    // with a department.
                    if (matches && (!"DEPARTMENT".equals(request.param("type")) || user.department_ids.length > 0)) {
                        found.add(user);
                    }
                }
                JsonObject json = AccountRoutes.success();
                json.add("contacts", usersJson(store, found));
                return json;
            }
        });
    }

    /** The enterprise's users by name, the asking user only with includeSelf. */
    static List<Store.User> colleagues(Store store, Store.User me, boolean includeSelf) {
        List<Store.User> users = new ArrayList<>();
        for (Store.User user : store.users.values()) {
            if (includeSelf || user.id != me.id) {
                users.add(user);
            }
        }
        Collections.sort(users, new Comparator<Store.User>() {
            @Override
            public int compare(Store.User a, Store.User b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        return users;
    }

    /** A department with its child departments. */
    static JsonObject departmentWithChildren(Store store, Store.Department department) {
        JsonObject json = store.departmentJson(department);
        JsonArray children = new JsonArray();
        for (Store.Department child : store.departments.values()) {
            if (child.parent_id == department.id) {
                children.add(store.departmentJson(child));
            }
        }
        json.add("children", children);
        return json;
    }

    static Store.Department department(Store store, long id) {
        Store.Department department = id == 0 ? store.rootDepartment() : store.departments.get(id);
        if (department == null) {
            throw ApiError.notFound("department_not_found", "No such department: " + id);
        }
        return department;
    }

    static boolean inDepartment(Store.User user, long departmentId) {
        for (long id : user.department_ids) {
            if (id == departmentId) {
                return true;
            }
        }
        return false;
    }

    static JsonArray usersJson(Store store, List<Store.User> users) {
        JsonArray array = new JsonArray();
        for (Store.User user : users) {
            array.add(store.userJson(user));
        }
        return array;
    }

    static JsonArray groupsJson(Store store, Store.User me) {
        JsonArray array = new JsonArray();
        for (Store.Group group : store.groups.values()) {
            JsonObject json = new JsonObject();
            json.addProperty("id", group.id);
            json.addProperty("name", group.name);
            json.addProperty("is_group", true);
            json.addProperty("user_count", group.user_ids.length);
            boolean mine = false;
            for (long id : group.user_ids) {
                mine |= id == me.id;
            }
            json.addProperty("current_user", mine);
            array.add(json);
        }
        return array;
    }

    static boolean flag(Request request, String name) {
        return "true".equals(request.param(name));
    }

    static int intParam(Request request, String name, int fallback) {
        String value = request.param(name);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("invalid_request_data", "The parameter " + name + " is not a number");
        }
    }

    static long longParam(Request request, String name, long fallback) {
        String value = request.param(name);
        try {
            return value == null ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("invalid_request_data", "The parameter " + name + " is not a number");
        }
    }
}
