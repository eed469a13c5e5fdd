/*
 * Passes the more button's click, with the row's item and position, to the delegate's
 * moreClickListener.
 */
package com.cybezo.folderlist.trash;

import android.view.View;

import com.cybezo.model.item.BaseItem;

/**
 * The row's more button: the item's menu.
 */
class TrashItemDelegate$1 implements View.OnClickListener
{
	final TrashItemDelegate delegate;
	final BaseItem item;
	final int position;

	TrashItemDelegate$1(TrashItemDelegate delegate, BaseItem item, int position)
	{
		this.delegate = delegate;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View view)
	{
		// With no listener set, the click does nothing.
		if (delegate.moreClickListener != null)
		{
			// position is the value given when this listener was created, not looked up at click
			// time.
			delegate.moreClickListener.onItemClick(view, item, position);
		}
	}
}
