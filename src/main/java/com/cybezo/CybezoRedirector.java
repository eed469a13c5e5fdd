package com.cybezo;

import com.cybezo.model.Collaber;
import com.cybezo.folderlist.folderpage.feed.ItemFeedListActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.collab.CollabInfoActivity;
import com.cybezo.collab.CollaberDetailActivity;
import com.cybezo.collab.invite.CollaberRolePermissionOptionActivity;
import com.cybezo.collab.invite.InviterInsideCollaberActivity;
import com.cybezo.collab.invite.InviterOutsideCollabActivity;
import com.cybezo.contacts.addcontact.AllColleagueSelectActivity;
import com.cybezo.contacts.addcontact.common.AddMemberFragment;

import com.cybezo.contacts.detail.ContactDetailActivity;
import com.cybezo.department.organization.ContactDepartmentListActivityV2;
import com.cybezo.folderlist.folderpage.folderdetail.FolderCollaberSearchTabFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.comments.file.FileCommentListActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.item.BaseItem;
import com.cybezo.share.SendShareContactActivity;
import com.cybezo.share.ShareLinkListActivity;
import com.cybezo.share.SharePermissionsSettingActivity;
import com.cybezo.share.ShareTaskActivity;
import com.cybezo.imagechoose.ImageSelectedActivity;
import com.cybezo.login.DemoUserGuid;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.preview.FilePreviewActivity;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;
import com.cybezo.mingyuan.R;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Opens the app's screens. A redirect hands the extras and data of the intent that opened the
 * current screen on to the next one.
 */
public class CybezoRedirector {
    private static Intent forward(Intent target, Intent source) {
        if (source != null) {
            if (source.getExtras() != null) {
                target.putExtras(source.getExtras());
            }
            target.setData(source.getData());
        }
        return target;
    }

    private static Intent loginIntent(Context context) {
        return new Intent(context, UserLoginActivity.class);
    }

    /**
     * Opens the main screen from a page, passing its intent on.
     */
    public static void redirectToMain(BasePageInterface page, Intent intent) {
        Activity activity = page.getBaseActivity();
        activity.startActivity(forward(new Intent(activity, MainActivity.class), intent));
    }

    /**
     * Opens the login screen, passing the intent on.
     */
    public static void redirectToLogin(Activity activity, Intent intent) {
        activity.startActivity(forward(loginIntent(activity), intent));
    }

