/*
 * Listener for the title row's action: it ignores the clicked element and opens the full recent
 * list. The card sets that action's text only when three entries are present.
 */
package com.cybezo.folderlist.recentlist;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.adapters.element.TitleElement;

class HomeRecentUseFragment$5 implements ItemClickListener<TitleElement> {
    final HomeRecentUseFragment fragment;

    HomeRecentUseFragment$5(HomeRecentUseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, TitleElement item, int position) {
        CybezoRedirector.openRecentList(this.fragment.getContext());
    }
}
