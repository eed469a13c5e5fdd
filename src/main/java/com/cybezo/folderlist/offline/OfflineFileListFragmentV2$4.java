/*
 * The more-button listener of the offline list: it builds the bottom menu from ItemMenuCreator's
 * entries for the row's file, gives clicks to an OfflineFileListFragmentV2$4$1 holding the tapped
 * offline item, and shows the menu on the fragment's activity.
 */
package com.cybezo.folderlist.offline;

import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.view.View;

import com.cybezo.common.ItemMenuCreator;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;

/**
 * The more button opens the file's menu.
 */
class OfflineFileListFragmentV2$4 implements ItemClickListener<OfflineItem> {
    final OfflineFileListFragmentV2 fragment;

    OfflineFileListFragmentV2$4(OfflineFileListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, OfflineItem offlineItem, int position) {
        Context context = fragment.getContext();
        // The menu is built for the FileItem inside the offline record, the same object a row tap
        // opens.
        FileItem fileItem = offlineItem.getFileItem();
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(context).createItemMenu(fileItem, ItemMenuCreator.createItemMenus(context, fileItem));
        dialog.setOnMenuItemClickListener(new OfflineFileListFragmentV2$4$1(this, offlineItem));
        dialog.show(fragment.getBaseActivity(), "item_more_menu");
    }
}
