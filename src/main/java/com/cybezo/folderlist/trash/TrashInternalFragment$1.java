/*
 * Pull-to-refresh listener for the internal trash page: each swipe reloads with loading false and
 * loadTrashData true.
 */
package com.cybezo.folderlist.trash;

import android.support.v4.widget.SwipeRefreshLayout;

class TrashInternalFragment$1 implements SwipeRefreshLayout.OnRefreshListener
{
	final TrashInternalFragment fragment;

	TrashInternalFragment$1(TrashInternalFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onRefresh()
	{
		fragment.loadData(false, true);
	}
}
