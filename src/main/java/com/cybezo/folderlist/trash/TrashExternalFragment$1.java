/*
 * Pull-to-refresh listener for the external trash page: each swipe reloads with loading false and
 * loadTrashData true, so the trash list is fetched again.
 */
package com.cybezo.folderlist.trash;

import android.support.v4.widget.SwipeRefreshLayout;

class TrashExternalFragment$1 implements SwipeRefreshLayout.OnRefreshListener
{
	final TrashExternalFragment fragment;

	TrashExternalFragment$1(TrashExternalFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onRefresh()
	{
		fragment.loadData(false, true);
	}
}
