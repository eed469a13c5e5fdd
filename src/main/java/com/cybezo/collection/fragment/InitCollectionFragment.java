/*
 * Starts a new collection: the user names it, chooses between "anyone" and selected actors, and
 * confirms. Confirming checks canSubmit, then either sends editingCollection and selectedActors to
 * the presenter or shows a toast naming the first missing input. On success, onCollectionCreated
 * gives a non-anonymous collection an empty progress count, closes this screen and opens the
 * collection's info page. On failure, onOperateError shows the error. The presenter and the
 * redirector are both built in onCreate.
 */
package com.cybezo.collection.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.cybezo.collection.presenter.CollectionOperatePresenter;
import com.cybezo.collection.presenter.CollectionRedirectorPresenter;
import com.cybezo.collection.view.ICollectionOperateView;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.mingyuan.R;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.collection.CollectionActor;
import com.cybezo.model.collection.CollectionItem;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.NetworkException;

import java.util.List;

public class InitCollectionFragment extends BaseCollectionSettingFragment implements ICollectionOperateView {


    private CollectionRedirectorPresenter redirector;
    CollectionOperatePresenter presenter;

    public InitCollectionFragment() {
    }

    @Override
    public String getFragmentTag() {
        return InitCollectionFragment.class.getSimpleName();
    }

    @Override
    public void onUploadSuccess(Collection collection, UploadRecord record, CollectionItem item) {

    }

    @Override
    public void onUploadFailed(Collection collection, UploadRecord record, NetworkException exception) {

    }

    @Override
    public void onCollectionCreated(Collection collection) {
        this.resultCollection = collection;
        // An anonymous collection gets no progress object. For named actors, the counts start at
        // zero done; for example, three entries in actorList give 0 of 3.
        if (!resultCollection.is_anonymous) {
            resultCollection.progress = new Collection.Progress();
            resultCollection.progress.finished_count = 0;
            resultCollection.progress.total_count = actorList.size();
        }
        MessageToast.show(getContext(), getString(R.string.initiate_collection_success), ToastType.info);
        // finish() only asks the activity to close, so getBaseActivity() still serves as the
        // launch context for the info screen on the next line.
        getActivity().finish();
        redirector.openCollectionInfo(getBaseActivity(), resultCollection, true);
    }

    @Override
    public void onActorAdded(CollectionActor collectionPanel) {

    }

    @Override
    public void onActorsUpdated(List<CollectionActor> addedActors, List<CollectionActor> deletedActors, Collection collection) {

    }


    @Override
    public void onCollectionUpdated(Collection collection) {

    }

    @Override
    public void bindListeners() {
        // The panel is bound to the blank editingCollection. Each toggle below updates
        // is_anonymous and re-evaluates canSubmit to enable or disable confirm.
        settingPanel.bindNewCollection(editingCollection);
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
                // When canSubmit fails, the two checks below run in order, so an empty title is
                // reported before missing actors. If neither check matches, no message appears.
                if (canSubmit()) {
                    presenter.initiateCollection(editingCollection, selectedActors);
                } else if (TextUtils.isEmpty(editingCollection.name)) {
                    MessageToast.show(getContext(), getString(R.string.please_input_collection_title), ToastType.error);
                } else if (!(editingCollection.is_anonymous || (selectedActors != null && selectedActors.length > 0))) {
                    MessageToast.show(getContext(), getString(R.string.please_add_at_least_one_person), ToastType.error);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CollectionOperatePresenter(getBaseActivity(), this);
        redirector = new CollectionRedirectorPresenter();
    }

    @Override
    public void onOperateError(NetworkException exception) {
        showError(exception);
    }
}
