package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Replacement server: the in-memory data the answers are computed from, seeded from a data file
 * (seed.json beside this class). It holds the products that the base-URL lookup knows, one
 * enterprise with its departments and users, and the login sessions. Each area adds its own
 * tables here (spaces, folders, files, links, messages, ...).
 */
public class Store {
    public static class Product {
        public String id;
        public String name;
    }

    public static class Enterprise {
        public long id;
        public String name;
        public int plan_id;
        public String language_type;
        public int space_department_status;
        public boolean department_visible;
        public boolean is_file_collection_enable;
        public boolean is_video_enabled;
        public boolean is_audio_enabled;
        public boolean is_yiqixie_enabled;
        /** Milliseconds since 1970 after which nobody of the enterprise may log in; null: never. */
        public Long expires_at;
    }

    public static class Department {
        public long id;
        public String name;
        /** 0 for the root department. */
        public long parent_id;
        /** 0 when the department has no director. */
        public long director_id;
    }

    public static class User {
        public long id;
        public String name;
        public String login;
        public String email;
        public String phone;
        public String password;
        public String user_group;
        /** "demo_user" for a demo account; null for a plain member of the enterprise. */
        public String current_user_type;
        public long[] department_ids = new long[0];
        public long space_total;
        public long space_used;
        public boolean active = true;
    }

    /** One login: its tokens and when each stops being accepted. */
    public static class Group {
        public long id;
        public String name;
        public long[] user_ids = new long[0];
    }

    public static class Session {
        public String authToken;
        public String refreshToken;
        public long userId;
        public long authExpiresAt;
        public long refreshExpiresAt;
    }

    /** A file collection ("process" on the wire) on a folder, started by its owner. */
    public static class Process {
        public long id;
        public long folder_id;
        public long user_id;
        public String name;
        public String description;
        public String code;
        public String serial_number;
        /** Seconds since 1970; expired 0: no deadline. */
        public long created;
        public long expired;
        public boolean is_anonymous;
        public boolean is_closed;
    }

    /** A person taking part in a collection. */
    public static class ProcessActor {
        public long id;
        public long process_id;
        public long user_id;
    }

    /** A file of the collection's folder that an actor has submitted to the collection. */
    public static class Submission {
        public long id;
        public long process_id;
        public long process_actor_id;
        /** The item "file_<file_id>". */
        public long file_id;
        public long created_at;
    }

    /** A file or folder, as far as links to it need it (key: "file_<id>" or "folder_<id>"). */
    public static class Item {
        public long id;
        /** "file" or "folder". */
        public String type;
        public String name;
        public long size;
        public long parent_folder_id;
        public long owner_id;
        public boolean is_share_link_public_access_disabled;
        public boolean is_share_link_download_disabled;
        /**
         * A top folder's space: "personal_space" (its owner's), "department_space" (department_id's)
         * or "collab_space" (its owner's and its collaborators'). Whatever is inside a top folder is
         * in its space.
         */
        public String space = "personal_space";
        public long department_id;
        /** The people a top folder is shared with (those of a collab_space folder, or invited into a personal one). */
        public List<FolderRoutes.Collaborator> collaborators = new ArrayList<>();
        public List<String> tags = new ArrayList<>();
        public String description;
        /** Epoch milliseconds. */
        public long created_at;
        public long modified_at;
        /** In the trash: when the item was deleted (epoch milliseconds) and by whom; 0 for what went with its folder. */
        public long deleted_at;
        public long deleted_by;
        /** The users who took the trashed item off their own trash. */
        public List<Long> hidden_for = new ArrayList<>();
    }

    /** A share link of an item; a deleted link keeps its unique name but no longer opens. */
    public static class ShareLink {
        public long id;
        public String unique_name;
        public String item_key;
        public long owner_id;
        /** "open" (anyone) or "company" (members of the enterprise). */
        public String access = "open";
        public boolean disable_download;
        /** Null when the link has no password. */
        public String password;
        /** Epoch seconds after which the link no longer opens; null: never. */
        public Long due_time;
        public long created_at;
        public long modified_at;
        public int view_count;
        public boolean deleted;
    }

    /** A message to a user; content is the JSON text of the type's bundle. */
    public static class Message {
        public long id;
        public long user_id;
        public String type;
        public String object_typed_id;
        public String content;
        public long created_at;
        public int unread_count = 1;
        /** The line a message row shows under its title; null: none. */
        public String message_content;
    }

