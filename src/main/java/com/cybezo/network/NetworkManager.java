package com.cybezo.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bridemex.ServiceConfig;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.model.Collaber;
import com.cybezo.model.DataTypes;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.NetParams;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * The app's access to its server: the saved login (auth and refresh token, in the app's
 * preferences), logging in, refreshing the login, the signed-in user and the lookup of a product's
 * server, and the screen that the network layer's errors go to. The calls wait for the server, so
 * they run on worker threads; those that take an ExceptionHandleCallBack hand it their error and
 * return null.
 */
public class NetworkManager {
    static final String AUTH_TOKEN = "auth_token";
    static final String REFRESH_TOKEN = "refresh_token";

    /** Sent to the login and register pages: this client is the app. */
    public static String apiKey = "cybezo-android";

    private static final int CONTACTS_PAGE_SIZE = 100;
    private static NetworkManager instance;
    private static Context appContext;
    /** The screen created last, which handles errors that need the user. */
    private static WeakReference<Activity> attachedActivity = new WeakReference<>(null);

    public static synchronized NetworkManager getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(CybezoConfiguration.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void attach(Activity activity) {
        getInstance(activity);
        attachedActivity = new WeakReference<>(activity);
    }

    /** The saved auth token; null when nobody is logged in. */
    public static String getAuthToken() {
        return appContext == null ? null : getPreferences(appContext).getString(AUTH_TOKEN, null);
    }

    /** Whether a login is saved, that is an auth token. */
    public boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getPreferences(context).getString(AUTH_TOKEN, null));
    }

    /**
     * Checks the account and password with the server; the answer carries the new login's tokens
     * and user, which saveLogin keeps.
     */
    public DataTypes.LoginResponse login(String account, String password) throws NetworkException {
        return NetEngine.getInstance().request(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/auth/login")
                .param("login", account).param("password", password)
                .responseClass(DataTypes.LoginResponse.class).build()).execute();
    }

    /**
     * Keeps a new login: its tokens, the signed-in user (the app's current user), and the user's
     * login among the names the login form offers.
     */
    public void saveLogin(String authToken, String refreshToken, UserInfo user) {
        getPreferences(appContext).edit().putString(AUTH_TOKEN, authToken).putString(REFRESH_TOKEN, refreshToken).commit();
        SettingProvider.saveUserInfo(appContext, user);
        SettingProvider.addSavedUserName(appContext, user.getLogin());
    }

    /**
     * Gets a new pair of tokens for an auth token that the server found expired. When another
     * request has already done so the new token is there at once. When the server refuses the
     * refresh the login has ended: the screen in front hears of it (which logs out) and the error
     * is thrown. When the server can't be reached, only the error is thrown.
     */
    static synchronized boolean refreshToken(String expiredToken) throws NetworkException {
        String current = getAuthToken();
        if (current != null && !current.equals(expiredToken)) {
            return true;
        }
        String refreshToken = appContext == null ? null : getPreferences(appContext).getString(REFRESH_TOKEN, null);
        try {
            if (refreshToken == null) {
                throw new NetworkException(NetworkException.NetExcep.invalid_refresh_token);
            }
            DataTypes.LoginResponse answer = NetEngine.getInstance().request(NetParams.builder().baseUrl(ServiceConfig.getApiHost())
                    .path("/auth/refresh_token").param("refresh_token", refreshToken)
                    .responseClass(DataTypes.LoginResponse.class).build()).execute();
            getPreferences(appContext).edit().putString(AUTH_TOKEN, answer.auth_token).putString(REFRESH_TOKEN, answer.refresh_token).commit();
            return true;
        } catch (NetworkException e) {
            if (e.getExceptionType() != NetworkException.NetExcep.exception_know_host) {
                endSession(e);
            }
            throw e;
        }
    }

    /**
     * The login is no longer accepted: the screen in front handles the error (a BaseActivity logs
     * out); without one, the saved login is dropped so that the next start asks for a login.
     */
    private static void endSession(final NetworkException exception) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = attachedActivity.get();
                if (activity instanceof ExceptionHandleCallBack && !activity.isFinishing() && !activity.isDestroyed()) {
                    ((ExceptionHandleCallBack) activity).handleException(exception);
                } else if (appContext != null) {
                    reset(appContext);
                }
            }
        });
    }

    /**
     * The signed-in user as the server has it now; null after an error, which goes to the handler.
     */
    public UserInfo fetchUserInfo(ExceptionHandleCallBack handler) {
        try {
            return NetEngine.getInstance().request(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/user/info")
                    .responseClass(UserInfo.class).build()).execute();
        } catch (NetworkException e) {
            if (handler != null) {
                handler.handleException(e);
            }
            return null;
        }
    }

    /**
     * One page of a folder's children (folder 0: the top of the space type); offset and size -1
     * ask for all of them.
     */
    public DataTypes.BaseItems getFolderItems(long folderId, String spaceType, int offset, int size) throws NetworkException {
        return NetEngine.getInstance().request(FileFolderApi.getFolderItems(folderId, spaceType, offset, size)).execute();
    }

    /**
     * The same in a department's space; at its top the answer carries the department too.
     */
    public DataTypes.BaseItems getDepartmentItems(long folderId, String spaceType, long departmentId, int offset, int size) throws NetworkException {
        return NetEngine.getInstance().request(FileFolderApi.getDepartmentItems(folderId, spaceType, departmentId, offset, size)).execute();
    }

    /**
     * Asks the lookup server (ServiceConfig.defaultUrl) for the login and API URLs of the server of
     * ServiceConfig.productId; null after an error, which goes to the handler.
     */
    public DataTypes.BaseUrl getBaseUrl(ExceptionHandleCallBack handler) {
        try {
            return NetEngine.getInstance().request(NetParams.builder().baseUrl(ServiceConfig.defaultUrl).path("/product/base_url")
                    .param("product_id", ServiceConfig.productId).responseClass(DataTypes.BaseUrl.class).build()).execute();
        } catch (NetworkException e) {
            if (handler != null) {
                handler.handleException(e);
            }
            return null;
        }
    }


    /**
     * Creates a share link of the folder with the action's access, password, expiry and download
     * flag; with the action's share_link_id set, changes that link instead.
     */
    public DataTypes.ShareResponse shareFolder(long folderId, DataTypes.ShareAction action) throws NetworkException {
        return share("/folder/share", folderId, action);
    }

    /** shareFolder for a file. */
    public DataTypes.ShareResponse shareFile(long fileId, DataTypes.ShareAction action) throws NetworkException {
        return share("/file/share", fileId, action);
    }

    private DataTypes.ShareResponse share(String path, long itemId, DataTypes.ShareAction action) throws NetworkException {
        NetParams.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path(path).id(itemId)
                .param("access", action.access.name()).param("disable_download", action.disable_download)
                .param("password_protected", action.password_protected)
                .param("due_time", action.due_time == null || "never_expire".equals(action.due_time)
                        ? "never_expire" : String.valueOf(Utils.parseDueTime(action.due_time)));
        if (action.password_protected && action.password != null) {
            builder.param("password", action.password);
        }
        if (action.share_link_id != null) {
            builder.param("share_link_id", action.share_link_id);
        }
        return NetEngine.getInstance().request(builder.responseClass(DataTypes.ShareResponse.class).build()).execute();
    }

    /** The folder's current share link; share_link_not_found_from_item when it has none. */
    public DataTypes.SharedLink getFolderSharedLink(long folderId) throws NetworkException {
        return NetEngine.getInstance().request(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/folder/share_link")
                .id(folderId).responseClass(DataTypes.SharedLink.class).build()).execute();
    }

    public DataTypes.SharedLink getFileSharedLink(long fileId) throws NetworkException {
        return NetEngine.getInstance().request(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/file/share_link")
                .id(fileId).responseClass(DataTypes.SharedLink.class).build()).execute();
    }

    /** One page (from 1) of the folder's share links, newest first. */
    public DataTypes.GetShareLinksResponse getFolderShareLinks(long folderId, int pageNumber) throws NetworkException {
        return NetEngine.getInstance().request(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/folder/share_links")
                .id(folderId).param("page_number", pageNumber).responseClass(DataTypes.GetShareLinksResponse.class).build()).execute();
    }

    public DataTypes.GetShareLinksResponse getFileShareLinks(long fileId, int pageNumber) throws NetworkException {
        return NetEngine.getInstance().request(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/file/share_links")
                .id(fileId).param("page_number", pageNumber).responseClass(DataTypes.GetShareLinksResponse.class).build()).execute();
    }

    /** Deletes the link; whether the server did. */
    public boolean deleteSharedLink(DataTypes.SharedLink link) throws NetworkException {
        return NetEngine.getInstance().request(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/share_link/delete")
                .id(link.id).responseClass(DataTypes.SimpleResponse.class).build()).execute().success;
    }

    /**
     * Sends the link with the note to the users and to the members of the departments and groups;
     * each gets a share message. After an error, which goes to the handler, false.
     */
    public Boolean shareLinkToMembers(long linkId, List<Long> userIds, List<Long> groupIds, String message, ExceptionHandleCallBack handler) {
        try {
            return NetEngine.getInstance().request(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/share_link/send")
                    .id(linkId).param("user_ids", userIds).param("group_ids", groupIds).param("message", message == null ? "" : message)
                    .responseClass(DataTypes.SimpleResponse.class).build()).execute().success;
        } catch (NetworkException e) {
            if (handler != null) {
                handler.handleException(e);
            }
            return false;
        }
    }

    /**
     * Drops the saved login and the signed-in user, on logout; the server ends the session of the
     * dropped token in the background.
     */
    public static void reset(Context context) {
        final String token = getPreferences(context).getString(AUTH_TOKEN, null);
        getPreferences(context).edit().remove(AUTH_TOKEN).remove(REFRESH_TOKEN).commit();
        SettingProvider.saveUserInfo(context, null);
        if (token != null) {
            final Request request = new Request.Builder()
                    .url(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/auth/logout").responseClass(DataTypes.SimpleResponse.class).build().getUrl())
                    .header("Auth-Token", token).post(new FormBody.Builder().build()).build();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        CybezoOkHttpClient.send(request).close();
                    } catch (NetworkException e) {
                        // The session ends on the server by itself when its tokens expire.
                    }
                }
            }, "logout").start();
        }
    }

    /**
     * The enterprise's contacts, every page of them, and its groups when withGroups; the signed-in
     * user only with includeSelf. An error goes to the handler (on the main thread) and is thrown.
     */
    public DataTypes.ContactsItemBundle getContacts(boolean includeSelf, boolean withGroups, final ExceptionHandleCallBack handler) throws NetworkException {
        try {
            DataTypes.ContactsItemBundle all = null;
            int page = 1;
            do {
                DataTypes.ContactsItemBundle bundle = NetEngine.getInstance().request(NetParams.builder().baseUrl(ServiceConfig.getApiHost())
                        .path("/contacts/list").param("include_self", includeSelf).param("with_groups", withGroups)
                        .param("page_number", page).param("page_size", CONTACTS_PAGE_SIZE)
                        .responseClass(DataTypes.ContactsItemBundle.class).build()).execute();
                if (all == null) {
                    all = bundle;
                } else if (bundle.contacts != null) {
                    all.contacts.addAll(bundle.contacts);
                }
                page++;
            } while (page <= all.page_count);
            return all;
        } catch (final NetworkException e) {
            if (handler != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.handleException(e);
                    }
                });
            }
            throw e;
        }
    }

    private static <T> T call(NetParams<T> params, ExceptionHandleCallBack handler) {
        try {
            return NetEngine.getInstance().request(params).execute();
        } catch (NetworkException e) {
            if (handler != null) {
                handler.handleException(e);
            }
            return null;
        }
    }

    /**
     * The comments of a file or folder ("file_12", "folder_3"), oldest first; null after an
     * error, which goes to the handler. So are the calls below.
     */
    public DataTypes.CommentListResponse getComments(String itemTypedId, ExceptionHandleCallBack handler) {
        return call(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/comment/list")
                .param("item_typed_id", itemTypedId).responseClass(DataTypes.CommentListResponse.class).build(), handler);
    }

    /**
     * A text comment on a file or folder that mentions the given users and groups.
     */
    public DataTypes.CreateCommentResponse createComment(String itemTypedId, String content, long[] userIds, long[] groupIds,
                                                        ExceptionHandleCallBack handler) {
        return call(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/comment/create")
                .param("item_typed_id", itemTypedId).param("content", content)
                .param("mentioned_user_ids", userIds).param("mentioned_group_ids", groupIds)
                .responseClass(DataTypes.CreateCommentResponse.class).build(), handler);
    }

    /**
     * A voice comment on a file or folder: the recording's bytes in Base64, and its seconds.
     */
    public DataTypes.CreateCommentResponse createVoiceComment(String itemTypedId, String voiceData, long voiceLength,
                                                             ExceptionHandleCallBack handler) {
        return call(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/comment/create")
                .param("item_typed_id", itemTypedId).param("voice_data", voiceData).param("voice_length", voiceLength)
                .responseClass(DataTypes.CreateCommentResponse.class).build(), handler);
    }

    public DataTypes.CreateCommentResponse createReviewComment(long reviewId, String content, ExceptionHandleCallBack handler) {
        return call(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/review_comment/create")
                .param("review_id", reviewId).param("content", content)
                .responseClass(DataTypes.CreateCommentResponse.class).build(), handler);
    }

    public DataTypes.CreateCommentResponse createReviewVoiceComment(long reviewId, String voiceData, long voiceLength,
                                                                   ExceptionHandleCallBack handler) {
        return call(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/review_comment/create")
                .param("review_id", reviewId).param("voice_data", voiceData).param("voice_length", voiceLength)
                .responseClass(DataTypes.CreateCommentResponse.class).build(), handler);
    }

    /**
     * Sends items ("file_12", "folder_3") for review to the given users under a name.
     */
    public DataTypes.ReviewInfoBundle createReview(String name, String[] itemTypedIds, long[] reviewerIds,
                                                   ExceptionHandleCallBack handler) {
        return call(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/review/create")
                .param("name", name).param("item_typed_ids", itemTypedIds).param("reviewer_ids", reviewerIds)
                .responseClass(DataTypes.ReviewInfoBundle.class).build(), handler);
    }

    /**
     * Marks a message unread again: it counts one unread.
     */
    public DataTypes.SimpleResponse markMessageUnread(long messageId, ExceptionHandleCallBack handler) {
        return call(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/message/mark_unread")
                .param("messages", new long[]{messageId}).responseClass(DataTypes.SimpleResponse.class).build(), handler);
    }

    /**
     * Invites colleagues ("id:role") and groups or departments ("group id:role") into the folder
     * with a comment; each colleague gets a collab message.
     */
    public DataTypes.FolderInsideCollaberBundle inviteInsideCollabers(long folderId, ArrayList<String> userRoles, ArrayList<String> groupRoles,
                                                                     String comment, ExceptionHandleCallBack handler) {
        return call(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/collab/invite_inside")
                .param("folder_id", folderId).param("user_roles", userRoles).param("group_roles", groupRoles)
                .param("comment", comment).responseClass(DataTypes.FolderInsideCollaberBundle.class).build(), handler);
    }

    /**
     * Invites people outside the enterprise by e-mail or phone with the role; the answer lists the
     * new collaborators, the addresses that are no address and the people who need no invitation.
     */
    public FolderCollaber inviteOutsideCollabers(long folderId, ArrayList<String> identifiers, String role, ExceptionHandleCallBack handler) {
        return call(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/collab/invite_outside")
                .param("folder_id", folderId).param("identifiers", identifiers).param("role", role)
                .responseClass(FolderCollaber.class).build(), handler);
    }

    /** Removes a person from the collaboration collabId. */
    public DataTypes.SimpleResponse removeCollaber(long collabId, long userId, String userName, ExceptionHandleCallBack handler) {
        return call(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/collab/remove")
                .param("collab_id", collabId).param("user_id", userId).param("user_name", userName)
                .responseClass(DataTypes.SimpleResponse.class).build(), handler);
    }

    /** Removes a group or a department (by its group id) from the collaboration collabId. */
    public DataTypes.SimpleResponse removeCollaber(long collabId, long groupId, ExceptionHandleCallBack handler) {
        return call(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/collab/remove")
                .param("collab_id", collabId).param("group_id", groupId)
                .responseClass(DataTypes.SimpleResponse.class).build(), handler);
    }

    /** The signed-in user leaves the collaboration collabId. */
    public DataTypes.SimpleResponse exitCollabFolder(long collabId, ExceptionHandleCallBack handler) {
        return call(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/collab/leave")
                .param("collab_id", collabId).responseClass(DataTypes.SimpleResponse.class).build(), handler);
    }

    /** Gives the collaborator (a person, group or department) another role. */
    public DataTypes.SimpleResponse changeCollaberRole(Collaber collaber, String role, ExceptionHandleCallBack handler) {
        return call(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/collab/change_role")
                .param("collab_id", collaber.collab_id).param(collaber.user != null ? "user_id" : "group_id", collaber.getUserID())
                .param("role", role).responseClass(DataTypes.SimpleResponse.class).build(), handler);
    }

    /**
     * The external enterprises and people that share folders with the user.
     */
    public DataTypes.CollabEnterpriseBundle getCollabEnterpriseBundle(ExceptionHandleCallBack handler) {
        return call(FileFolderApi.getExternalCoactors(), handler);
    }

    /** The user's invite link, made on the first ask. */
    public DataTypes.InviteLinkResponse getInviteLink() throws NetworkException {
        return NetEngine.getInstance().request(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/invite_link/get")
                .responseClass(DataTypes.InviteLinkResponse.class).build()).execute();
    }

    public DataTypes.InviteLinkResponse updateInviteLink(boolean needApproval) throws NetworkException {
        return NetEngine.getInstance().request(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/invite_link/update")
                .param("need_approval", needApproval).responseClass(DataTypes.InviteLinkResponse.class).build()).execute();
    }
}
