/*
 * Click listener for the title row of the external trash list: a tap on it, whatever the element
 * or position, opens the company chooser on the fragment.
 */
package com.cybezo.folderlist.trash;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.folderlist.adapters.element.TitleElement;

class TrashExternalFragment$5 implements ItemClickListener<TitleElement>
{
	final TrashExternalFragment fragment;

	TrashExternalFragment$5(TrashExternalFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(View view, TitleElement titleElement, int position)
	{
		fragment.showCompanySelectDialog();
	}
}
