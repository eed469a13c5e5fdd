/*
 * Registers the stub server's file-opening routes, which serve each file's bytes from its list in
 * store.fileVersions; every route but thumbnail, online-doc create and online-doc page first
 * passes readable, which requires the caller to hold a role on the file's top folder.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Opening files: the representation of a file in a kind and its bytes, the original file, the
 * versions, thumbnails and online documents. An image's representation is the image, a PDF's is
 * the PDF, a document's or text file's "pdf" is a PDF of its printable text lines; any other kind
 * is answered as not supported. A file's
 * bytes are those of its versions in the store (uploaded, or seeded); version n of file f has the
 * key "f_vn" and the id f * 100 + n.
 */
class PreviewRoutes {
    static final String API = AccountRoutes.API;

    /** Bytes of a seeded file: text as it is, or base64. */
    static class FileContent {
        long file_id;
        String text;
        String base64;
    }

    static void seedContents(Store store, List<FileContent> contents) {
        for (FileContent content : contents) {
            byte[] bytes = content.text != null ? content.text.getBytes(StandardCharsets.UTF_8)
                    : Base64.getDecoder().decode(content.base64);
            List<byte[]> versions = new ArrayList<>();
            versions.add(bytes);
            store.fileVersions.put(content.file_id, versions);
            store.items.get("file_" + content.file_id).size = bytes.length;
        }
    }

    /** "image", "video", "audio", "pdf", "document", "text", "web" or "yiqixie", by extension. */
    static String category(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String[][] kinds = {{"image", "png", "jpg", "jpeg", "gif", "bmp", "webp"}, {"video", "mp4", "mov", "3gp"},
                {"audio", "mp3", "wav", "m4a", "amr"}, {"pdf", "pdf"}, {"document", "doc", "docx", "xls", "xlsx", "ppt", "pptx"},
                {"text", "txt", "md", "log"}, {"web", "html", "htm"}, {"yiqixie", "ydoc", "ysheet"}};
        for (String[] kind : kinds) {
            for (int i = 1; i < kind.length; i++) {
                if (kind[i].equals(ext)) {
                    return kind[0];
                }
            }
        }
        return "other";
    }

    static String mimeType(String name) {
        switch (category(name)) {
            case "image":
                return "image/" + name.substring(name.lastIndexOf('.') + 1).toLowerCase().replace("jpg", "jpeg");
            case "pdf":
                return "application/pdf";
            case "text":
                return "text/plain";
            default:
                return "application/octet-stream";
        }
    }

    /** A file's version key and kind, for the app to cache and show it by; an image's thumbnails are made. */
    static void addFileFields(Store store, Store.Item item, JsonObject json) {
        List<byte[]> versions = store.fileVersions.get(item.id);
        if ("file".equals(item.type) && versions != null) {
            json.addProperty("file_version_key", item.id + "_v" + versions.size());
            json.addProperty("version", versions.size());
            json.addProperty("extension_category", category(item.name));
            json.addProperty("small_thumbnail_generated", "image".equals(category(item.name)));
            json.addProperty("median_thumbnail_generated", "image".equals(category(item.name)));
        }
    }

    /** A file this user may read; its versions must be in the store. */
    static Store.Item readable(Store store, Store.User user, long fileId) {
        Store.Item file = store.items.get("file_" + fileId);
        if (file == null || !store.fileVersions.containsKey(fileId)) {
            throw ApiError.notFound("resource_not_found", "No file " + fileId);
        }
        if (FolderRoutes.role(store, user, FolderRoutes.top(store, file)) == null) {
            throw ApiError.forbidden("resource_access_denied", "File " + fileId + " is not shared with you");
        }
        return file;
    }

    /** Version n (1 the first) of the file; 0 or less: the latest. */
    static byte[] version(Store store, Store.Item file, int n) {
        List<byte[]> versions = store.fileVersions.get(file.id);
        if (n > versions.size()) {
            throw ApiError.notFound("resource_not_found", "No version " + n + " of file " + file.id);
        }
        return versions.get((n <= 0 ? versions.size() : n) - 1);
    }

