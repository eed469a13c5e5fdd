package com.cybezo.model;

import com.cybezo.json.JSON;
import com.cybezo.model.access.Access;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.collection.CollectionActor;
import com.cybezo.model.collection.CollectionItem;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.ContactDetail;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's response and value shapes, one nested type each.
 */
public class DataTypes {

    /**
     * The kinds of preview the server can generate for a file.
     */
    public enum Representation_Kind {
        image_128, image_1024, image_2048, pdf, video, audio
    }

    /**
     * A representation's status as the server reports it while generating.
     */
    public enum Repertation_Status {
        generating, generated, generating_failed, generating_downloaded, file_not_in_final_storage
    }

    /**
     * The media_status of an audio or video representation still queued.
     */
    public enum Representation_Media_Sattus {
        analysing, waiting
    }

    /**
     * A generated (or generating) preview of a file in one kind. status and media_status hold the
     * names of the enums above; details carries the server's error code when generating failed.
     */
    public static class Representation implements Serializable {
        public String kind;
        public String status;
        public String media_status;
        public int media_left;
        public String message;
        public String details;
        public String download_url;
        public boolean has_2048;

        /**
         * A failed representation of the given kind, for when the server gave none.
         */
        public static Representation newFaultRepresentation(String kind) {
            Representation representation = new Representation();
            representation.kind = kind;
            representation.status = Repertation_Status.generating_failed.name();
            return representation;
        }
    }

    /**
     * A file's versions, the latest first.
     */
    public static class FileVersionsResponse {
        public boolean success;
        public List<FileVersion> versions;
    }

    /**
     * The address of the page where an online document (or a version of it) is shown and edited.
     */
    public static class YiqixieResponse {
        public boolean success;
        public String url;
    }

    /**
     * The answer to a request that only reports whether it worked.
     */
    public static class SimpleResponse {
        public boolean success;
    }

    public static class ActorWithItems {
        private long id;
        private long process_id;
        private long actor_id;
        private int actor_type;
        private int source;
        private Contact actor;
        public List<CollectionItem> process_items;

        /**
         * Copies the identity fields into a new CollectionActor, always marked finished. process_items
         * is not carried over.
         */
        public CollectionActor getCollectionActor() {
            CollectionActor actor = new CollectionActor();
            actor.actor_id = actor_id;
            actor.actor_type = actor_type;
            actor.id = id;
            actor.actor = this.actor;
            actor.process_id = process_id;
            actor.source = source;
            actor.hasFinished = true;
            return actor;

        }

    }

    /**
     * Actors split into unfinished and finished lists, with the request's success flag.
     */
    public static class CollectionActorsResponse {
        public List<CollectionActor> process_actors_unfinished;
        public List<CollectionActor> process_actors_finished;
        public boolean success;
    }

    /**
     * A single process plus the request's success flag.
     */
    public static class CollectionInfoResponse {
        public boolean success;

        public Collection process;
    }

    /**
     * One page of processes together with page_count and the success flag.
     */
    public static class CollectionListResponse {
        public boolean success;
        public int page_count;
        public List<Collection> processes;
    }

    /**
     * Items returned by an upload, with the success flag.
     */
    public static class CollectionUploadResponse {
        public boolean success;

        public List<CollectionItem> process_items;
    }

    /**
     * The edited process, along with the actors the edit added and removed.
     */
    public static class EditCollectionResponse {

        public Collection process;
        public List<CollectionActor> add_actors;
        public List<CollectionActor> delete_actors;
        public boolean success;
    }

    /**
     * Defaults id to -1 until a value is set.
     */
    public static class FileVersion implements Serializable {
        public long user_id;
        public long id = -1;
        public long file_id;
        public long folder_id;
        public long size;
        public long modified_at;
        public String description;
        public Contact updater;
        public String name;
        public String file_version_key;
        public String extension_category;
        public String extension;
        public String preview_category;
        public String remark;
        public int shared;
        public boolean small_thumbnail_generated;
        public boolean current;
        public int version;

        /**
         * Builds a FileItem for the file itself. Its id is file_id, not this version's id. Size,
         * folder, updater and version number are not copied.
         */
        public FileItem convertItem() {
            FileItem item = new FileItem();
            item.id = file_id;
            item.setFile_version_key(file_version_key);
            item.modified_at = modified_at;
            item.name = name;
            item.setExtension_category(extension_category);
            item.setPreview_category(preview_category);
            return item;
        }

    }

    /**
     * The newly initiated process and the success flag.
     */
    public static class InitiateCollectionResponse {
        public boolean success;
        public Collection process;
    }

    public static class SearchResultBundle implements ISearchResult<SearchItem>, Serializable {
        public ArrayList<SearchItem> items;

