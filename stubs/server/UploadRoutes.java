package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement server: uploading files into folders. A presign checks that the user may upload
 * there and gives the address the file is then posted to (multipart, field "file"); the posted
 * bytes become a new file item in the folder (folder 0: the top of the personal space), or a new
 * version of the target file, which keeps its id; folder 0 with a department_id is the top of that
 * department's space. The answer is the file's item.
 */
class UploadRoutes {
    static final String API = AccountRoutes.API;

    static void register(final StubServer server) {
        final Store store = server.getStore();
        // A presign from a file collection (from_process_id) is the collections' own.
        final StubServer.Route collection = server.getRoute(API + "/file/presign_upload");
        server.route(API + "/file/presign_upload", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                if (request.param("from_process_id") != null && collection != null) {
                    return collection.answer(request);
                }
                Store.User user = request.user();
                long folderId = Long.parseLong(request.required("folder_id", "invalid_request_data"));
                long targetId = request.param("target_file_id") == null ? -1 : Long.parseLong(request.param("target_file_id"));
                long departmentId = request.param("department_id") == null ? 0 : Long.parseLong(request.param("department_id"));
                synchronized (store) {
                    if (targetId != -1) {
                        target(store, targetId, folderId);
                    }
                    checkUpload(store, user, folderId, departmentId);
                }
                JsonObject json = AccountRoutes.success();
                json.addProperty("upload_url", request.serverUrl() + "api/v1/file/upload?folder_id=" + folderId
                        + "&target_file_id=" + targetId + "&user_id=" + user.id + "&department_id=" + departmentId);
                return json;
            }
        });
        server.route(API + "/file/upload", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                String type = request.header("Content-Type");
                int at = type == null ? -1 : type.indexOf("boundary=");
                if (at < 0) {
                    throw ApiError.badRequest("invalid_request_data", "The upload is not multipart");
                }
                String[] part = filePart(request.body, type.substring(at + 9).replace("\"", ""));
                long folderId = Long.parseLong(request.required("folder_id", "invalid_request_data"));
                long targetId = Long.parseLong(request.required("target_file_id", "invalid_request_data"));
                long departmentId = Long.parseLong(request.required("department_id", "invalid_request_data"));
                synchronized (store) {
                    Store.User user = store.users.get(Long.parseLong(request.required("user_id", "invalid_request_data")));
                    checkUpload(store, user, folderId, departmentId);
                    Store.Item file;
                    if (targetId != -1) {
                        file = target(store, targetId, folderId);
                    } else {
                        file = new Store.Item();
                        file.id = store.newId();
                        file.type = "file";
                        file.parent_folder_id = folderId;
                        if (folderId == 0 && departmentId != 0) {
                            file.space = "department_space";
                            file.department_id = departmentId;
                        }
                        file.owner_id = user.id;
                        file.name = part[0];
                        file.created_at = store.now();
                        store.items.put("file_" + file.id, file);
                    }
                    if (!store.fileVersions.containsKey(file.id)) {
                        store.fileVersions.put(file.id, new ArrayList<byte[]>());
                    }
                    List<byte[]> versions = store.fileVersions.get(file.id);
                    versions.add(part[1].getBytes(StandardCharsets.ISO_8859_1));
                    file.size = part[1].length();
                    file.modified_at = store.now();
                    JsonObject json = FolderRoutes.itemJson(store, user, file);
                    json.addProperty("file_version_key", file.id + "_v" + versions.size());
                    json.addProperty("version", versions.size());
                    return json;
                }
            }
        });
    }

    /**
     * The user may upload into the folder: folder 0 is the top of their personal space, or of the
     * department's (not 0), where they must edit; any other must be there and shared with them in
     * a role that uploads.
     */
    static void checkUpload(Store store, Store.User user, long folderId, long departmentId) {
        if (user == null) {
            throw ApiError.notFound("resource_not_found", "No such user");
        }
        if (folderId == 0) {
            Store.Item top = new Store.Item();
            top.space = "department_space";
            top.department_id = departmentId;
            if (departmentId != 0 && (store.departments.get(departmentId) == null || !"editor".equals(FolderRoutes.role(store, user, top)))) {
                throw ApiError.forbidden("action_permission_denied", "The user may not upload into department " + departmentId);
            }
            return;
        }
        Store.Item folder = store.items.get("folder_" + folderId);
        if (folder == null) {
            throw ApiError.notFound("resource_not_found", "No folder " + folderId);
        }
        String role = FolderRoutes.role(store, user, FolderRoutes.top(store, folder));
        if (role == null || !Arrays.asList(FolderRoutes.ROLE_PERMISSIONS.get(role)).contains("upload")) {
            throw ApiError.forbidden("action_permission_denied", "The user may not upload into folder " + folderId);
        }
    }

    /** The file a new version goes to: a file in the folder the upload names. */
    static Store.Item target(Store store, long id, long folderId) {
        Store.Item file = store.items.get("file_" + id);
        if (file == null || file.parent_folder_id != folderId) {
            throw ApiError.notFound("resource_not_found", "No file " + id + " in folder " + folderId);
        }
        return file;
    }

    /**
     * The part named "file" of a multipart body: its file name and its bytes, one char a byte.
     */
    static String[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String dash = "--" + boundary;
        for (int at = text.indexOf(dash); at >= 0; at = text.indexOf(dash, at + dash.length())) {
            int headersEnd = text.indexOf("\r\n\r\n", at);
            if (headersEnd < 0) {
                break;
            }
            String headers = text.substring(at, headersEnd);
            if (headers.contains("name=\"file\"")) {
                int name = headers.indexOf("filename=\"");
                String fileName = name < 0 ? "file" : new String(headers.substring(name + 10, headers.indexOf('"', name + 10))
                        .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                int end = text.indexOf("\r\n" + dash, headersEnd + 4);
                return new String[]{fileName, text.substring(headersEnd + 4, end)};
            }
        }
        throw ApiError.badRequest("invalid_request_data", "The upload has no part named file");
    }
}
