package com.cybezo.folderlist.trash;

import android.support.v7.widget.RecyclerView;

/**
 * Refreshes the action buttons after each notification it overrides, always after the superclass
 * handler runs.
 */
class TrashExternalFragment$3 extends RecyclerView.AdapterDataObserver
{
	final TrashExternalFragment fragment;

	TrashExternalFragment$3(TrashExternalFragment trashexternalfragment)
	{
		fragment = trashexternalfragment;
	}

	@Override
	public void onChanged()
	{
		super.onChanged();
		fragment.updateActionInterface.updateActions();
	}

	@Override
	public void onItemRangeInserted(int i, int j)
	{
		super.onItemRangeInserted(i, j);
		fragment.updateActionInterface.updateActions();
	}

	@Override
	public void onItemRangeRemoved(int i, int j)
	{
		super.onItemRangeRemoved(i, j);
		fragment.updateActionInterface.updateActions();
	}
}