        public String sort_by;
        public String sort_direction;

        public int page_number;
        public int page_count;

        public int num_found;
        public int limit;
        public int offset;
        public String keywords;

        @Override
        public List<SearchItem> getData() {
            return items;
        }

        @Override
        public int pageNumber() {
            return page_number;
        }

        @Override
        public int pageCount() {
            return page_count;
        }

        /**
         * Null items and an empty list both count as empty. getData() can still return null.
         */
        public boolean isEmpty() {
            return items == null || items.size() == 0;
        }

        @Override
        public String keywords() {
            return keywords;
        }
    }

    public static class ShareAction implements Serializable, Cloneable {
        public long[] receiver_ids;
        public boolean disable_download = false;
        public boolean password_protected = false;
        public boolean password_is_plaintext = true;
        public String password;
        public Access access = Access.open;
        /**
         * New actions start with open access and Utils.defaultDueTime() until overwritten.
         */
        public String due_time = Utils.defaultDueTime();
        public Long share_link_id;
        public String alias;

        public static ShareAction Instanceof(SharedLink link) {
            ShareAction shareAction = new ShareAction();
            // A zero id is stored as null, so equals treats it like an unset id.
            if (link.id != 0) {
                shareAction.share_link_id = link.id;
            } else {
                shareAction.share_link_id = null;
            }

            // "Public" in any case, null, or a name with no matching Access constant all fall back to
            // Access.open. Enum valueOf is case-sensitive.
            if (link != null && !"Public".equalsIgnoreCase(link.access)) {
                if (link.access != null) {
                    try {
                        shareAction.access = Access.valueOf(link.access);
                    } catch (Exception e) {
                        shareAction.access = Access.open;
                    }
                } else {
                    shareAction.access = Access.open;
                }
            } else {
                shareAction.access = Access.open;
            }
            shareAction.disable_download = link.disable_download;
            // Null and "never_expire" both become "never_expire". Otherwise due_time is parsed as a
            // number and reformatted by Utils.formatDueTime. A non-numeric value keeps the default due
            // time.
            if (link.due_time == null || "never_expire".equals(link.due_time)) {
                shareAction.due_time = "never_expire";
            } else {
                try {
                    long seconds = Long.valueOf(link.due_time);
                    shareAction.due_time = Utils.formatDueTime(seconds);
                } catch (NumberFormatException e) {
                }
            }
            shareAction.password_protected = link.password_protected;
            shareAction.password_is_plaintext = link.password_is_plaintext;
            shareAction.password = link.password;

            return shareAction;
        }


        @Override
        public Object clone() {
            Object object = null;
            try {
                object = super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof ShareAction) {
                ShareAction o = (ShareAction) other;
                if (access != o.access) {
                    return false;
                }

                if (disable_download == o.disable_download &&
                        ((due_time != null && o.due_time != null && due_time.equals(o.due_time))
                                || (due_time == null && o.due_time == null))) {
                    if (password_protected ?
                            (password != null && password.equals(o.password)) : password_protected == o.password_protected) {
                        return password_protected == o.password_protected && ((share_link_id == null && o.share_link_id == null) || (share_link_id != null && share_link_id.equals(o.share_link_id)));
                    }
                }


            }
            return false;
        }
    }

    public static class SharedLink implements Serializable {
        public long id;
        public String unique_name;
        public String access;
        public Permissions[] permissions;
        private String url;
        public boolean has_access_already;
        public boolean disable_download;
        public BaseItem item;
        public boolean password_protected;
        public boolean password_is_plaintext;
        public String password;
        public int download_count_total;
        public String due_time;
        public long created_at;
        public long modified_at;
        public int view_count;

        public String customized_page_title;

        public String share_link_verification_code;

        public boolean is_sharelink_download_limited;
        public int download_limit ;

        /**
         * Both checks read from item, so item must be set.
         */
        public boolean is_share_link_download_disabled(){
           return item.is_share_link_download_disabled;
        }
        public boolean is_share_link_public_access_disabled(){
           return item.is_share_link_public_access_disabled;
        }


        public static SharedLink newInstance(String json) {
            return JSON.fromJson(json, SharedLink.class);
        }

        /**
         * Reverses ShareAction.Instanceof. Null or "never_expire" clears due_time. Any other value
         * goes through Utils.parseDueTime and is stored as a number string.
         */
        public void updateByAction(ShareAction action) {
            password_protected = action.password_protected;
            if (action.due_time == null || "never_expire".equals(action.due_time ) ) {
                due_time = null;
            } else {
                long expire = Utils.parseDueTime(action.due_time);
                due_time = expire + "";
            }
            access = action.access != null ? action.access.name() : null;
            disable_download = action.disable_download ;
            password_protected = action.password_protected;
            // Password fields change only while protected. Turning protection off keeps the previous
            // password values.
            if (password_protected) {
                password_is_plaintext = action.password_is_plaintext;
                password = action.password;
            }
        }

