/*
 * Registers the stub server's message routes, which list, search, mark, delete and accept messages
 * and their collab child invitations, with each route handler working under a lock on the shared
 * store; notify and inviteToFolder let other route classes add messages, and children keeps each
 * message's invitation list in store.childMessages by message id.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Replacement server: each user's messages (added when others share, comment, invite, collect or
 * review), newest first, filtered by type, page by page; marked read or unread, deleted, searched;
 * the child messages of a collab message (its folder invitations), marked read, deleted, and
 * accepted with /collab/accept.
 */
public class MessageRoutes {
    static final String API_V2 = "/api/v2";

    static void register(final StubServer server) {
        final Store store = server.getStore();
        server.route(API_V2 + "/message/get_list", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                List<String> types = Arrays.asList(request.required("types", "bad_api_query_param").split(","));
                synchronized (store) {
                    List<Store.Message> found = new ArrayList<>();
                    int unread = 0;
                    for (Store.Message message : newestFirst(store)) {
                        if (message.user_id == user.id) {
                            unread += message.unread_count;
                            if (types.contains(message.type)) {
                                found.add(message);
                            }
                        }
                    }
                    JsonObject json = page(store, found, request, "messages");
                    json.addProperty("unread_count", unread);
                    return json;
                }
            }
        });
        server.route(API_V2 + "/message/search", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                String words = request.required("query_words", "bad_api_query_param").toLowerCase(Locale.ROOT);
                List<String> types = Arrays.asList(request.required("doc_search_types", "bad_api_query_param").split(","));
                synchronized (store) {
                    List<Store.Message> found = new ArrayList<>();
                    for (Store.Message message : newestFirst(store)) {
                        String text = (message.content + " " + message.message_content).toLowerCase(Locale.ROOT);
                        if (message.user_id == user.id && types.contains(message.type) && text.contains(words)) {
                            found.add(message);
                        }
                    }
                    return page(store, found, request, "messages");
                }
            }
        });
        server.route(AccountRoutes.API + "/message/mark_read", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                boolean all = "true".equals(request.param("mark_all_read"));
                synchronized (store) {
                    for (Store.Message message : all ? own(store, user) : own(store, user, ids(request, "messages"))) {
                        message.unread_count = 0;
                        for (JsonObject child : children(store, message)) {
                            child.addProperty("is_read", true);
                        }
                    }
                }
                return AccountRoutes.success();
            }
        });
        server.route(AccountRoutes.API + "/message/mark_unread", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    for (Store.Message message : own(store, user, ids(request, "messages"))) {
                        message.unread_count = Math.max(1, message.unread_count);
                    }
                }
                return AccountRoutes.success();
            }
        });
        server.route(AccountRoutes.API + "/message/delete", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    for (Store.Message message : own(store, user, ids(request, "messages"))) {
                        store.messages.remove(message);
                        store.childMessages.remove(message.id);
                    }
                }
                return AccountRoutes.success();
            }
        });
        StubServer.Route childList = new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                long messageId = Long.parseLong(request.required("message_id", "bad_api_query_param"));
                synchronized (store) {
                    List<Store.Message> messages = own(store, user, Arrays.asList(messageId));
                    if (messages.isEmpty()) {
                        throw ApiError.notFound("bad_resource_id", "No message " + messageId);
                    }
                    List<JsonObject> children = new ArrayList<>(children(store, messages.get(0)));
                    java.util.Collections.reverse(children);
                    JsonObject json = page(store, children, request, "child_messages");
                    if (!children.isEmpty() && children.get(0).has("folder_id")) {
                        Store.Item folder = store.items.get("folder_" + children.get(0).get("folder_id").getAsLong());
                        if (folder != null) {
                            json.add("folder", store.itemJson(folder));
                        }
                    }
                    return json;
                }
            }
        };
        server.route(AccountRoutes.API + "/message/child_messages_list", childList);
        server.route(API_V2 + "/message/child_messages_list", childList);
        server.route(AccountRoutes.API + "/message/child_messages_mark_read", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                String messageId = request.param("message_id");
                List<Long> childIds = ids(request, "child_message_ids");
                synchronized (store) {
                    for (Store.Message message : own(store, user)) {
                        for (JsonObject child : children(store, message)) {
                            if (String.valueOf(message.id).equals(messageId) || childIds.contains(child.get("id").getAsLong())) {
                                child.addProperty("is_read", true);
                            }
                        }
                        countUnread(store, message);
                    }
                }
                return AccountRoutes.success();
            }
        });
        server.route(AccountRoutes.API + "/message/child_messages_delete", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                List<Long> childIds = ids(request, "child_message_ids");
                synchronized (store) {
                    for (Store.Message message : own(store, user)) {
                        Iterator<JsonObject> it = children(store, message).iterator();
                        while (it.hasNext()) {
                            if (childIds.contains(it.next().get("id").getAsLong())) {
                                it.remove();
                            }
                        }
                        countUnread(store, message);
                    }
                }
                return AccountRoutes.success();
            }
        });
        server.route(AccountRoutes.API + "/collab/accept", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                long folderId = Long.parseLong(request.required("id", "bad_api_query_param"));
                synchronized (store) {
                    boolean answered = false;
                    List<JsonObject> waiting = new ArrayList<>();
                    for (Store.Message message : own(store, user)) {
                        for (JsonObject child : children(store, message)) {
                            if (child.get("folder_id").getAsLong() == folderId) {
                                if ("invited".equals(child.get("status").getAsString())) {
                                    waiting.add(child);
                                } else {
                                    answered = true;
                                }
                            }
                        }
                    }
                    Store.Item folder = store.items.get("folder_" + folderId);
                    if (waiting.isEmpty() || folder == null) {
                        throw answered ? ApiError.badRequest("collab_invitation_already_answered", "The invitation was already accepted")
                                : ApiError.notFound("item_not_found", "No invitation to the folder " + folderId);
                    }
                    for (JsonObject child : waiting) {
                        child.addProperty("status", "accepted");
                    }
                    if (!CollabRoutes.accept(folder, user.id) && !canSee(store, user.id, folder)) {
                        FolderRoutes.Collaborator collaborator = new FolderRoutes.Collaborator();
                        collaborator.user_id = user.id;
                        collaborator.role = waiting.get(0).get("role").getAsString();
                        folder.collaborators.add(collaborator);
                    }
                }
                return AccountRoutes.success();
            }
        });
    }

    /**
     * Tells a user of something: the message of this type and object gets it as its latest news
     * and one more unread, and comes first; without one, a new message starts.
     */
    static Store.Message notify(Store store, long userId, String type, String objectTypedId, JsonObject bundle, String text) {
        synchronized (store) {
            for (Store.Message message : store.messages) {
                if (message.user_id == userId && message.type.equals(type) && message.object_typed_id.equals(objectTypedId)) {
                    store.messages.remove(message);
                    store.messages.add(message);
                    message.content = bundle.toString();
                    message.message_content = text;
                    message.created_at = store.now() / 1000;
                    message.unread_count++;
                    return message;
                }
            }
            Store.Message message = store.addMessage(userId, type, objectTypedId, bundle);
            message.message_content = text;
            return message;
        }
    }

    /**
     * An invitation into a folder with a role: a child of the invitee's collab message from the
     * inviter. The collab routes call this when a colleague is invited.
     */
    public static JsonObject inviteToFolder(Store store, Store.User inviter, Store.User invitee, Store.Item folder, String role, String comment) {
        synchronized (store) {
            JsonObject child = new JsonObject();
            child.addProperty("id", store.newId());
            child.addProperty("folder_id", folder.id);
            child.addProperty("folder_name", folder.name);
            child.addProperty("inviter_name", inviter.name);
            child.addProperty("role", role);
            child.addProperty("comment", comment);
            child.addProperty("status", "invited");
            child.addProperty("created_at", store.now());
            child.addProperty("is_read", false);
            Store.Message message = notify(store, invitee.id, "collab", "user_" + inviter.id, child,
                    inviter.name + " invited you to " + folder.name);
            children(store, message).add(child);
            return child;
        }
    }

    /** Whether the user may see the item: its space is theirs or its top folder is shared with them. */
    static boolean canSee(Store store, long userId, Store.Item item) {
        return FolderRoutes.role(store, store.users.get(userId), FolderRoutes.top(store, item)) != null;
    }

    static List<JsonObject> children(Store store, Store.Message message) {
        List<JsonObject> children = store.childMessages.get(message.id);
        if (children == null) {
            children = new ArrayList<>();
            store.childMessages.put(message.id, children);
        }
        return children;
    }

    private static void countUnread(Store store, Store.Message message) {
        List<JsonObject> children = store.childMessages.get(message.id);
        if (children != null) {
            int unread = 0;
            for (JsonObject child : children) {
                if (!child.get("is_read").getAsBoolean()) {
                    unread++;
                }
            }
            message.unread_count = unread;
        }
    }

    private static List<Store.Message> newestFirst(Store store) {
        List<Store.Message> list = new ArrayList<>(store.messages);
        java.util.Collections.reverse(list);
        return list;
    }

    private static List<Store.Message> own(Store store, Store.User user) {
        List<Store.Message> list = new ArrayList<>();
        for (Store.Message message : store.messages) {
            if (message.user_id == user.id) {
                list.add(message);
            }
        }
        return list;
    }

    private static List<Store.Message> own(Store store, Store.User user, List<Long> ids) {
        List<Store.Message> list = new ArrayList<>();
        for (Store.Message message : own(store, user)) {
            if (ids.contains(message.id)) {
                list.add(message);
            }
        }
        return list;
    }

    static List<Long> ids(Request request, String name) {
        List<Long> ids = new ArrayList<>();
        JsonElement value = request.params.get(name);
        if (value != null && value.isJsonArray()) {
            for (JsonElement one : value.getAsJsonArray()) {
                ids.add(one.getAsLong());
            }
        } else if (value != null && !value.getAsString().isEmpty()) {
            for (String one : value.getAsString().split(",")) {
                ids.add(Long.parseLong(one.trim()));
            }
        }
        return ids;
    }

    /** One page of the rows (messages or JSON objects) under the given name. */
    private static JsonObject page(Store store, List<?> rows, Request request, String name) {
        int perPage = request.param("messages_per_page") != null ? Integer.parseInt(request.param("messages_per_page")) : 50;
        int pageNumber = request.param("page_number") != null ? Math.max(1, Integer.parseInt(request.param("page_number"))) : 1;
        JsonArray array = new JsonArray();
        for (int i = (pageNumber - 1) * perPage; i < Math.min(rows.size(), pageNumber * perPage); i++) {
            Object row = rows.get(i);
            array.add(row instanceof Store.Message ? messageJson((Store.Message) row) : (JsonObject) row);
        }
        JsonObject json = AccountRoutes.success();
        json.add(name, array);
        json.addProperty("page_number", pageNumber);
        json.addProperty("page_count", Math.max(1, (rows.size() + perPage - 1) / perPage));
        return json;
    }

    /** A message as the app reads it; its type comes before the bundle it decides. */
    static JsonObject messageJson(Store.Message message) {
        JsonObject json = new JsonObject();
        json.addProperty("id", message.id);
        json.addProperty("type", message.type);
        json.addProperty("object_typed_id", message.object_typed_id);
        json.addProperty("modified_at", message.created_at * 1000);
        json.addProperty("unread_count", message.unread_count);
        if (message.message_content != null) {
            json.addProperty("message_content", message.message_content);
        }
        JsonObject bundle = new JsonParser().parse(message.content).getAsJsonObject();
        JsonObject info = new JsonObject();
        for (String key : new String[]{"item_name", "actor_name"}) {
            if (bundle.has(key)) {
                info.add(key, bundle.get(key));
            }
        }
        json.add("additional_info", info);
        json.add("most_recent_message", bundle);
        return json;
    }
}
