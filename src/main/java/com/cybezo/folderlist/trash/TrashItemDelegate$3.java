/*
 * Forwards every check-box change for one row's item to the delegate's presenter.
 */
package com.cybezo.folderlist.trash;

import android.widget.CompoundButton;

import com.cybezo.model.item.BaseItem;

/**
 * The row's check box picks or unpicks the item.
 */
class TrashItemDelegate$3 implements CompoundButton.OnCheckedChangeListener
{
	final TrashItemDelegate delegate;
	final BaseItem item;

	TrashItemDelegate$3(TrashItemDelegate delegate, BaseItem item)
	{
		this.delegate = delegate;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked)
	{
		// No null check here, so the delegate's multiSelectPresenter must be set before the box
		// can change.
		delegate.multiSelectPresenter.setSelected(item, checked);
	}
}
