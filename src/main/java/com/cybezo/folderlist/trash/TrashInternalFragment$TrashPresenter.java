/*
 * Presenter for the internal trash page. It runs each load as a background task through
 * TaskBuilder and holds the fragment and the ITrashView that the task reports to.
 */
package com.cybezo.folderlist.trash;

import com.cybezo.folderlist.trash.view.ITrashView;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;

import taskpoll.execute.TaskBuilder;

public class TrashInternalFragment$TrashPresenter extends BaseEventPresenter
{
	final TrashInternalFragment fragment;
	ITrashView view;

	public TrashInternalFragment$TrashPresenter(TrashInternalFragment fragment, BasePageInterface page, ITrashView view)
	{
		super(page);
		this.fragment = fragment;
		this.view = view;
	}

	public void loadTrash(boolean loading, boolean loadTrashData)
	{
		// Each call schedules a new task, so overlapping refreshes each deliver their own result.
		TaskBuilder.getInstance().execute(new TrashInternalFragment$TrashPresenter$1(this, loading, loadTrashData));
	}

}
