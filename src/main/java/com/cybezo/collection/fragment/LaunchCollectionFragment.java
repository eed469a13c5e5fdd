/*
 * Reopens a collection. As soon as the fragment is created it clears the expiry on
 * editingCollection, and it lets the user adjust anonymity. On confirm it marks the collection
 * open and sends it, with getCurrentActors(), to the presenter's edit request. The presenter
 * reports back through onActorsUpdated, which records the result and calls finishWithResult.
 * finishWithResult branches on is_closed: a collection that is still closed yields a cancelled
 * result with no data, and otherwise the updated collection and any non-empty actor changes go
 * back to the caller.
 */
package com.cybezo.collection.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.cybezo.collection.presenter.CollectionOperatePresenter;
import com.cybezo.collection.view.ICollectionOperateView;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.mingyuan.R;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.collection.CollectionActor;
import com.cybezo.model.collection.CollectionItem;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.NetworkException;

import java.util.ArrayList;
import java.util.List;

public class LaunchCollectionFragment extends BaseCollectionSettingFragment implements ICollectionOperateView {


    CollectionOperatePresenter presenter;
    private ArrayList<CollectionActor> addedActors;
    private ArrayList<CollectionActor> deletedActors;

    @Override
    public String getFragmentTag() {
        return LaunchCollectionFragment.class.getSimpleName();
    }

    public LaunchCollectionFragment() {
    }

    @Override
    public void onUploadSuccess(Collection collection, UploadRecord record, CollectionItem item) {

    }

    @Override
    public void onUploadFailed(Collection collection, UploadRecord record, NetworkException exception) {

    }

    @Override
    public void onCollectionCreated(Collection collection) {

    }

    @Override
    public void onActorAdded(CollectionActor collectionPanel) {
    }

    @Override
    public void onActorsUpdated(List<CollectionActor> addedActors, List<CollectionActor> deletedActors, Collection collection) {
        MessageToast.show(getContext(), getString(R.string.lauch_collection_success), ToastType.info);
        this.resultCollection = collection;
        // As in the edit flow, these casts need ArrayList instances from the presenter, or they
        // throw ClassCastException.
        this.addedActors = (ArrayList<CollectionActor>) addedActors;
        this.deletedActors = (ArrayList<CollectionActor>) deletedActors;
        finishWithResult();
    }

    @Override
    public void onCollectionUpdated(Collection collection) {

    }

    @Override
    public void bindListeners() {
        // Each toggle below sets is_anonymous and then re-runs canSubmit to enable or disable the
        // confirm button.
        settingPanel.bindLaunchCollection(editingCollection);
        settingPanel.setAnyoneClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editingCollection.is_anonymous = true;
                if (canSubmit())
                    settingPanel.setConfirmEnabled(true);
                else settingPanel.setConfirmEnabled(false);
            }
        });
        settingPanel.setNotAnyoneClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editingCollection.is_anonymous = false;
                if (canSubmit())
                    settingPanel.setConfirmEnabled(true);
                else settingPanel.setConfirmEnabled(false);
            }
        });
        settingPanel.setConfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a confirm, is_closed is false. When onActorsUpdated later calls
                // finishWithResult, the RESULT_OK branch is taken.
                editingCollection.is_closed =false;
                presenter.editCollection(editingCollection, getCurrentActors());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CollectionOperatePresenter(getBaseActivity(), this);
        // This runs after super.onCreate, which must already have set editingCollection, or a
        // NullPointerException follows. The expiry flag and timestamp are reset before any
        // listener fires, so whatever the user changes, the collection is sent unexpired.
        editingCollection.is_expired =false;
        editingCollection.expired =0l;
    }

    @Override
    public void onOperateError(NetworkException exception) {

    }

    @Override
    public boolean finishWithResult() {
        // A collection that is still closed reports cancellation
        if(editingCollection.is_closed){
            // For example, if the screen is left without confirming while is_closed is still true,
            // the caller gets RESULT_CANCELED with no intent, so there is no "collection" extra at
            // all.
            getBaseActivity().setResult(Activity.RESULT_CANCELED);
        }else{
            Intent intent = new Intent();
            intent.putExtra("collection", resultCollection);
            // As in the edit flow, a null or empty actor list is left out rather than sent empty.
            if (addedActors != null && addedActors.size() > 0)
                intent.putExtra("added_actors", addedActors);
            if (deletedActors != null && deletedActors.size() > 0)
                intent.putExtra("deleted_actors", deletedActors);
            getBaseActivity().setResult(Activity.RESULT_OK, intent);
        }
        // The activity finishes on both branches, and the return value of super.finishWithResult
        // is passed back.
        getBaseActivity().finish();
        return super.finishWithResult();
    }

}
