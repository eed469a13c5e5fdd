/*
 * UI-thread step run when the stored company is missing from the fetched list: it shows a toast
 * saying so, reopens the company chooser and sets the list to an empty one.
 */
package com.cybezo.folderlist.trash;

import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;

import java.util.ArrayList;

class TrashExternalFragment$TrashPresenter$1$2
	implements Runnable
{
	final TrashExternalFragment$TrashPresenter$1 task;

	TrashExternalFragment$TrashPresenter$1$2(TrashExternalFragment$TrashPresenter$1 task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		MessageToast.show(task.presenter.getContext(), task.presenter.getString(R.string.the_company_choosed_not_exist));
        task.presenter.view.onChooseCompany();
        task.presenter.view.onItemsUpdated(new ArrayList<BaseItem>());
	}
}
