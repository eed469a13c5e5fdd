/*
 * Background task that loads the internal trash list, which is not tied to any company, and hands
 * the items to the view on the UI thread. It does work only when loadTrashData is set. The result
 * is always null, and onSuccess does nothing.
 */
package com.cybezo.folderlist.trash;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;

import java.util.ArrayList;
import java.util.List;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

class TrashInternalFragment$TrashPresenter$1 extends BaseProcessable
{
	final TrashInternalFragment$TrashPresenter presenter;
	final boolean loading;
	final boolean loadTrashData;

	TrashInternalFragment$TrashPresenter$1(TrashInternalFragment$TrashPresenter presenter, boolean loading, boolean loadTrashData)
	{
		this.presenter = presenter;
		this.loading = loading;
		this.loadTrashData = loadTrashData;
	}

	@Override
	protected Object doInBackground(ProcessParam param)
	{
		if (loading)
		{
		}
		if (loadTrashData){
			try {
				// The typeId is passed as null because this page has no company selection.
				DataTypes.TrashListResponse listResponse = NetEngine.getInstance()
						.request(FileFolderApi.getTrashList((String) null)).execute();
				List<BaseItem> items = new ArrayList<>();
				// A null response or a null item list becomes an empty list.
				if(listResponse != null && listResponse.items != null){
					items.addAll(listResponse.items);
				}

				presenter.view.hideLoading();
				// The loading indicator is hidden first, then the items go to the view through
				// TrashInternalFragment$TrashPresenter$1$1 on the UI thread.
				presenter.getPage().runOnUiThread(new TrashInternalFragment$TrashPresenter$1$1(this, items));

			} catch (NetworkException e) {
				// A failure also hides the loading indicator before the error is shown.
				presenter.view.hideLoading();
				presenter.showNetworkError(e);
			}
		}
		return null;
	}

	@Override
	protected void onSuccess(ProcessParam param, Object result)
	{
	}
}