    /**
     * Opens the entry screen, where a user without a session starts: the login screen. With
     * animate, it slides in from the right.
     */
    public static void redirectToEntry(Activity activity, Intent intent, boolean animate) {
        redirectToLogin(activity, intent);
        if (animate) {
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * Starts the app again from its launcher screen, which checks the permissions and the login and
     * passes the activity's intent on.
     */
    public static void redirectToLaunch(Activity activity) {
        Intent launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        activity.startActivity(forward(new Intent().setComponent(launcher.getComponent()), activity.getIntent()));
    }

    /**
     * The main screen as the only screen of a new task.
     */
    public static void startMainPage(Context context) {
        context.startActivity(new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * The login screen as the only screen of a new task.
     */
    public static void toLoginPage(Context context) {
        context.startActivity(loginIntent(context)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Where a new login goes: a demo account sees the demo guide until it has been through it
     * once; any other account the main screen. The intent is passed on.
     */
    public static void redirectAfterLogin(BasePageInterface page, Intent intent) {
        Activity activity = page.getBaseActivity();
        UserInfo user = AppDataCache.getCurrentUser();
        if (user != null && "demo_user".equals(user.getCurrent_user_type()) && !SettingProvider.isDemoGuideShown(activity)) {
            activity.startActivity(forward(new Intent(activity, DemoUserGuid.class), intent));
        } else {
            redirectToMain(page, intent);
        }
    }

    /**
     * Shows the place in the main screen's spaces: a folder on its tab (a FolderDetailFragment.TAG
     * name; null or empty: its files), or the top of a space. The screens over the main screen
     * close.
     */
    public static void openSpaceLocation(Context context, SpaceLocation location, String tab) {
        Intent intent = new Intent(context, MainActivity.class).putExtra("spaceLocation", location).putExtra("tab", tab)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Brings the login screen that is still open back to the front, closing what lies above it.
     */
    public static void backToLogin(Activity activity) {
        activity.startActivity(loginIntent(activity).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * A colleague's card (a guest's static one), for the folder folderId (-1: none).
     */
    public static void showContactInfo(BasePageInterface page, Contact contact, long folderId) {
        Activity activity = page.getBaseActivity();
        activity.startActivity(new Intent(activity, ContactDetailActivity.class).putExtra("contact", contact).putExtra("FolderID", folderId));
    }

    public static void showContactInfo(BasePageInterface page, Contact contact) {
        showContactInfo(page, contact, -1);
    }

    /**
     * Opens the screen the intent names; an intent addressed to the current screen itself (one
     * handed on unchanged) goes to the main screen with its extras and data.
     */
    public static void redirectByIntent(Activity activity, Intent intent) {
        if (intent.getComponent() != null && !intent.getComponent().getClassName().equals(activity.getClass().getName())) {
            activity.startActivity(intent);
        } else {
            activity.startActivity(forward(new Intent(activity, MainActivity.class), intent));
        }
    }

    /**
     * Opens a share link by its unique name (the last segment of the link).
     */
    public static void openShareLink(Activity activity, String uniqueName) {
        activity.startActivity(new Intent(activity, com.cybezo.share.ShareInfoSimpleActivity.class)
                .putExtra("unique_name", uniqueName));
    }

    /**
     * Opens a collaboration link by its id (the last segment of the link, the folder's id), named
     * like a share link's.
     */
    public static void openCollabLink(Activity activity, String uniqueName) {
        activity.startActivity(new Intent(activity, CollabInfoActivity.class).putExtra("unique_name", uniqueName));
    }

    /**
     * Opens the viewer on a file: its current version, its offline copy (offline), the file as
     * the review reviewId shows it, or an earlier version.
     */
    public static void previewFile(Activity activity, FileItem fileItem, boolean offline, Long reviewId, DataTypes.FileVersion version) {
        LoadPreviewRequest request = LoadPreviewRequest.getPreviewInstance(fileItem);
        if (reviewId != null) {
            request.isReviewFile = true;
            request.review_id = reviewId;
        } else if (version != null) {
            request.isOriginFile = true;
            request.fileVersion = version;
        }
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra(FilePreviewActivity.EXTRA_REQUEST, request);
        intent.putExtra(FilePreviewActivity.EXTRA_OFFLINE, offline);
        activity.startActivity(intent);
    }

    /**
     * The share panel of an item: its link fetched, or made when it has none (an item's "share").
     */
    public static void shareItem(Activity activity, BaseItem item) {
        activity.startActivity(new Intent(activity, ShareTaskActivity.class)
                .putExtra("ItemInfo", item));
    }

    /** The settings of a link (access, download, password, expiry); answers the panel's request 39. */
    public static void editSharePermission(Activity activity, BaseItem item, DataTypes.SharedLink link) {
        activity.startActivityForResult(new Intent(activity, SharePermissionsSettingActivity.class)
                .putExtra("ItemInfo", item).putExtra("SharedLink", link), 39);
    }

    /** Sends a link to colleagues; a sent link closes the panel (its request 9). */
    public static void shareToContacts(Activity activity, BaseItem item, DataTypes.SharedLink link) {
        activity.startActivityForResult(new Intent(activity, SendShareContactActivity.class)
                .putExtra("ItemInfo", item).putExtra("SharedLink", link), 9);
    }

    /** The links made for an item, over the panel that opened them. */
    public static void openShareList(Activity activity, BaseItem item) {
        activity.startActivity(new Intent(activity, ShareLinkListActivity.class)
                .putExtra("ItemInfo", item).putExtra("slide_from_bottom", true));
    }

    /**
     * Opens a department: its page of sub-departments and members (the department's file space is
     * the main screen's, which has no opener yet); with closeCurrent the activity closes.
     */
    public static void openDepartment(Activity activity, Department department, boolean closeCurrent) {
        activity.startActivity(new Intent(activity, ContactDepartmentListActivityV2.class).putExtra("department", department));
        if (closeCurrent) {
            activity.finish();
        }
    }

    /**
     * Lays the contact search over the activity's content, with a back step.
     */
    public static void gotoContactSearch(FragmentActivity activity, ContactSearchParams params) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("ContactType", params);
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_hold, R.anim.anim_activity_hold, R.anim.slide_bottom_out)
                .add(android.R.id.content, new ContactSearchTabFragment().withArguments(arguments), "colleague_search").addToBackStack(null).commit();
    }

    /**
     * The colleague picker for a page, with the members already chosen (ticked) and those that
     * can't be chosen (shown ticked, fixed); its result comes to the page's onActivityResult under
     * requestCode (null: AddMemberFragment.REQUEST_SELECT_MEMBERS), extras go with the intent.
     */
    public static void gotoSelectContacts(Fragment page, ArrayList<? extends Serializable> selected, ArrayList<? extends Serializable> disabled,
                                          boolean colleagueOnly, Integer requestCode, Bundle extras) {
        Intent intent = new Intent(page.getActivity(), AllColleagueSelectActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("selected_list", selected != null ? selected : new ArrayList<Serializable>());
        intent.putExtra("disable_list", disabled);
        intent.putExtra("colleague_only", colleagueOnly);
        page.startActivityForResult(intent, requestCode != null ? requestCode : AddMemberFragment.REQUEST_SELECT_MEMBERS);
        page.getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.anim_activity_hold);
    }

    /**
     * A collection from a folder's list: its originator's screen for the one who started it, the
     * participant's screen for anyone else; the screen answers under 46.
     */
    public static void gotoCollection(Activity activity, Collection collection) {
        UserInfo user = AppDataCache.getCurrentUser();
        boolean originator = user != null && collection.user != null && collection.user.getId() == user.getId();
        Intent intent = new Intent(activity, originator ? com.cybezo.collection.OriginatorCollectionInfoActivity.class
                : com.cybezo.collection.ParticipantCollectionInfoActivity.class);
        activity.startActivityForResult(intent.putExtra("collection", collection), 46);
        CybezoAnimationUtils.applyOpenAnimation(activity);
    }

    /**
     * Opens the image picker for a result under 4100: one image or, with multiple, many; the
     * confirm button reads confirmText.
     */
    public static void redirectToImageSelect(Activity activity, boolean multiple, String confirmText) {
        activity.startActivityForResult(new Intent(activity, ImageSelectedActivity.class)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple).putExtra("confirmText", confirmText), 4100);
    }

    /**
     * The register page (WebPageLoadActivity's register flow) over whatever shows, as a register
     * guide push asks.
     */
    public static void gotoRegisterGuide(Context context) {
        context.startActivity(new Intent(context, com.cybezo.login.WebPageLoadActivity.class)
                .putExtra("to_page", "register").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The comments of a file or folder.
     */
    public static void openComments(Activity activity, long itemId, boolean isFolder) {
        activity.startActivity(new Intent(activity, FileCommentListActivity.class)
                .putExtra("item_id", itemId).putExtra("is_folder", isFolder));
    }

    /**
     * The feed (history of actions) of an item, from the viewer or the workbench.
     */
    public static void showFeeds(Activity activity, BaseItem item, boolean fromPreview, boolean fromWorkbench) {
        activity.startActivity(new Intent(activity, ItemFeedListActivity.class)
                .putExtra("ItemInfo", item).putExtra("fromPreview", fromPreview).putExtra("fromWorkbench", fromWorkbench));
    }

    /**
     * The search page of the fragment's stack, scoped to the location.
     */
    public static void redirectToSearch(Fragment fragment, SpaceLocation location) {
        FragmentRedirector.openSearchPage(fragment, null, location, null);
    }

    /**
     * All the files the user used lately.
     */
    public static void openRecentList(Context context) {
        Intent intent = new Intent(context, com.cybezo.folderlist.recentlist.RecentListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A collaborator of the item's folder: the card, and with showCollabRelation the role to
     * change, the removal or leaving; answers the page's request 41.
     */
    public static void openCollaberSetting(Fragment page, Collaber collaber, Collaber current, BaseItem item, boolean isOutside, boolean showCollabRelation) {
        page.startActivityForResult(new Intent(page.getActivity(), CollaberDetailActivity.class).putExtra("collaber_info", collaber)
                .putExtra("collaber_current", current).putExtra("ItemInfo", item).putExtra("is_outside", isOutside)
                .putExtra("show_collab_relation", showCollabRelation), 41);
    }

    /** The roles to give the collaborator, saved as chosen; answers under 15 with "collaber_roles". */
    public static void editCollaberRole(Activity activity, Collaber collaber, BaseItem item, Collaber current, boolean isOutside) {
        activity.startActivityForResult(new Intent(activity, CollaberRolePermissionOptionActivity.class)
                .putExtra("collaber_roles", collaber.final_role).putExtra("collaber_info", collaber), 15);
    }

    /** Invites collaborators into the folder: colleagues, or for a personal user people outside. */
    public static void gotoInviteCollaber(Activity activity, FolderItem item, Collaber current) {
        boolean personal = SettingProvider.getUserInfo(activity).isPersonal_user();
        activity.startActivityForResult(new Intent(activity, personal ? InviterOutsideCollabActivity.class : InviterInsideCollaberActivity.class)
                .putExtra("ItemInfo", item).putExtra("collaber_current", current), 42);
    }

    /** Invites colleagues into the folder of the page, which knows its collaborators. */
    public static void gotoInsideMember(Fragment page, BaseItem item, FolderCollaber collabInfo) {
        page.startActivityForResult(new Intent(page.getActivity(), InviterInsideCollaberActivity.class)
                .putExtra("ItemInfo", item).putExtra("collab_info", collabInfo), 42);
    }

    /** The same from a page that knows only the current user's collaboration. */
    public static void gotoInsideMember(Fragment page, BaseItem item, Collaber current) {
        page.startActivityForResult(new Intent(page.getActivity(), InviterInsideCollaberActivity.class)
                .putExtra("ItemInfo", item).putExtra("collaber_current", current), 42);
    }

    /** Invites people outside the enterprise into the folder of the page. */
    public static void gotoOutsideMember(Fragment page, BaseItem item, FolderCollaber collabInfo) {
        page.startActivityForResult(new Intent(page.getActivity(), InviterOutsideCollabActivity.class)
                .putExtra("ItemInfo", item).putExtra("collab_info", collabInfo), 42);
    }

    public static void gotoOutsideMember(Fragment page, BaseItem item, Collaber current) {
        page.startActivityForResult(new Intent(page.getActivity(), InviterOutsideCollabActivity.class)
                .putExtra("ItemInfo", item).putExtra("collaber_current", current), 42);
    }

    /** Lays the search of the folder's collaborators by name over the activity's content, with a back step. */
    public static void openCollaberSearch(FragmentActivity activity, BaseItem item, Collaber current) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("ItemInfo", item);
        arguments.putSerializable("collaber_current", current);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FolderCollaberSearchTabFragment().withArguments(arguments), "collaber_search").addToBackStack(null).commit();
    }

    /**
     * The file search, searching the keywords at once.
     */
    public static void toSearchPage(Activity activity, String keywords) {
        activity.startActivity(new Intent(activity, com.cybezo.search.SearchActivity.class).putExtra("keywords", keywords));
    }
}
