/*
 * Tap listener on a recent row. It runs the same checkForbidden test on the file's parsed
 * permissions. Only when that returns false does it open a preview of the file through
 * CybezoRedirector, from the fragment's base activity.
 */
package com.cybezo.folderlist.recentlist;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.model.item.RecentItem;

class HomeRecentUseFragment$4 implements ItemClickListener<RecentItem> {
    final HomeRecentUseFragment fragment;

    HomeRecentUseFragment$4(HomeRecentUseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, RecentItem recentItem, int position) {
        if (!ItemEventProcesser.checkForbidden(this.fragment.getContext(), this.fragment.getSupportFragmentManager(), recentItem.getFileItem().parsePermissions())) {
            CybezoRedirector.previewFile(this.fragment.getBaseActivity(), recentItem.getFileItem(), false, null, null);
        }
    }
}
