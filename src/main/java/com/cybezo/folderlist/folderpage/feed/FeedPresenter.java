/*
 * Presenter behind the item feed list: it loads pages of feeds for an item into an IFeedView and
 * turns taps, long presses and action clicks on feed rows into navigation. openFeed either shows
 * the actor's contact card or shows a loading dialog and looks up the item's collaborators;
 * CollabLookupCallback, DismissLoadingTask and CollabOpenTask finish that path through the page's
 * runOnUiThread. handleFeedAction maps a feed's action onto opening a folder, a collaboration
 * folder or comments, and skips jumps to the item already shown. An access-denied feed error gets
 * its own dialog that sends the view back.
 */
package com.cybezo.folderlist.folderpage.feed;

import android.support.v4.app.Fragment;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.folderlist.folderpage.mvp.JumpPreviewPresenter;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.json.JSON;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Collaber;
import com.cybezo.model.Feed;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;

import java.util.List;

public class FeedPresenter extends BaseEventPresenter {
    IFeedView view;
    private JumpPreviewPresenter jumpPreviewPresenter;

    public FeedPresenter(BasePageInterface page, IFeedView iFileListView) {
        super(page);
        this.view = iFileListView;
        this.jumpPreviewPresenter = new JumpPreviewPresenter(page, iFileListView);
    }

    /**
     * Called from CollabLookupCallback.onSuccess; the opening is posted through the page's
     * runOnUiThread rather than run on the caller's thread.
     */
    void redirectToCollaber(Fragment sender, FolderCollaber folderCollaber, Collaber collaber, BaseItem feeditem) {
        getPage().runOnUiThread(new CollabOpenTask(this, collaber, sender, folderCollaber, feeditem));

    }

    public void openFeed(Fragment sender, Feed feed) {
        User actor = null;
        BaseItem item = null;
        // Any runtime failure here, such as a null list or an empty actors list, leaves actor or
        // item null, and the method then returns without feedback. Collab feeds take the item from
        // the targets; all other actions take it from the objects.
        try {
            actor = feed.getActors().get(0);
            if (Feed.Action.collab.name().equals(feed.getAction())) {
                item = feed.getTargetBaseItems().get(0);
            } else {
                item = feed.getObjects().get(0);
            }
        } catch (Exception ignored) {
        }
        final Fragment dialogContainFragment = sender;
        final User collaber = actor;
        final BaseItem collabObj = item;
        if (collaber == null || collabObj == null)
            return;
        // Collection feeds only show the actor as a contact. Every other action looks up the
        // item's collaborators to find the actor's entry.
        if (Feed.Action.collection.name().equals(feed.getAction())) {
            CybezoRedirector.showContactInfo(getPage().getBaseActivity(), new Contact(collaber));
        } else {
            // The dialog stays up until CollabLookupCallback dismisses it, on either success or
            // failure.
            LoadingBuilder.builder().setMessage(getString(R.string.loading)).build().show(getPage().getBaseActivity()
                    .getSupportFragmentManager());
            NetEngine.getInstance()
                    .request(FileFolderApi.getFolderCollabers(collabObj.id, null))
                    .enqueue(new CollabLookupCallback(this, collaber, dialogContainFragment, collabObj));
        }
    }

    public void openFeedItem(BaseFragment sender, Feed.FeedItem feedItem) {
        // A null item, or one that is neither a file nor a folder, does nothing. A file opens at
        // its latest version unless the feed item names a new version.
        if (feedItem.item != null) {
            if (feedItem.item instanceof FileItem) {
                if (feedItem.new_version_id == null) {
                    jumpPreviewPresenter.previewFile(feedItem.item.getId());
                } else {
                    jumpPreviewPresenter.previewFileVersion(feedItem.item.getId(), feedItem.new_version_id);
                }
            } else if (feedItem.item instanceof FolderItem) {
                FragmentRedirector.openFolder(sender, ((FolderItem) feedItem.item), null);
            }
        }
    }

    public void openFolder(BaseFragment sender, BaseItem item) {
        // Null and non-folder items are ignored, which lets callers pass the first object or
        // target without checking it.
        if (item == null || !(item instanceof FolderItem)) {
            return;
        }
        FragmentRedirector.openFolder(sender, ((FolderItem) item), null);
    }

