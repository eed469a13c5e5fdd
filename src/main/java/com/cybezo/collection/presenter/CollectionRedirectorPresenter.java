/*
 * Opens the collection screens by building intents whose extras carry a collection, a mode number
 * and optional actor selections. CollectionSettingActivity is used in three modes: create (1,
 * started for result code 44), start on a folder (2, no result) and edit (3, started for result
 * code 45). Each launch is followed by an animation call on the calling activity.
 */
package com.cybezo.collection.presenter;

import android.app.Activity;
import android.content.Intent;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.collection.CollectionManagerActivity;
import com.cybezo.collection.CollectionSettingActivity;
import com.cybezo.collection.OriginatorCollectionInfoActivity;
import com.cybezo.framework.mvp.Presenter;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.collection.CollectionActor;
import com.cybezo.model.item.BaseItem;

import java.util.ArrayList;
import java.util.List;

public class CollectionRedirectorPresenter extends Presenter {

    public void openCreateSetting(Activity activity, Collection collection) {
        openCreateSetting(activity, collection, null);
    }

    /**
     * Passes only the inner actor object of each selection, under "selected_list". A null or empty
     * list leaves that extra out, which is what the two-argument overload produces.
     */
    public void openCreateSetting(Activity activity, Collection collection, List<CollectionActor> selectedActors) {
        Intent intent = new Intent(activity, CollectionSettingActivity.class);
        intent.putExtra("collection", collection);
        if (null != selectedActors && selectedActors.size() > 0) {
            ArrayList<Object> actors = new ArrayList<>();
            for (CollectionActor actor : selectedActors) {
                actors.add(actor.actor);
            }
            intent.putExtra("selected_list", actors);
        }
        intent.putExtra("mode", 1);
        // Request code 44 marks a create result; this presenter's own onActivityResult does not
        // consume it.
        activity.startActivityForResult(intent, 44);
        CybezoAnimationUtils.applyOpenAnimation(activity);
    }

    /**
     * Starts a collection on a folder (mode 2, the folder's menu): the new collection opens its
     * originator screen when created.
     */
    public void openInitSetting(Activity activity, BaseItem folder) {
        Intent intent = new Intent(activity, CollectionSettingActivity.class);
        // The folder is wrapped in a new Collection, so the settings screen gets the same
        // "collection" extra type as in the other modes.
        intent.putExtra("collection", new Collection(folder));
        intent.putExtra("mode", 2);
        activity.startActivity(intent);
        CybezoAnimationUtils.applyOpenAnimation(activity);
    }

    /** A folder's collections (the folder's menu). */
    public void openCollectionManager(Activity activity, BaseItem folder) {
        Intent intent = new Intent(activity, CollectionManagerActivity.class);
        intent.putExtra("item", folder);
        activity.startActivity(intent);
        CybezoAnimationUtils.applyOpenAnimation(activity);
    }

    /**
     * A null collection leaves the extra out. The "init_collection" extra is always set from
     * shouldInit, which also picks the enter animation instead of the normal open one.
     */
    public void openCollectionInfo(Activity activity, Collection collection, boolean shouldInit) {
        Intent intent = new Intent(activity, OriginatorCollectionInfoActivity.class);
        if (null != collection) {
            intent.putExtra("collection", collection);
        }
        intent.putExtra("init_collection", shouldInit);
        activity.startActivity(intent);
        if (shouldInit) {
            CybezoAnimationUtils.overrideEnterAnim(activity);
        } else {
            CybezoAnimationUtils.applyOpenAnimation(activity);
        }
    }

    public void openEditSetting(Activity activity, Collection collection) {
        openEditSetting(activity, collection, null);
    }


    /**
     * Uses the same extras as the create path except for mode 3 and request code 45.
     */
    public void openEditSetting(Activity activity, Collection collection, List<CollectionActor> selectedActors) {
        Intent intent = new Intent(activity, CollectionSettingActivity.class);
        intent.putExtra("collection", collection);
        if (null != selectedActors && selectedActors.size() > 0) {
            ArrayList<Object> actors = new ArrayList<>();
            for (CollectionActor actor : selectedActors
                    ) {
                actors.add(actor.actor);
            }
            intent.putExtra("selected_list", actors);
        }
        intent.putExtra("mode", 3);
        activity.startActivityForResult(intent, 45);
        CybezoAnimationUtils.applyOpenAnimation(activity);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

}
