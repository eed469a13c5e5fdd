/*
 * Serves the collection endpoints against an in-memory Store, and each handler does its reads and
 * writes while holding the store's monitor. Most handlers identify the caller with request.user();
 * the upload handler instead takes user_id from its query string. owned limits management to the
 * collection's creator, participant admits actors and adds any caller as an actor of an anonymous
 * collection, and open rejects closed or expired collections before presigning, uploads and
 * submissions. presign_upload returns an address on /process/upload, which stores the multipart
 * "file" part as a new file in the collection's folder; collection_submit then records one
 * Submission per actor and file, and a file submitted again reuses its existing Submission.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Replacement server: file collections (the /process/* paths of the app's ProcessApi). A collection
 * belongs to a folder; its owner invites colleagues (or anyone, when anonymous), who upload files
 * into the folder through a presigned address and then submit them.
 */
class CollectionRoutes {
    static final String API = AccountRoutes.API;
    /** Collections on one page of /process/get_list. */
    static final int PAGE_SIZE = 10;

    static void register(final StubServer server) {
        final Store store = server.getStore();
        server.route(API + "/process/get_list", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                request.user();
                long folderId = folderOf(request.required("typed_id", "invalid_request_data"));
                int page = Math.max(1, intParam(request, "page_number", 1));
                synchronized (store) {
                    List<Store.Process> all = new ArrayList<>();
                    for (Store.Process process : store.processes.values()) {
                        if (process.folder_id == folderId) {
                            all.add(0, process);
                        }
                    }
                    JsonArray list = new JsonArray();
                    for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                        list.add(processJson(store, all.get(i)));
                    }
                    JsonObject json = AccountRoutes.success();
                    json.addProperty("page_count", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                    json.add("processes", list);
                    return json;
                }
            }
        });
        server.route(API + "/process/get_info", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    Store.Process process = find(store, request, "id");
                    if (process.user_id != user.id && !process.is_anonymous && actorOf(store, process, user.id) == null) {
                        throw ApiError.forbidden("resource_access_denied", "You take no part in this collection");
                    }
                    JsonObject json = AccountRoutes.success();
                    json.add("process", processJson(store, process));
                    return json;
                }
            }
        });
        server.route(API + "/process/get_actor_list", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    Store.Process process = owned(store, find(store, request, "process_id"), user);
                    JsonArray finished = new JsonArray();
                    JsonArray unfinished = new JsonArray();
                    for (Store.ProcessActor actor : actors(store, process)) {
                        (submitted(store, actor).isEmpty() ? unfinished : finished).add(actorJson(store, actor));
                    }
                    JsonObject json = AccountRoutes.success();
                    json.add("process_actors_finished", finished);
                    json.add("process_actors_unfinished", unfinished);
                    return json;
                }
            }
        });
        server.route(API + "/process/get_actor_item_list", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    Store.Process process = find(store, request, "process_id");
                    List<Store.ProcessActor> wanted = new ArrayList<>();
                    String ids = request.param("process_actor_ids");
                    if (ids == null) {
                        // The participant's own view: the caller is the first actor.
                        wanted.add(participant(store, process, user));
                    } else {
                        owned(store, process, user);
                        for (String id : ids.split(",")) {
                            Store.ProcessActor actor = store.processActors.get(Long.parseLong(id.trim()));
                            if (actor == null || actor.process_id != process.id) {
                                throw ApiError.notFound("resource_not_found", "No actor " + id + " in this collection");
                            }
                            wanted.add(actor);
                        }
                    }
                    JsonArray list = new JsonArray();
                    for (Store.ProcessActor actor : wanted) {
                        JsonObject json = actorJson(store, actor);
                        JsonArray items = new JsonArray();
                        for (Store.Submission submission : submitted(store, actor)) {
                            items.add(collectionItemJson(store, submission));
                        }
                        json.add("process_items", items);
                        list.add(json);
                    }
                    JsonObject json = AccountRoutes.success();
                    json.add("process_actors", list);
                    return json;
                }
            }
        });
        server.route(API + "/process/add", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                String name = request.required("name", "action_validation_error");
                long folderId = folderOf(request.required("typed_id", "invalid_request_data"));
                synchronized (store) {
                    if (!store.items.containsKey("folder_" + folderId)) {
                        throw ApiError.notFound("resource_not_found", "No folder " + folderId);
                    }
                    Store.Process process = new Store.Process();
                    process.id = store.newId();
                    process.folder_id = folderId;
                    process.user_id = user.id;
                    process.name = name;
                    process.description = request.param("description");
                    process.expired = longParam(request, "expired");
                    process.is_anonymous = Boolean.parseBoolean(request.param("is_anonymous"));
                    process.created = store.now() / 1000;
                    process.code = Long.toString(store.now() * 31 + process.id, 36);
                    process.serial_number = String.format("SJ%04d", process.id);
                    store.processes.put(process.id, process);
                    if (!process.is_anonymous) {
                        Set<Long> invited = ids(request, "invited_user_ids");
                        if (invited.isEmpty()) {
                            throw ApiError.badRequest("action_validation_error", "A named collection needs at least one person");
                        }
                        for (long id : invited) {
                            addActor(store, process, id);
                        }
                    }
                    JsonObject json = AccountRoutes.success();
                    json.add("process", processJson(store, process));
                    return json;
                }
            }
        });
        server.route(API + "/process/update", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    Store.Process process = owned(store, find(store, request, "id"), user);
                    JsonArray added = new JsonArray();
                    JsonArray deleted = new JsonArray();
                    if (request.param("name") != null) {
                        process.name = request.required("name", "action_validation_error");
                        process.description = request.param("description");
                        process.expired = longParam(request, "expired");
                    }
                    process.is_closed = Boolean.parseBoolean(request.param("closed"));
                    if (request.params.has("invited_user_ids") && !process.is_anonymous) {
                        Set<Long> invited = ids(request, "invited_user_ids");
                        for (Store.ProcessActor actor : actors(store, process)) {
                            if (!invited.remove(actor.user_id)) {
                                deleted.add(actorJson(store, actor));
                                store.processActors.remove(actor.id);
                            }
                        }
                        for (long id : invited) {
                            added.add(actorJson(store, addActor(store, process, id)));
                        }
                    }
                    JsonObject json = AccountRoutes.success();
                    json.add("process", processJson(store, process));
                    json.add("add_actors", added);
                    json.add("delete_actors", deleted);
                    return json;
                }
            }
        });
        server.route(API + "/process/delete_actor", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    Store.Process process = owned(store, find(store, request, "process_id"), user);
                    for (long id : ids(request, "process_actor_ids")) {
                        Store.ProcessActor actor = store.processActors.get(id);
                        if (actor == null || actor.process_id != process.id) {
                            throw ApiError.notFound("resource_not_found", "No actor " + id + " in this collection");
                        }
                        store.processActors.remove(id);
                    }
                    return AccountRoutes.success();
                }
            }
        });
        // The presign of an upload into a collection: the address the file is then posted to.
        server.route(API + "/file/presign_upload", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    Store.Process process = find(store, request, "from_process_id");
                    open(store, process);
                    participant(store, process, user);
                    JsonObject json = AccountRoutes.success();
                    json.addProperty("upload_url", request.serverUrl() + "api/v1/process/upload?process_id="
                            + process.id + "&user_id=" + user.id);
                    return json;
                }
            }
        });
        // The presigned address: the multipart field "file" lands in the collection's folder, the
        // collection standing in for an upload right there.
        server.route(API + "/process/upload", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                String type = request.header("Content-Type");
                int at = type == null ? -1 : type.indexOf("boundary=");
                if (at < 0) {
                    throw ApiError.badRequest("invalid_request_data", "The upload is not multipart");
                }
                String[] part = UploadRoutes.filePart(request.body, type.substring(at + 9).replace("\"", ""));
                synchronized (store) {
                    Store.Process process = find(store, request, "process_id");
                    open(store, process);
                    Store.User user = store.users.get(longParam(request, "user_id"));
                    participant(store, process, user);
                    Store.Item file = new Store.Item();
                    file.id = store.newId();
                    file.type = "file";
                    file.parent_folder_id = process.folder_id;
                    file.owner_id = user.id;
                    file.name = part[0];
                    file.size = part[1].length();
                    file.created_at = store.now();
                    file.modified_at = file.created_at;
                    store.items.put("file_" + file.id, file);
                    store.fileVersions.put(file.id, new ArrayList<>(Collections.singletonList(part[1].getBytes(StandardCharsets.ISO_8859_1))));
                    JsonObject json = FolderRoutes.itemJson(store, user, file);
                    json.addProperty("file_version_key", file.id + "_v1");
                    return json;
                }
            }
        });
        server.route(API + "/process/collection_submit", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    Store.Process process = find(store, request, "id");
                    open(store, process);
                    Store.ProcessActor actor = participant(store, process, user);
                    JsonArray items = new JsonArray();
                    for (long id : ids(request, "file_ids")) {
                        Store.Item file = store.items.get("file_" + id);
                        if (file == null || file.parent_folder_id != process.folder_id || file.owner_id != user.id) {
                            throw ApiError.notFound("resource_not_found", "No file " + id + " uploaded to the collection's folder");
                        }
                        Store.Submission submission = submissionOf(store, actor, id);
                        if (submission != null) {
                            // A file submitted again stays submitted once.
                            items.add(collectionItemJson(store, submission));
                            continue;
                        }
                        submission = new Store.Submission();
                        submission.id = store.newId();
                        submission.process_id = process.id;
                        submission.process_actor_id = actor.id;
                        submission.file_id = id;
                        submission.created_at = store.now() / 1000;
                        store.submissions.put(submission.id, submission);
                        items.add(collectionItemJson(store, submission));
                    }
                    JsonObject json = AccountRoutes.success();
                    json.add("process_items", items);
                    return json;
                }
            }
        });
    }

    static long folderOf(String typedId) {
        if (!typedId.startsWith("folder_")) {
            throw ApiError.badRequest("invalid_request_data", "Collections are made on folders only");
        }
        return Long.parseLong(typedId.substring(7));
    }

    static int intParam(Request request, String name, int otherwise) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    static long longParam(Request request, String name) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }

    /** The ids of an array parameter (sent as repeated "name[]"), in their order, once each. */
    static Set<Long> ids(Request request, String name) {
        Set<Long> ids = new LinkedHashSet<>();
        JsonElement value = request.params.get(name);
        if (value != null && value.isJsonArray()) {
            for (JsonElement id : value.getAsJsonArray()) {
                ids.add(id.getAsLong());
            }
        } else if (value != null && !value.isJsonNull() && !value.getAsString().isEmpty()) {
            for (String id : value.getAsString().split(",")) {
                ids.add(Long.parseLong(id.trim()));
            }
        }
        return ids;
    }

    static Store.Process find(Store store, Request request, String idName) {
        Store.Process process = store.processes.get(Long.parseLong(request.required(idName, "invalid_request_data")));
        if (process == null) {
            throw ApiError.notFound("resource_not_found", "No such collection");
        }
        return process;
    }

    static Store.Process owned(Store store, Store.Process process, Store.User user) {
        if (process.user_id != user.id) {
            throw ApiError.forbidden("resource_access_denied", "Only the originator manages a collection");
        }
        return process;
    }

    static boolean expired(Store store, Store.Process process) {
        return process.expired > 0 && process.expired * 1000 < store.now();
    }

    static void open(Store store, Store.Process process) {
        if (process.is_closed || expired(store, process)) {
            throw ApiError.forbidden("process_is_stopped", "The collection is closed");
        }
    }

    static Store.ProcessActor actorOf(Store store, Store.Process process, long userId) {
        for (Store.ProcessActor actor : actors(store, process)) {
            if (actor.user_id == userId) {
                return actor;
            }
        }
        return null;
    }

    /** The caller as an actor of the collection; anyone becomes one of an anonymous collection. */
    static Store.ProcessActor participant(Store store, Store.Process process, Store.User user) {
        Store.ProcessActor actor = actorOf(store, process, user.id);
        if (actor == null && process.is_anonymous) {
            actor = addActor(store, process, user.id);
        }
        if (actor == null) {
            throw ApiError.forbidden("resource_access_denied", "You take no part in this collection");
        }
        return actor;
    }

    static Store.ProcessActor addActor(Store store, Store.Process process, long userId) {
        if (!store.users.containsKey(userId)) {
            throw ApiError.notFound("resource_not_found", "No user " + userId);
        }
        Store.ProcessActor actor = new Store.ProcessActor();
        actor.id = store.newId();
        actor.process_id = process.id;
        actor.user_id = userId;
        store.processActors.put(actor.id, actor);
        return actor;
    }

    static List<Store.ProcessActor> actors(Store store, Store.Process process) {
        List<Store.ProcessActor> list = new ArrayList<>();
        for (Store.ProcessActor actor : store.processActors.values()) {
            if (actor.process_id == process.id) {
                list.add(actor);
            }
        }
        return list;
    }

    static List<Store.Submission> submitted(Store store, Store.ProcessActor actor) {
        List<Store.Submission> list = new ArrayList<>();
        for (Store.Submission submission : store.submissions.values()) {
            if (submission.process_actor_id == actor.id) {
                list.add(submission);
            }
        }
        return list;
    }

    static Store.Submission submissionOf(Store store, Store.ProcessActor actor, long fileId) {
        for (Store.Submission submission : submitted(store, actor)) {
            if (submission.file_id == fileId) {
                return submission;
            }
        }
        return null;
    }

    static JsonObject processJson(Store store, Store.Process process) {
        JsonObject json = new JsonObject();
        json.addProperty("id", process.id);
        json.addProperty("name", process.name);
        json.addProperty("description", process.description);
        json.addProperty("code", process.code);
        json.addProperty("serial_number", process.serial_number);
        json.addProperty("created", process.created);
        json.addProperty("expired", process.expired);
        json.addProperty("is_expired", expired(store, process));
        json.addProperty("is_closed", process.is_closed);
        json.addProperty("is_anonymous", process.is_anonymous);
        Store.Item folder = store.items.get("folder_" + process.folder_id);
        json.addProperty("is_valid", folder != null);
        json.add("user", store.userJson(store.users.get(process.user_id)));
        if (folder != null) {
            json.add("item", store.itemJson(folder));
        }
        if (!process.is_anonymous) {
            int finished = 0;
            List<Store.ProcessActor> actors = actors(store, process);
            for (Store.ProcessActor actor : actors) {
                finished += submitted(store, actor).isEmpty() ? 0 : 1;
            }
            JsonObject progress = new JsonObject();
            progress.addProperty("finished_count", finished);
            progress.addProperty("total_count", actors.size());
            json.add("progress", progress);
        }
        return json;
    }

    static JsonObject actorJson(Store store, Store.ProcessActor actor) {
        JsonObject json = new JsonObject();
        json.addProperty("id", actor.id);
        json.addProperty("process_id", actor.process_id);
        json.addProperty("actor_id", actor.user_id);
        json.addProperty("actor_type", 1);
        json.add("actor", store.userJson(store.users.get(actor.user_id)));
        return json;
    }

    /** A submitted file; one deleted from the folder since shows as deleted. */
    static JsonObject collectionItemJson(Store store, Store.Submission submission) {
        JsonObject json = new JsonObject();
        json.addProperty("id", submission.id);
        json.addProperty("item_id", submission.file_id);
        json.addProperty("item_type", "file");
        json.addProperty("created_at", submission.created_at);
        Store.Item file = store.items.get("file_" + submission.file_id);
        JsonObject item;
        if (file != null) {
            item = store.itemJson(file);
        } else {
            item = new JsonObject();
            item.addProperty("id", submission.file_id);
            item.addProperty("type", "file");
            item.addProperty("is_deleted", true);
        }
        json.add("item", item);
        return json;
    }
}