    static long longParam(Request request, String name, long otherwise) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? otherwise : Long.parseLong(value);
    }

    /** The version number a key "f_vn" of this file names; 0 when the key is empty. */
    static int versionOfKey(Store.Item file, String key) {
        if (key == null || key.isEmpty()) {
            return 0;
        }
        if (!key.startsWith(file.id + "_v")) {
            throw ApiError.notFound("resource_not_found", "No version " + key + " of file " + file.id);
        }
        return Integer.parseInt(key.substring(key.indexOf("_v") + 2));
    }

    static boolean converts(String category, String kind) {
        return ("image".equals(category) && kind.startsWith("image_")) || ("pdf".equals(kind)
                && ("pdf".equals(category) || "document".equals(category) || "text".equals(category)));
    }

    /**
     * A PDF of the bytes' runs of printable ASCII, one a line (a text file's lines), 50 a page, in
     * the shape of the seed's PDFs: catalog, pages, a font, each page with its content stream, the xref.
     */
    static byte[] textPdf(byte[] bytes) {
        List<String> lines = new ArrayList<>();
        for (String line : new String(bytes, StandardCharsets.ISO_8859_1).split("[^\\x20-\\x7e]+")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"));
            }
        }
        int pages = Math.max(1, (lines.size() + 49) / 50);
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(i == 0 ? "" : " ").append(4 + 2 * i).append(" 0 R");
        }
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            StringBuilder text = new StringBuilder("BT /F1 12 Tf 14 TL 40 800 Td");
            for (String line : lines.subList(i * 50, Math.min(lines.size(), i * 50 + 50))) {
                text.append(" (").append(line).append(") Tj T*");
            }
            text.append(" ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static void register(StubServer server) {
        final Store store = server.getStore();
        server.route(API + "/file/representation", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                long fileId = longParam(request, "file_id", longParam(request, "item_id", -1));
                String kind = request.required("kind", "invalid_request_data");
                synchronized (store) {
                    Store.Item file = readable(store, user, fileId);
                    BookmarkRoutes.used(store, user, fileId);
                    long versionId = longParam(request, "file_version_id", -1);
                    int n = versionId == -1 ? store.fileVersions.get(fileId).size() : (int) (versionId - fileId * 100);
                    version(store, file, n);
                    JsonObject json = AccountRoutes.success();
                    json.addProperty("kind", kind);
                    json.addProperty("has_2048", false);
                    if (converts(category(file.name), kind)) {
                        json.addProperty("status", "generated");
                        json.addProperty("download_url", request.serverUrl() + "api/v1/file/representation_download?file_id="
                                + fileId + "&version=" + n + "&kind=" + kind);
                    } else {
                        json.addProperty("status", "generating_failed");
                        json.addProperty("details", "preview_not_supported");
                    }
                    return json;
                }
            }
        });
        server.route(API + "/file/representation_download", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    Store.Item file = readable(store, user, Long.parseLong(request.required("file_id", "invalid_request_data")));
                    String category = category(file.name);
                    if (!converts(category, request.required("kind", "invalid_request_data"))) {
                        throw ApiError.notFound("preview_not_supported", "No such representation of " + file.name);
                    }
                    byte[] bytes = version(store, file, (int) longParam(request, "version", 0));
                    return "document".equals(category) || "text".equals(category) ? new StubServer.Bytes(textPdf(bytes), "application/pdf")
                            : new StubServer.Bytes(bytes, mimeType(file.name));
                }
            }
        });
        server.route(API + "/file/download/*", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                long fileId = Long.parseLong(request.path.substring(request.path.lastIndexOf('/') + 1));
                synchronized (store) {
                    Store.Item file = readable(store, user, fileId);
                    return new StubServer.Bytes(version(store, file, 0), mimeType(file.name));
                }
            }
        });
        server.route(API + "/file/versions", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                long fileId = Long.parseLong(request.required("file_id", "invalid_request_data"));
                synchronized (store) {
                    Store.Item file = readable(store, user, fileId);
                    List<byte[]> versions = store.fileVersions.get(fileId);
                    JsonArray list = new JsonArray();
                    for (int n = versions.size(); n >= 1; n--) {
                        JsonObject version = new JsonObject();
                        version.addProperty("id", fileId * 100 + n);
                        version.addProperty("file_id", fileId);
                        version.addProperty("folder_id", file.parent_folder_id);
                        version.addProperty("version", n);
                        version.addProperty("name", file.name);
                        version.addProperty("size", versions.get(n - 1).length);
                        version.addProperty("file_version_key", fileId + "_v" + n);
                        version.addProperty("extension_category", category(file.name));
                        version.addProperty("current", n == versions.size());
                        version.addProperty("modified_at", file.modified_at);
                        list.add(version);
                    }
                    JsonObject json = AccountRoutes.success();
                    json.add("versions", list);
                    return json;
                }
            }
        });
        // Image loaders ask without the app's headers: the version key stands for the right to see.
        server.route(API + "/file/thumbnail", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                long fileId = Long.parseLong(request.required("file_id", "invalid_request_data"));
                synchronized (store) {
                    Store.Item file = store.items.get("file_" + fileId);
                    if (file == null || !store.fileVersions.containsKey(fileId) || !"image".equals(category(file.name))) {
                        throw ApiError.notFound("resource_not_found", "No thumbnail of file " + fileId);
                    }
                    String key = request.required("file_version_key", "invalid_request_data");
                    return new StubServer.Bytes(version(store, file, versionOfKey(file, key)), mimeType(file.name));
                }
            }
        });
        server.route(API + "/online_doc/create", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                long folderId = Long.parseLong(request.required("folder_id", "invalid_request_data"));
                String name = request.required("name", "invalid_request_data");
                String type = request.required("type", "invalid_request_data");
                synchronized (store) {
                    if (!store.enterprise.is_yiqixie_enabled) {
                        throw ApiError.forbidden("resource_access_denied", "Online documents are not enabled");
                    }
                    UploadRoutes.checkUpload(store, user, folderId, 0);
                    Store.Item file = new Store.Item();
                    file.id = store.newId();
                    file.type = "file";
                    file.name = name + ("sheet".equals(type) ? ".ysheet" : ".ydoc");
                    file.parent_folder_id = folderId;
                    file.owner_id = user.id;
                    file.created_at = file.modified_at = store.now();
                    store.items.put("file_" + file.id, file);
                    List<byte[]> versions = new ArrayList<>();
                    versions.add(new byte[0]);
                    store.fileVersions.put(file.id, versions);
                    return FolderRoutes.itemJson(store, user, file);
                }
            }
        });
        server.route(API + "/online_doc/url", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                long fileId = Long.parseLong(request.required("file_id", "invalid_request_data"));
                synchronized (store) {
                    Store.Item file = readable(store, user, fileId);
                    if (!"yiqixie".equals(category(file.name))) {
                        throw ApiError.badRequest("not_support", file.name + " is not an online document");
                    }
                    int n = versionOfKey(file, request.param("file_version_key"));
                    JsonObject json = AccountRoutes.success();
                    json.addProperty("url", request.serverUrl() + "online_doc/page?file_id=" + fileId + "&file_version_key="
                            + fileId + "_v" + (n == 0 ? store.fileVersions.get(fileId).size() : n));
                    return json;
                }
            }
        });
        server.route("/online_doc/page", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                long fileId = Long.parseLong(request.required("file_id", "invalid_request_data"));
                synchronized (store) {
                    Store.Item file = store.items.get("file_" + fileId);
                    if (file == null || !store.fileVersions.containsKey(fileId)) {
                        throw ApiError.notFound("resource_not_found", "No file " + fileId);
                    }
                    byte[] bytes = version(store, file, versionOfKey(file, request.required("file_version_key", "invalid_request_data")));
                    String text = new String(bytes, StandardCharsets.UTF_8).replace("&", "&amp;").replace("<", "&lt;");
                    return new StubServer.Page("<html><head><title>" + file.name.replace("<", "&lt;") + "</title></head><body><pre>"
                            + text + "</pre></body></html>");
                }
            }
        });
    }
}
