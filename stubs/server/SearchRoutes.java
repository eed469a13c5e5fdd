package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Replacement server: searches. Files and folders whose name holds the keywords, among those the
 * user may see, inside a folder's tree or everywhere (folder_id -1), folders first then by name,
 * page by page, the hit marked in highlighted_name; departments by name (with the user's mark of
 * frequent use); a department's members by name, login or phone.
 */
class SearchRoutes {
    static void register(final StubServer server) {
        final Store store = server.getStore();
        server.route(AccountRoutes.API + "/search/files", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                String keywords = request.required("keywords", "keyword_not_empty").toLowerCase(Locale.ROOT);
                long folderId = ContactRoutes.longParam(request, "folder_id", -1);
                int size = Math.max(1, ContactRoutes.intParam(request, "items_per_page", 20));
                List<Store.Item> found = new ArrayList<>();
                synchronized (store) {
                    for (Store.Item item : store.items.values()) {
                        if (item.name.toLowerCase(Locale.ROOT).contains(keywords) && (folderId < 0 || under(store, item, folderId))
                                && FolderRoutes.role(store, user, FolderRoutes.top(store, item)) != null) {
                            found.add(item);
                        }
                    }
                    Collections.sort(found, new Comparator<Store.Item>() {
                        @Override
                        public int compare(Store.Item a, Store.Item b) {
                            return a.type.equals(b.type) ? a.name.compareToIgnoreCase(b.name) : "folder".equals(a.type) ? -1 : 1;
                        }
                    });
                    int pageCount = Math.max(1, (found.size() + size - 1) / size);
                    int page = Math.min(Math.max(1, ContactRoutes.intParam(request, "page_number", 1)), pageCount);
                    JsonArray items = new JsonArray();
                    for (Store.Item item : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
                        JsonObject json = FolderRoutes.itemJson(store, user, item);
                        int at = item.name.toLowerCase(Locale.ROOT).indexOf(keywords);
                        json.addProperty("highlighted_name", item.name.substring(0, at) + "<em>"
                                + item.name.substring(at, at + keywords.length()) + "</em>" + item.name.substring(at + keywords.length()));
                        items.add(json);
                    }
                    JsonObject json = AccountRoutes.success();
                    json.add("items", items);
                    json.addProperty("page_number", page);
                    json.addProperty("page_count", pageCount);
                    json.addProperty("num_found", found.size());
                    return json;
                }
            }
        });
        server.route(AccountRoutes.API + "/search/departments", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                String keywords = request.required("keywords", "keyword_not_empty").toLowerCase(Locale.ROOT);
                JsonArray departments = new JsonArray();
                for (Store.Department department : store.departments.values()) {
                    if (department.parent_id != 0 && department.name.toLowerCase(Locale.ROOT).contains(keywords)) {
                        JsonObject json = store.departmentJson(department);
                        json.addProperty("is_frequently_used", BookmarkRoutes.isMarked(store, user, "department", department.id));
                        departments.add(json);
                    }
                }
                JsonObject json = AccountRoutes.success();
                json.add("departments", departments);
                return json;
            }
        });
        server.route(AccountRoutes.API + "/department/search_members", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                request.user();
                Store.Department department = ContactRoutes.department(store, ContactRoutes.longParam(request, "department_id", 0));
                String keyword = request.required("keyword", "keyword_not_empty").toLowerCase(Locale.ROOT);
                List<Store.User> found = new ArrayList<>();
                for (Store.User user : ContactRoutes.colleagues(store, request.user(), true)) {
                    if (ContactRoutes.inDepartment(user, department.id) && (user.name.toLowerCase(Locale.ROOT).contains(keyword)
                            || user.login.toLowerCase(Locale.ROOT).contains(keyword) || user.phone != null && user.phone.contains(keyword))) {
                        found.add(user);
                    }
                }
                JsonObject json = AccountRoutes.success();
                json.add("users", ContactRoutes.usersJson(store, found));
                return json;
            }
        });
    }

    /** Whether the item is inside the folder's tree. */
    private static boolean under(Store store, Store.Item item, long folderId) {
        for (Store.Item at = store.items.get("folder_" + item.parent_folder_id); at != null;
             at = store.items.get("folder_" + at.parent_folder_id)) {
            if (at.id == folderId) {
                return true;
            }
        }
        return false;
    }
}
