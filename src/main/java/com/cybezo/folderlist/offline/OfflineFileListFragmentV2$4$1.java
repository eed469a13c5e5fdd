/*
 * Bottom-menu click listener for one offline entry, made by OfflineFileListFragmentV2$4 with that
 * entry. The cancel offline text opens the fragment's confirmation dialog. Any other text is
 * passed, with the entry's file item, to the fragment's event processer.
 */
package com.cybezo.folderlist.offline;

import android.view.View;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.transfer.OfflineItem;

class OfflineFileListFragmentV2$4$1 implements MenuItemClickListener {
    @Override
    public void onMenuItemClick(MenuItemBean menuItem, View view, int position) {
        if (owner.fragment.getString(R.string.cancel_offline).equals(menuItem.text)) {
            OfflineFileListFragmentV2.confirmCancelOffline(owner.fragment, offlineItem.getFileItem());
        } else {
            // The menu text is the key that the presenters compare with their string resources.
            owner.fragment.eventProcesser.handleItemAction((BaseItem) offlineItem.getFileItem(), menuItem.text);
        }
    }

    final OfflineFileListFragmentV2$4 owner;
    final OfflineItem offlineItem;

    OfflineFileListFragmentV2$4$1(OfflineFileListFragmentV2$4 owner, OfflineItem offlineItem) {
        this.owner = owner;
        this.offlineItem = offlineItem;
    }


}
