/*
 * Swipe-menu click listener for offline rows that handles texts the same way as the bottom menu.
 * Cancel offline asks for confirmation first. Any other text goes, with the entry's file item, to
 * the fragment's event processer, and the adapter position is not used.
 */
package com.cybezo.folderlist.offline;

import android.view.View;

import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.transfer.OfflineItem;

class OfflineFileListFragmentV2$5 implements OnSwipeMenuClickListener<OfflineItem> {
    final OfflineFileListFragmentV2 fragment;

    OfflineFileListFragmentV2$5(OfflineFileListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuClick(View adapterView, String text, OfflineItem offlineItem, int adapterPosition) {
        if (fragment.getString(R.string.cancel_offline).equals(text)) {
            OfflineFileListFragmentV2.confirmCancelOffline(fragment, offlineItem.getFileItem());
        } else {
            fragment.eventProcesser.handleItemAction((BaseItem) offlineItem.getFileItem(), text);
        }
    }
}
