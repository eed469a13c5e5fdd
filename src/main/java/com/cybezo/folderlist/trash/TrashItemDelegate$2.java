/*
 * Turns on picking through the delegate's shared presenter and picks the pressed item in the same
 * press.
 */
package com.cybezo.folderlist.trash;

import android.view.View;

import com.cybezo.model.item.BaseItem;

/**
 * A long press starts picking several rows, with this one picked.
 */
class TrashItemDelegate$2 implements View.OnLongClickListener
{
	final TrashItemDelegate delegate;
	final BaseItem item;

	TrashItemDelegate$2(TrashItemDelegate delegate, BaseItem item)
	{
		this.delegate = delegate;
		this.item = item;
	}

	@Override
	public boolean onLongClick(View view)
	{
		// Returning false when there is no presenter or picking is already on leaves the long
		// press unhandled.
		if (delegate.multiSelectPresenter == null || delegate.multiSelectPresenter.isSelectMode())
		{
			return false;
		}
		delegate.multiSelectPresenter.setSelectMode(true);
		delegate.multiSelectPresenter.setSelected(item, true);
		return true;
	}
}
