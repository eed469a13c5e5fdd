/*
 * Sticky-header layout manager for the external trash list. The fragment passes its adapter as the
 * header handler, and scrollToPosition goes through scrollToPositionWithOffset with an offset of
 * 0.
 */
package com.cybezo.folderlist.trash;

import android.content.Context;

import com.cybezo.widget.stickyheader.StickyLayoutManager;
import com.cybezo.widget.stickyheader.exposed.StickyHeaderHandler;

class TrashExternalFragment$2 extends StickyLayoutManager
{
	final TrashExternalFragment fragment;

	TrashExternalFragment$2(TrashExternalFragment fragment, Context context, StickyHeaderHandler stickyHeaderHandler)
	{
		super(context, stickyHeaderHandler);
		this.fragment = fragment;
	}

	/**
	 * Every scrollToPosition call, from any caller, uses this offset-0 path.
	 */
	@Override
	public void scrollToPosition(int position)
	{
		// scroll so that the target item sits at the top
		super.scrollToPositionWithOffset(position, 0);
	}
}
