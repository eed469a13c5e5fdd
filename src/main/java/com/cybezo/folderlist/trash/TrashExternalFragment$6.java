/*
 * Handles a pick in the company chooser menu. Under the fragment's lock it maps the menu position
 * to a coactor and, when that differs from the current selection, stores it, shows loading and
 * reloads with trash data.
 */
package com.cybezo.folderlist.trash;

import android.view.View;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.model.DataTypes;

class TrashExternalFragment$6
	implements MenuItemClickListener
{
	final TrashExternalFragment fragment;

	TrashExternalFragment$6(TrashExternalFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onMenuItemClick(MenuItemBean item, View view, int position)
	{
        // The position indexes coactors directly, so the menu must list them in the same order with
        // nothing extra.
        synchronized (fragment) {
            DataTypes.ExternalCoactor coactor = fragment.coactors.get(position);
            // Picking the company that is already selected does nothing, so no reload is started.
            if(fragment.selectedCoactor == null || !fragment.selectedCoactor.equals(coactor)){
                fragment.selectedCoactor = coactor;
                fragment.showLoading();
                // The selection is stored before loadData, so the task's getSelectedTypeId already
                // returns the new company.
                fragment.loadData(true, true);
            }
        }
	}
}
