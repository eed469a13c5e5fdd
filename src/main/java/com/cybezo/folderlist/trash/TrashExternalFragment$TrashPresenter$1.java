/*
 * Background task behind a load of the external trash page. It fetches the collaborating
 * companies, hands them to the view, then asks the view for the selected typeId. A typeId that is
 * in the fresh list leads to a trash fetch for that company when loadTrashData is set; a typeId
 * that is not in the list runs the warn-and-choose step on the UI thread; no typeId clears the
 * list. The result is always null, and onSuccess does nothing.
 */
package com.cybezo.folderlist.trash;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;

import java.util.ArrayList;
import java.util.List;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

class TrashExternalFragment$TrashPresenter$1 extends BaseProcessable
{
	final TrashExternalFragment$TrashPresenter presenter;
	final boolean loading;
	final boolean loadTrashData;

	TrashExternalFragment$TrashPresenter$1(TrashExternalFragment$TrashPresenter presenter, boolean loading, boolean loadTrashData)
	{
		this.presenter = presenter;
		this.loading = loading;
		this.loadTrashData = loadTrashData;
	}

	@Override
	protected Object doInBackground(ProcessParam param)
	{
        NetworkManager networkManager = NetworkManager.getInstance(presenter.getContext());
        // A null bundle counts as no companies, so the view's list is emptied.
        DataTypes.CollabEnterpriseBundle coactorBundle = networkManager.getCollabEnterpriseBundle(new TrashExternalFragment$TrashPresenter$1$1(this));
        List<DataTypes.ExternalCoactor> coactors = new ArrayList<>();
        if(coactorBundle != null){
            coactors.addAll(coactorBundle.getList());
        }
        // setCoactors must run before getSelectedTypeId, because that call defaults the selection
        // to the first company of this fresh list.
        presenter.view.setCoactors(coactors);
        String typeId = presenter.view.getSelectedTypeId();
        if (!TextUtils.isEmpty(typeId)) {
            // The selection can be stale: a company chosen earlier may no longer be in the new
            // list, so it is checked by typeId.
            boolean match = false;
            for (DataTypes.ExternalCoactor coactor : coactors) {
                if (typeId.equals(coactor.getTypeId())) {
                    match = true;
                    break;
                }
            }
            if (match) {
                if (loading) {
                }
                if (loadTrashData) {
                    try {
                        DataTypes.TrashListResponse listResponse = NetEngine.getInstance()
                                .request(FileFolderApi.getTrashList(typeId)).execute();
                        List<BaseItem> items = new ArrayList<>();
                        if (listResponse != null && listResponse.items != null) {
                            // A null response or a null item list gives an empty list rather than
                            // an error.
                            items.addAll(listResponse.items);
                        }
                        presenter.view.hideLoading();
                        // onItemsUpdated posts itself to the UI thread, so calling it from this
                        // thread is fine.
                        presenter.view.onItemsUpdated(items);
                    } catch (NetworkException e) {
                        // On a network failure the loading indicator is hidden before the error is
                        // shown.
                        presenter.view.hideLoading();
                        presenter.showNetworkError(e);
                    }
                }
            } else {
                // The loading indicator is hidden here, before the toast and chooser step is
                // posted.
                presenter.view.hideLoading();
                presenter.getPage().runOnUiThread(new TrashExternalFragment$TrashPresenter$1$2(this));
            }
        } else {
            presenter.view.hideLoading();
            // Null items leave only the title row, or no rows at all when no company is selected.
            presenter.view.onItemsUpdated(null);
        }
        return null;
	}

	@Override
	protected void onSuccess(ProcessParam param, Object result)
	{
	}
}
