package com.cybezo.folderlist.trash;

import com.cybezo.model.item.BaseItem;

import java.util.List;

/**
 * Hands the loaded internal trash to the view, on the UI thread.
 */
class TrashInternalFragment$TrashPresenter$1$1 implements Runnable
{
	final TrashInternalFragment$TrashPresenter$1 task;
	final List<BaseItem> items;

	TrashInternalFragment$TrashPresenter$1$1(TrashInternalFragment$TrashPresenter$1 task, List<BaseItem> items)
	{
		this.task = task;
		this.items = items;
	}

	@Override
	public void run()
	{
		task.presenter.view.onItemsUpdated(items);
	}
}