        public boolean couldDownload() {
            return !disable_download && !item.is_share_link_download_disabled;
        }

        @Override
        public boolean equals(Object o) {
            // Equality depends on unique_name alone.
            return (o instanceof SharedLink) && unique_name.equals(((SharedLink) o).unique_name);
        }

        /**
         * Also stores the result in url: extra "base" with unique_name "abc" gives "base/abc".
         */
        public String getUrl(String extra) {
            url = extra + "/" + unique_name;
            return url;
        }

        /**
         * "expired" is a marker written into due_time by setExpired. updateByAction overwrites it.
         */
        public boolean isExpired() {
            return "expired".equals(due_time);
        }

        public void setExpired() {
            due_time = "expired";
        }


    }

    /** The answer to creating or changing a share link. */
    public static class ShareResponse implements Serializable {
        public boolean success;
        public long id;
        public String unique_name;
        public String customized_page_title;
    }

    /** One page of an item's share links, newest first. */
    public static class GetShareLinksResponse {
        public boolean success;
        public List<SharedLink> share_links;
        public int total_count;
        public int page_number;
        public int page_count;
    }

    /**
     * The actors of a process, each with the items they submitted.
     */
    public static class CollectionActorsWithItems {
        public boolean success;
        public List<ActorWithItems> process_actors;
    }

    /**
     * A presigned upload: the address the file is sent to.
     */
    public static class PreUploadResponse {
        public boolean success;
        public String upload_url;
    }

    /**
     * The answer to a login (and to a token refresh): the session's tokens and the signed-in user.
     */
    public static class LoginResponse {
        public boolean success;
        public String auth_token;
        public String refresh_token;
        public UserInfo user;
    }

    /**
     * The login and API base URLs of a product's server, from the product-id lookup.
     */
    public static class BaseUrl {
        public boolean success;
        public String base_login_url;
        public String base_api_url;
    }

    /**
     * One page of the enterprise's contacts (and its groups when asked for), the flat A-Z list.
     */
    public static class ContactsItemBundle {
        public boolean success;
        public ArrayList<Contact> contacts;
        public ArrayList<Group> groups;
        public int page_number;
        public int page_count;
    }

    /**
     * A department with its child departments (the root department for id 0).
     */
    public static class DepartmentInfoBundle {
        public boolean success;
        public Department department;
    }

    /**
     * The first members of a department; has_more tells that it has more than were sent.
     */
    public static class DepartmentContactsBundle {
        public boolean success;
        public ArrayList<Contact> users;
        public boolean has_more;
    }

    /**
     * A user's details, as the contact card shows them.
     */
    public static class UserDetailBundle {
        public boolean success;
        public ContactDetail user;
    }

    /**
     * The users, departments and groups that a member search or an @-mention list found.
     */
    public static class MembersBundle {
        public boolean success;
        public ArrayList<Contact> contacts;
        public ArrayList<Department> departments;
        public ArrayList<Group> groups;
    }

    /**
     * One page of a folder's children (or of the top of a space) and how many there are in all.
     * The top of a department's space also carries the department, with its child departments and
     * what the user may create there.
     */
    public static class BaseItems {
        public boolean success;
        public List<BaseItem> items;
        public long children_count;
        public Department department;

        /**
         * The page's items, with foldersOnly its folders alone; never null.
         */
        public List<BaseItem> getItems(boolean foldersOnly) {
            List<BaseItem> result = new ArrayList<>();
            if (items != null) {
                for (BaseItem item : items) {
                    if (!foldersOnly || item.isFolder()) {
                        result.add(item);
                    }
                }
            }
            return result;
        }
    }

    /**
     * The user's recently used files, the latest first.
     */
    public static class RecentItemsResponse {
        public boolean success;
        public List<RecentItem> items;
    }

    /**
     * Someone outside the user's enterprise who shares folders with the user: an enterprise or a
     * person with an account of their own.
     */
    public static class ExternalCoactor implements Serializable {
        public EnterpriseInfo enterprise;
        public User user;

        /**
         * "enterprise_" or "user_" followed by the id, as the server names the coactor.
         */
        public String getTypeId() {
            return enterprise != null ? "enterprise_" + enterprise.getId() : "user_" + user.getId();
        }

        public String getName() {
            return enterprise != null ? enterprise.getName() : user.getName();
        }

