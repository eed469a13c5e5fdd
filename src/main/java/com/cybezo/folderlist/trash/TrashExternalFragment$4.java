/*
 * Adapter for the external trash list whose empty check treats a list that holds at most the
 * leading title row as empty.
 */
package com.cybezo.folderlist.trash;

import com.cybezo.framework.EmptyableListDelegationAdapter;

import java.io.Serializable;

class TrashExternalFragment$4 extends EmptyableListDelegationAdapter<Serializable>
{
	final TrashExternalFragment fragment;

	TrashExternalFragment$4(TrashExternalFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * Size 0 happens when no company is selected; size 1 is the title row with no trash items.
	 */
	@Override
	public boolean isEmpty()
	{
		// only the company title row is left
		return getItems().size() <= 1;
	}
}
