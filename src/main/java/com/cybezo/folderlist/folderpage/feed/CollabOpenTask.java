/*
 * Opens the collaborator settings for one collaber of a folder, or shows a no-permission toast
 * instead. FeedPresenter.redirectToCollaber posts it through the page's runOnUiThread after the
 * collaborator lookup succeeds.
 */
package com.cybezo.folderlist.folderpage.feed;

import android.support.v4.app.Fragment;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoRedirector;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Collaber;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.UserInfo;

class CollabOpenTask implements Runnable {
    final com.cybezo.folderlist.folderpage.feed.FeedPresenter presenter;
    final Collaber collaber;
    final Fragment fragment;
    final FolderCollaber folderCollaber;
    final BaseItem item;

    CollabOpenTask(FeedPresenter presenter, Collaber collaber, Fragment fragment, FolderCollaber folderCollaber, BaseItem item) {
        this.presenter = presenter;
        this.collaber = collaber;
        this.fragment = fragment;
        this.folderCollaber = folderCollaber;
        this.item = item;
    }

    @Override
    public void run() {
        UserInfo current = AppDataCache.getCurrentUser();
        // Groups and departments whose enterprise id differs from the current user's are blocked;
        // a single-user collaber always reaches the settings screen, whatever its enterprise.
        if ((collaber.isGroup() || collaber.isDepartment()) &&
                (collaber.getEnterprise_id() != current.getEnterprise_id())) {
            MessageToast.show(presenter.getContext(), presenter.getString(R.string.no_permission_detail));
        } else {
            // Passes the current user's own collaber entry from the same lookup result, plus a
            // flag that is the negation of isInsideContact for this collaber.
            CybezoRedirector.openCollaberSetting(fragment,
                    collaber,
                    folderCollaber.getCurrentUserCollaber(presenter.getContext()),
                    item,
                    !folderCollaber.isInsideContact(collaber),
                    false);
        }
    }
}