        /**
         * The space the coactor shares with the user.
         */
        public SpaceType getSpaceType() {
            return enterprise != null ? new SpaceType(enterprise) : new SpaceType(user);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ExternalCoactor && getTypeId().equals(((ExternalCoactor) o).getTypeId());
        }

        @Override
        public int hashCode() {
            return getTypeId().hashCode();
        }
    }

    /**
     * The external enterprises and people that share folders with the user.
     */
    public static class CollabEnterpriseBundle {
        public boolean success;
        public List<ExternalCoactor> coactors;

        public List<ExternalCoactor> getList() {
            return coactors != null ? coactors : new ArrayList<ExternalCoactor>();
        }
    }

    /**
     * One comment on a file, a folder or a review: text, or a voice clip (voice_data, its bytes in
     * Base64, voice_length seconds long), with the people it mentions.
     */
    public static class Comment implements Serializable {
        public long id;
        public String content;
        public String voice_data;
        public long voice_length;
        public long created_at;
        public User user;
        public List<User> mentioned_users;

        public boolean isVoice() {
            return voice_data != null && voice_data.length() > 0;
        }
    }

    /**
     * The answer to a new comment: the comment, and the mentioned users and groups that cannot see
     * the item, so get no message of it.
     */
    public static class CreateCommentResponse extends Comment {
        public boolean success;
        public ArrayList<User> no_permission_users;
        public ArrayList<Group> no_permission_groups;
    }

    /**
     * The comments of a file or folder, oldest first, with the item they are on.
     */
    public static class CommentListResponse {
        public boolean success;
        public BaseItem item;
        public List<Comment> comments;
    }

    /**
     * A review: items sent by a user to the reviewers for their comments.
     */
    public static class Review implements Serializable {
        public long id;
        public String name;
        public long created_at;
        public User creator;
        public List<User> reviewers;
        public List<BaseItem> items;
    }

    public static class ReviewInfoBundle {
        public boolean success;
        public Review review;
    }

    public static class ReviewInfoComments {
        public boolean success;
        public List<Comment> comments;
    }

    /**
     * A page of the user's messages.
     */
    public static class MessageBundle {
        public boolean success;
        public List<Message> messages;
        public int page_number;
        public int page_count;
        public int unread_count;
    }

    public static class MessageSearchResponse {
        public boolean success;
        public List<MessageSearch.BaseMessage> messages;
        public int page_number;
        public int page_count;
    }

    /**
     * A page of the invitations of a collab message, with the folder of the latest one.
     */
    public static class CollabMsgBundle {
        public boolean success;
        public List<Message.CollabItemBundle> child_messages;
        public FolderItem folder;
        public int page_number;
        public int page_count;
    }

    /**
     * A page of the item events behind a follow message.
     */
    public static class FollowChildListResponse {
        public boolean success;
        public List<FollowChildMessage> child_messages;
        public int page_number;
        public int page_count;
    }

    public static class FollowChildMessage implements Serializable {
        public long id;
        public String action;
        public String actor_name;
        public String item_name;
        public long created_at;
        public boolean is_read;
    }

    /**
     * The answer to inviting colleagues into a folder: how many were invited, and the names of
     * those already collaborating (success only when none was).
     */
    public static class FolderInsideCollaberBundle {
        public boolean success;
        public int invited_successed_count;
        public List<String> accepted_collaborated_list;
    }

    /**
     * The departments whose name holds the keywords of a search.
     */
    public static class DepartmentSearchBundle {
        public boolean success;
        public ArrayList<Department> departments;
    }

    /**
     * The user's frequently used items, the newest first.
     */
    public static class BookMarkListResponse {
        public boolean success;
        public List<com.cybezo.model.bookmark.BookMarkItem> frequent_used_items;
    }

    /**
     * The items in a trash (the user's own, or that of an external enterprise), the last deleted
     * first.
     */
    public static class TrashListResponse {
        public boolean success;
        public List<BaseItem> items;
    }

    /** The user's invite link: others join the enterprise by it; with need_approval an admin lets each in. */
    public static class InviteLinkResponse implements Serializable {
        public boolean success;
        public long id;
        public String unique_name;
        public boolean need_approval;
    }

    /**
     * The items a copy made, or the items a move put into the folder.
     */
    public static class ItemMoveResponse {
        public boolean success;
        public List<BaseItem> files_and_folders;

        public ArrayList<BaseItem> toItemList() {
            return files_and_folders == null ? new ArrayList<BaseItem>() : new ArrayList<>(files_and_folders);
        }
    }

    /**
     * Whether the items may be moved into the folder.
     */
    public static class MoveCheckResponse {
        public boolean success;
        public boolean move_enabled;
    }

    /** A page of an item's feed, as the server sends it: a JSON array. */
    public static class FeedList extends ArrayList<Feed> {
    }
}
