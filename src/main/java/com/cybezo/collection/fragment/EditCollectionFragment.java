/*
 * Lets the user change an existing collection's anonymity setting and actor list, then hands the
 * updated collection back to the calling activity. onCreate builds the presenter, and
 * bindListeners wires the setting panel to the shared editingCollection. The confirm button sends
 * that collection, together with getCurrentActors(), to the presenter. The presenter answers
 * through onActorsUpdated, which stores the outcome in fields and calls finishWithResult to pack
 * it into the activity result. Of the view callbacks, only onActorsUpdated does any work.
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

public class EditCollectionFragment extends BaseCollectionSettingFragment implements ICollectionOperateView {

    CollectionOperatePresenter presenter;
    /**
     * Set only by onActorsUpdated. They are typed as ArrayList so that putExtra takes them through
     * its Serializable overload.
     */
    private ArrayList<CollectionActor> addedActors;
    private ArrayList<CollectionActor> deletedActors;

    @Override
    public String getFragmentTag() {
        return EditCollectionFragment.class.getSimpleName();
    }

    public EditCollectionFragment() {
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
        MessageToast.show(getContext(), getString(R.string.edit_collection_success), ToastType.info);
        this.resultCollection = collection;
        // These casts need the presenter to pass ArrayList instances; any other List
        // implementation throws ClassCastException here.
        this.addedActors = (ArrayList<CollectionActor>) addedActors;
        this.deletedActors = (ArrayList<CollectionActor>) deletedActors;
        finishWithResult();
    }

    @Override
    public void onCollectionUpdated(Collection collection) {

    }

    @Override
    public void bindListeners() {
        settingPanel.bindCollection(editingCollection);
        settingPanel.setAnyoneClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both toggles set the flag and then re-run canSubmit, so the confirm button's
                // enabled state always matches the current settings.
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
                // Confirming always reopens the collection, because is_closed is cleared before
                // the edit request goes out.
                editingCollection.is_closed =false;
                presenter.editCollection(editingCollection, getCurrentActors());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getBaseActivity() can supply the
        // presenter's context here.
        presenter = new CollectionOperatePresenter(getBaseActivity(), this);
    }

    @Override
    public void onOperateError(NetworkException exception) {

    }

    @Override
    public boolean finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("collection", resultCollection);
        // A null or empty list leaves its key out, so the caller must read a missing
        // "added_actors" or "deleted_actors" as no change. For example, two added actors and none
        // deleted produce only "collection" and "added_actors".
        if (addedActors != null && addedActors.size() > 0)
            intent.putExtra("added_actors", addedActors);
        if (deletedActors != null && deletedActors.size() > 0)
            intent.putExtra("deleted_actors", deletedActors);
        // The result is set before finish() so that the caller receives it. super.finishWithResult
        // still runs afterwards, and its return value is passed through.
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
        return super.finishWithResult();
    }
}