    /** The seed file's layout. */
    static class Seed {
        List<Item> items = new ArrayList<>();
        long auth_token_ttl_seconds = 7200;
        long refresh_token_ttl_seconds = 30L * 24 * 3600;
        List<Product> products = new ArrayList<>();
        Enterprise enterprise;
        List<Department> departments = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<Process> processes = new ArrayList<>();
        List<ProcessActor> process_actors = new ArrayList<>();
        List<Submission> process_submissions = new ArrayList<>();
        /** The submitted files of the seed, items of their collections' folders. */
        List<Item> process_files = new ArrayList<>();
        List<FolderRoutes.ExternalEnterprise> external_enterprises = new ArrayList<>();
        List<FolderRoutes.RecentUse> recent_items = new ArrayList<>();
        List<PreviewRoutes.FileContent> file_contents = new ArrayList<>();
        /** Items already in the trash. */
        List<Item> trash = new ArrayList<>();
        List<BookmarkRoutes.Bookmark> bookmarks = new ArrayList<>();
        List<CopyMoveRoutes.FeedEvent> feeds = new ArrayList<>();
    }

    public final Map<String, Product> products = new LinkedHashMap<>();
    public final Enterprise enterprise;
    public final Map<Long, Department> departments = new LinkedHashMap<>();
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<Long, Group> groups = new LinkedHashMap<>();
    /** A department is also a group of its members, to send to: its group id is this plus its id. */
    public static final long DEPARTMENT_GROUP_BASE = 100000;
    public final Map<Long, Process> processes = new LinkedHashMap<>();
    public final Map<Long, ProcessActor> processActors = new LinkedHashMap<>();
    public final Map<Long, Submission> submissions = new LinkedHashMap<>();
    /** The bytes of each version of an uploaded file (by the file item's id), the last one current. */
    public final Map<Long, List<byte[]>> fileVersions = new HashMap<>();
    public final Map<String, Item> items = new LinkedHashMap<>();
    /** Deleted items, by the same keys. */
    public final Map<String, Item> trash = new LinkedHashMap<>();
    public final Map<Long, ShareLink> shareLinks = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    /** Enterprises outside this one whose people share collab_space folders with its users. */
    public final List<FolderRoutes.ExternalEnterprise> externalEnterprises;
    /** The files each user used, the latest last. */
    public final List<FolderRoutes.RecentUse> recentUses;
    /** What was done to the items, the latest last (CopyMoveRoutes). */
    public final List<CopyMoveRoutes.FeedEvent> feeds;
    /** Message tables (MessageRoutes, CommentRoutes): children by message id, comments by item key, reviews by id. */
    public final Map<Long, List<JsonObject>> childMessages = new HashMap<>();
    public final Map<String, List<JsonObject>> comments = new HashMap<>();
    public final Map<Long, JsonObject> reviews = new LinkedHashMap<>();
    public final Map<Long, List<JsonObject>> reviewComments = new HashMap<>();
    private long nextId = 1000;
    private final Map<String, Session> sessionsByAuth = new HashMap<>();
    private final Map<String, Session> sessionsByRefresh = new HashMap<>();
    private final long authTtl;
    private final long refreshTtl;
    private final SecureRandom random = new SecureRandom();
    /** Added to the system clock; tests move time on with advanceClock. */
    private long clockOffset;

    Store(Seed seed) {
        for (Product product : seed.products) {
            products.put(product.id, product);
        }
        enterprise = seed.enterprise;
        for (Department department : seed.departments) {
            departments.put(department.id, department);
        }
        for (User user : seed.users) {
            users.put(user.id, user);
        }
        for (Group group : seed.groups) {
            groups.put(group.id, group);
        }
        for (Process process : seed.processes) {
            processes.put(process.id, process);
        }
        for (ProcessActor actor : seed.process_actors) {
            processActors.put(actor.id, actor);
        }
        for (Submission submission : seed.process_submissions) {
            submissions.put(submission.id, submission);
        }
        for (Item file : seed.process_files) {
            items.put("file_" + file.id, file);
        }
        for (Item item : seed.items) {
            items.put(item.type + "_" + item.id, item);
        }
        PreviewRoutes.seedContents(this, seed.file_contents);
        for (Item item : seed.trash) {
            trash.put(item.type + "_" + item.id, item);
        }
        externalEnterprises = seed.external_enterprises;
        recentUses = seed.recent_items;
        bookmarks = seed.bookmarks;
        feeds = seed.feeds;
        authTtl = seed.auth_token_ttl_seconds * 1000;
        refreshTtl = seed.refresh_token_ttl_seconds * 1000;
    }

