/*
 * Swipe-menu listener on a recent row. checkForbidden runs first with the file's parsed
 * permissions and the fragment manager. Only when it returns false is the chosen action string
 * passed with the file to the event processor; otherwise nothing more happens here.
 */
package com.cybezo.folderlist.recentlist;

import android.view.View;

import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.RecentItem;

class HomeRecentUseFragment$3 implements OnSwipeMenuClickListener<RecentItem> {
    final HomeRecentUseFragment fragment;

    HomeRecentUseFragment$3(HomeRecentUseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuClick(View view, String action, RecentItem recentItem, int position) {
        if (!ItemEventProcesser.checkForbidden(this.fragment.getContext(), this.fragment.getSupportFragmentManager(), recentItem.getFileItem().parsePermissions())) {
            this.fragment.eventProcesser.handleItemAction((BaseItem) recentItem.getFileItem(), action);
        }
    }
}
