/*
 * A title-bar action listener that switches the list into select mode.
 */
package com.cybezo.folderlist.offline;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;

/**
 * The multi-select button of the title bar starts select mode.
 */
class OfflineFileListFragmentV2$6 implements ActionLayoutManager.ActionClickListener {
    final OfflineFileListFragmentV2 fragment;

    OfflineFileListFragmentV2$6(OfflineFileListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEvent(Action type) {
        // Returning true marks the multi-select action as consumed; every other action returns
        // false and is left unhandled here.
        if (type == Action.multi_select) {
            fragment.multiSelectPresenter.setSelectMode(true);
            return true;
        }
        return false;
    }
}