    public static Store load(File seedFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8)) {
            return new Store(new Gson().fromJson(reader, Seed.class));
        }
    }

    public synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    /** A new id for a stored row (links, messages, ...). */
    public synchronized long newId() {
        return nextId++;
    }

    /** Adds a message for the user, unread. */
    public synchronized Message addMessage(long userId, String type, String objectTypedId, JsonObject content) {
        Message message = new Message();
        message.id = newId();
        message.user_id = userId;
        message.type = type;
        message.object_typed_id = objectTypedId;
        message.content = content.toString();
        message.created_at = now() / 1000;
        messages.add(message);
        return message;
    }

    /** An item as the app reads a BaseItem. */
    public synchronized JsonObject itemJson(Item item) {
        JsonObject json = new JsonObject();
        json.addProperty("id", item.id);
        json.addProperty("type", item.type);
        json.addProperty("name", item.name);
        json.addProperty("size", item.size);
        json.addProperty("parent_folder_id", item.parent_folder_id);
        json.addProperty("user_id", item.owner_id);
        json.addProperty("is_share_link_public_access_disabled", item.is_share_link_public_access_disabled);
        json.addProperty("is_share_link_download_disabled", item.is_share_link_download_disabled);
        PreviewRoutes.addFileFields(this, item, json);
        return json;
    }

    String newToken() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    private Session openSession(long userId) {
        Session session = new Session();
        session.userId = userId;
        session.authToken = newToken();
        session.refreshToken = newToken();
        session.authExpiresAt = now() + authTtl;
        session.refreshExpiresAt = now() + refreshTtl;
        sessionsByAuth.put(session.authToken, session);
        sessionsByRefresh.put(session.refreshToken, session);
        return session;
    }

    private void closeSession(Session session) {
        sessionsByAuth.remove(session.authToken);
        sessionsByRefresh.remove(session.refreshToken);
    }

    /** The user whose login, e-mail or phone number is the given text (e-mail in any case). */
    public synchronized User findByLogin(String login) {
        String wanted = login.trim().toLowerCase(Locale.ROOT);
        for (User user : users.values()) {
            if (wanted.equals(lower(user.login)) || wanted.equals(lower(user.email)) || wanted.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private static String lower(String text) {
        return text == null ? null : text.toLowerCase(Locale.ROOT);
    }

    /** Checks the account and password and opens a session for the user. */
    public synchronized Session login(String login, String password) {
        User user = findByLogin(login);
        if (user == null) {
            throw ApiError.notFound("account_not_exist", "No account has this login");
        }
        if (!user.password.equals(password)) {
            throw ApiError.unauthorized("invalid_login_info", "The password does not match the account");
        }
        if (!user.active) {
            throw ApiError.forbidden("user_not_active", "The account is not active");
        }
        if (enterprise.expires_at != null && enterprise.expires_at < now()) {
            throw ApiError.forbidden("enterprise_expired", "The enterprise " + enterprise.name + " has expired");
        }
        return openSession(user.id);
    }

    /** A new pair of tokens for a refresh token that is known and not expired; the old pair ends. */
    public synchronized Session refresh(String refreshToken) {
        Session old = refreshToken == null ? null : sessionsByRefresh.get(refreshToken);
        if (old == null || old.refreshExpiresAt < now()) {
            throw ApiError.unauthorized("invalid_refresh_token", "The refresh token is unknown or expired");
        }
        closeSession(old);
        return openSession(old.userId);
    }

    /** Ends the session of the auth token, if there is one. */
    public synchronized void logout(String authToken) {
        Session session = authToken == null ? null : sessionsByAuth.get(authToken);
        if (session != null) {
            closeSession(session);
        }
    }

    /** The user of a known, unexpired auth token. */
    public synchronized User authenticate(String authToken) {
        Session session = authToken == null ? null : sessionsByAuth.get(authToken);
        if (session == null) {
            throw ApiError.unauthorized("authentication_failed", "The request carries no valid Auth-Token");
        }
        if (session.authExpiresAt < now()) {
            throw ApiError.unauthorized("auth_token_expired", "The auth token has expired");
        }
        return users.get(session.userId);
    }

    public synchronized Department rootDepartment() {
        for (Department department : departments.values()) {
            if (department.parent_id == 0) {
                return department;
            }
        }
        return null;
    }

    /** A user as the app reads a Contact/User: the fields every list shows. */
    public synchronized JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("name", user.name);
        json.addProperty("enterprise_id", enterprise.id);
        json.addProperty("user_group", user.user_group);
        json.addProperty("login", user.login);
        json.addProperty("email", user.email);
        json.addProperty("phone", user.phone);
        json.addProperty("name_first_letter", user.name.isEmpty() ? "#" : user.name.substring(0, 1).toUpperCase(Locale.ROOT));
        json.addProperty("is_active", user.active);
        if (user.current_user_type != null) {
            json.addProperty("current_user_type", user.current_user_type);
        }
        return json;
    }

    /** The signed-in user as the app reads UserInfo: the user, its space, its unread messages and its enterprise. */
    public synchronized JsonObject userInfoJson(User user) {
        JsonObject json = userJson(user);
        json.addProperty("space_used", String.valueOf(user.space_used));
        json.addProperty("space_total", String.valueOf(user.space_total));
        int unread = 0;
        for (Message message : messages) {
            if (message.user_id == user.id) {
                unread += message.unread_count;
            }
        }
        json.addProperty("unread_message_count", unread);
        json.addProperty("can_invite", "admin".equals(user.user_group));
        json.addProperty("has_department", user.department_ids.length > 0);
        json.addProperty("is_email_verified", user.email != null && !user.email.isEmpty());
        json.addProperty("is_phone_verified", user.phone != null && !user.phone.isEmpty());
        json.addProperty("colleague_count", users.size() - 1);
        JsonObject company = new JsonObject();
        company.addProperty("id", enterprise.id);
        company.addProperty("name", enterprise.name);
        company.addProperty("plan_id", enterprise.plan_id);
        company.addProperty("language_type", enterprise.language_type);
        company.addProperty("space_department_status", enterprise.space_department_status);
        company.addProperty("department_visible", enterprise.department_visible);
        company.addProperty("is_file_collection_enable", enterprise.is_file_collection_enable);
        company.addProperty("is_video_enabled", enterprise.is_video_enabled);
        company.addProperty("is_audio_enabled", enterprise.is_audio_enabled);
        company.addProperty("is_yiqixie_enabled", enterprise.is_yiqixie_enabled);
        Department root = rootDepartment();
        if (root != null) {
            company.add("root_department", departmentJson(root));
        }
        json.add("enterprise", company);
        return json;
    }

    /** A department with its place in the tree, its director and its head counts. */
    public synchronized JsonObject departmentJson(Department department) {
        JsonObject json = new JsonObject();
        json.addProperty("id", department.id);
        json.addProperty("group_id", DEPARTMENT_GROUP_BASE + department.id);
        json.addProperty("name", department.name);
        json.addProperty("enterprise_id", enterprise.id);
        json.addProperty("parent_id", department.parent_id);
        int children = 0;
        for (Department other : departments.values()) {
            if (other.parent_id == department.id) {
                children++;
            }
        }
        json.addProperty("children_departments_count", children);
        json.addProperty("has_children_departments", children > 0);
        int members = 0;
        for (User user : users.values()) {
            for (long id : user.department_ids) {
                if (id == department.id) {
                    members++;
                }
            }
        }
        json.addProperty("user_count", members);
        StringBuilder path = new StringBuilder();
        StringBuilder pathIds = new StringBuilder();
        for (Department at = department; at != null; at = departments.get(at.parent_id)) {
            path.insert(0, path.length() == 0 ? at.name : at.name + ">");
            pathIds.insert(0, "/" + at.id);
        }
        json.addProperty("path", path.toString());
        json.addProperty("path_ids", pathIds.toString());
        User director = users.get(department.director_id);
        if (director != null) {
            json.add("director", userJson(director));
        }
        return json;
    }

    /** A user's invite link, by which others join the enterprise; need_approval: an admin lets each in. */
    public static class InviteLink {
        public long id;
        public String unique_name;
        public boolean need_approval;
    }

    /** Each inviting user's link, by user id. */
    public final Map<Long, InviteLink> inviteLinks = new HashMap<>();
    /** People outside the enterprise invited into folders by an e-mail or phone nobody had. */
    public final List<User> guests = new ArrayList<>();
    /** The things each user marked as frequently used. */
    public final List<BookmarkRoutes.Bookmark> bookmarks;
}
