/*
 * Presenter for the external trash page. It runs each load as a background task through the shared
 * TaskBuilder, and that task reports back through the ITrashExternalView held in view.
 */
package com.cybezo.folderlist.trash;

import com.cybezo.folderlist.trash.view.ITrashExternalView;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;

import taskpoll.execute.TaskBuilder;

public class TrashExternalFragment$TrashPresenter extends BaseEventPresenter
{
	ITrashExternalView view;

	public TrashExternalFragment$TrashPresenter(BasePageInterface page, ITrashExternalView view)
	{
		super(page);
		this.view = view;
	}

	/**
	 * Both flags go unchanged to the task. Only loadTrashData decides whether the trash list is
	 * fetched.
	 */
	public void loadTrash(final boolean loading, final boolean loadTrashData)
	{
		TaskBuilder.getInstance().execute(new TrashExternalFragment$TrashPresenter$1(this, loading, loadTrashData));
	}
}
