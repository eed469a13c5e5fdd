/*
 * Reads the saved offline items from OfflineItemService through the TaskDataObtainer flow and
 * posts any list it gets to the page's UI thread, wrapped in an OfflineDataObtainer$2 together
 * with this obtainer.
 */
package com.cybezo.folderlist.offline;

import com.cybezo.coredata.OfflineItemService;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;

import java.util.List;

/**
 * Loads the offline files from the device's database; they have no network source.
 */
public class OfflineDataObtainer extends TaskDataObtainer {
    final IOfflineListView view;

    public OfflineDataObtainer(BasePageInterface page, IOfflineListView view) {
        super(page);
        this.view = view;
    }

    /**
     * Returning null means a network pass brings no data for this list.
     */
    @Override
    public Object loadFromNetwork() {
        return null;
    }

    @Override
    public Object loadFromLibrary() {
        return OfflineItemService.getInstance().queryOfflineItems();
    }

    @Override
    public void onDataReceived(boolean isLocal, Object data) {
        // A null query result is dropped, so the rows already shown stay as they are.
        if (data != null) {
            page.runOnUiThread(new OfflineDataObtainer$2(this, (List) data));
        }
    }
}