    public void handleFeedAction(BaseFragment sender, BaseItem about, Feed feed) {
        List<BaseItem> tars = feed.getTargetBaseItems();
        List<BaseItem> objs = feed.getObjects();
        // contains relies on BaseItem equality to tell whether the item on screen is itself one of
        // the feed's objects or targets.
        boolean inObj = objs != null && objs.contains(about);
        boolean inTar = tars != null && tars.contains(about);
        // An action string that matches no Feed.Action constant, or is null, is ignored.
        Feed.Action action;
        try {
            action = Feed.Action.valueOf(feed.getAction());
        } catch (IllegalArgumentException | NullPointerException ignored) {
            return;
        }
        switch (action) {
            case restore:
            case collection:
            case move:
            case leave:
            case update:
            case rename:
            case copy:
            case save:
            case upload:
            case delete:
            case create:
                // Files never navigate for these actions. For example, on the page of folder F, a
                // move feed whose objects are [F] stays put, while objects [G] opens G if G is a
                // FolderItem.
                if (about.isFolder()) {
                    // 自己是触发的动作对象或者目标对象，则不跳转
                    if (inObj || inTar) {
                        break;
                    }
                    // Only the first object is opened; a null or empty list passes null, which
                    // openFolder ignores.
                    openFolder(sender, objs == null || objs.isEmpty() ? null : objs.get(0));
                }
                break;
            case collab:
                if (about.isFolder()) {
                    // 自己是目标对象，则不跳转
                    if (inTar) {
                        break;
                    }
                    // Only the first target is opened; a null or empty list passes null, which
                    // openCollabFolder ignores.
                    openCollabFolder(sender, tars == null || tars.isEmpty() ? null : tars.get(0));
                }
                break;
            // Comments open for the first target, and the folder flag is taken from that target.
            case comment:
                if (tars != null && !tars.isEmpty()) {
                    final BaseItem item = tars.get(0);
                    CybezoRedirector.openComments(getPage().getBaseActivity(), item.id, item.isFolder());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Page 0 replaces the list and any other page appends to it. A null result only
     * hides the loading indicator.
     */
    public void loadFeeds(BaseItem item, final long page) {
        // The Feed deserializer is registered on the Gson for this request only. page is handed
        // back to the view so the fragment can record which page it now holds.
        NetEngine.getInstance()
                .request(FileFolderApi.getItemFeeds(item.getItemTypedId(), page))
                .withGson(JSON.createGsonBuilder().registerTypeAdapter(Feed.class, new Feed.FeedJsonDeserializer()).create())
                .enqueue(new NetCallBack<List<Feed>>() {
                    @Override
                    public void onSuccess(List<Feed> feeds) {
                        view.hideLoading();
                        if (feeds != null) {
                            if (page == 0) {
                                view.showFeeds(feeds, page);
                            } else {
                                view.appendFeeds(feeds, page);
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        // hideLoading runs before the error handling, so the refresh spinner stops
                        // even when a dialog follows.
                        view.hideLoading();
                        showNetworkError(e);

                    }
                });
    }

    @Override
    public void showNetworkError(NetworkException e) {
        // Only the feed_access_denied_with_uploader type gets the blocking dialog; a null
        // exception or any other type goes to the base handling.
        if (e != null &&
                NetworkException.NetExcep.feed_access_denied_with_uploader.equals(e.getExceptionType())) {
            // The dialog is not cancelable, so it closes only through the positive button, which
            // calls view.goBack.
            SimpleDialogBuilder.builder().setMessage(e.getMessage())
                    .setCancelable(false)
                    .setPositiveText(getString(R.string.know))
                    .setOnButtonClickListener(new SimpleDialogBuilder.OnDialogButtonClickListener() {
                        @Override
                        public void negative() {
                        }

                        @Override
                        public void neutral() {
                        }

                        @Override
                        public void positive() {
                            view.goBack();
                        }
                    })
                    .build()
                    .show(getPage().getBaseActivity().getSupportFragmentManager(), "no_permission_for_feed");
        } else {
            super.showNetworkError(e);
        }
    }

    public void openCollabFolder(BaseFragment sender, BaseItem item) {
        if (item == null || !(item instanceof FolderItem)) {
            return;
        }
        // Opens the folder detail, passing the name of FolderDetailFragment.TAG.collab; a null or
        // non-folder item is ignored.
        FragmentRedirector.openFolderDetail(sender, ((FolderItem) item), FolderDetailFragment.TAG.collab.name(), null,
                true);
    }
}
