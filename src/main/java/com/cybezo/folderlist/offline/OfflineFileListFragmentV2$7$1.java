/*
 * Dropdown state listener that turns the title arrow back down when the dropdown is dismissed;
 * show and cancel do nothing, so only onDismiss resets the icon.
 */
package com.cybezo.folderlist.offline;

import com.cybezo.mingyuan.R;
import com.cybezo.widget.optiondialog.OptionDialog;

class OfflineFileListFragmentV2$7$1 implements OptionDialog.OnDialogStateChangeListener {

    final OfflineFileListFragmentV2$7 owner;

    OfflineFileListFragmentV2$7$1(OfflineFileListFragmentV2$7 owner) {
        this.owner = owner;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onDismiss() {
        owner.manager.setTitleIcon(R.drawable.vector_arrow_down);
    }

    @Override
    public void onCancel() {

    }
}
