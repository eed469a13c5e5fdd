/*
 * Adapter observer that calls the fragment's updateActionInterface.updateActions after each full
 * reset, insertion or removal in the external trash list, calling super first. Range changes and
 * moves are not overridden, so they leave the actions as they are.
 */
package com.cybezo.folderlist.trash;

import android.support.v7.widget.RecyclerView;

class TrashExternalFragment$3 extends RecyclerView.AdapterDataObserver
{
	final TrashExternalFragment fragment;

	TrashExternalFragment$3(TrashExternalFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onChanged()
	{
		super.onChanged();
		fragment.updateActionInterface.updateActions();
	}

	@Override
	public void onItemRangeInserted(int positionStart, int itemCount)
	{
		super.onItemRangeInserted(positionStart, itemCount);
		fragment.updateActionInterface.updateActions();
	}

	@Override
	public void onItemRangeRemoved(int positionStart, int itemCount)
	{
		super.onItemRangeRemoved(positionStart, itemCount);
		fragment.updateActionInterface.updateActions();
	}
}
