package com.cybezo.folderlist.trash;

import com.cybezo.folderlist.trash.view.ITrashView;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;

import taskpoll.execute.TaskBuilder;

/**
 * Presenter for the internal trash; it keeps both the fragment and the view it updates.
 */
public class TrashInternalFragment$TrashPresenter extends BaseEventPresenter
{
	final TrashInternalFragment fragment;
	ITrashView view;

	public TrashInternalFragment$TrashPresenter(TrashInternalFragment trashinternalfragment, BasePageInterface basepageinterface, ITrashView itrashview)
	{
		super(basepageinterface);
		fragment = trashinternalfragment;
		view = itrashview;
	}

	/**
	 * Each call submits a new task; nothing here cancels earlier ones.
	 */
	public void loadTrash(boolean loading, boolean loadTrashData)
	{
		TaskBuilder.getInstance().execute(new TrashInternalFragment$TrashPresenter$1(this, loading, loadTrashData));
	}

}
