package com.cybezo.folderlist.trash;

import android.view.View;

import com.cybezo.folderlist.holder.FileInfoHolder;

/**
 * While picking, a tap on the row turns its check box over.
 */
class TrashItemDelegate$4 implements View.OnClickListener
{
	final TrashItemDelegate delegate;
	final FileInfoHolder holder;

	TrashItemDelegate$4(TrashItemDelegate delegate, FileInfoHolder holder)
	{
		this.delegate = delegate;
		this.holder = holder;
	}

	@Override
	public void onClick(View view)
	{
		holder.toggleChecked();
	}
}
