/*
 * Handles the reply to the folder-collaborator lookup that FeedPresenter.openFeed starts for a
 * feed's actor and item. On success it closes the loading dialog through DismissLoadingTask,
 * searches the returned collaborators for the entry that matches the actor, and hands that entry
 * to presenter.redirectToCollaber. On failure it closes the dialog directly and passes the error
 * to presenter.showNetworkError.
 */
package com.cybezo.folderlist.folderpage.feed;

import android.support.v4.app.Fragment;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.model.Collaber;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;

class CollabLookupCallback implements NetCallBack<FolderCollaber> {
    final FeedPresenter presenter;
    /**
     * The feed actor whose entry is sought; its runtime type (Department, Group or Contact)
     * decides which field of each collaber is compared.
     */
    final User user;
    final Fragment fragment;
    final BaseItem item;

    CollabLookupCallback(FeedPresenter presenter, User user, Fragment fragment, BaseItem item) {
        this.presenter = presenter;
        this.user = user;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onSuccess(FolderCollaber folderCollaber) {
        // Posted before the search, so the loading dialog closes whether or not a match is found,
        // and also when collab_users_info is null.
        presenter.getPage().runOnUiThread(new DismissLoadingTask(this));
        if (folderCollaber.collab_users_info != null) {
            Collaber folderCollaberItem = null;
            for (Collaber collaber : folderCollaber.collab_users_info) {
                // && binds tighter than ||, so each line is one complete test of matching kind
                // plus equal id. For example, a Group actor with id 7 matches only a collaber
                // whose isGroup() is true and whose group.getId() is 7; a Contact actor needs a
                // non-null collaber.user.
                if (user instanceof Department && collaber.isDepartment() && collaber.department.getId()== user.getId()
                        || user instanceof Group && collaber.isGroup() && collaber.group.getId() == user.getId()
                        || user instanceof Contact && (collaber.user != null) && collaber.user.getId() == user.getId()) {
                    folderCollaberItem = collaber;
                    break;
                }
            }
            // With no matching entry nothing opens and no message is shown.
            if (folderCollaberItem == null) {
                return;
            }
            presenter.redirectToCollaber(fragment, folderCollaber, folderCollaberItem, item);
        }

    }

    @Override
    public void onFailure(NetworkException e) {
        LoadingBuilder.dismiss(presenter.getPage().getBaseActivity()
                .getSupportFragmentManager());
        presenter.showNetworkError(e);
    }
}
