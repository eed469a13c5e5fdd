/*
 * Handles actions picked from an item's menu. The collaboration-members and feeds actions on a
 * folder open that folder's detail page on the matching tab. Every other action, and any
 * non-folder item, goes to ItemEventProcesser.
 */
package com.cybezo.search.file;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;

public class RedirectorItemEventPresenter extends ItemEventProcesser {

    public RedirectorItemEventPresenter(BasePageInterface pageInterface, IItemEventUpdate itemEventUpdate) {
        super(pageInterface, itemEventUpdate);
    }

    /**
     * The action type is compared with localized menu strings; it returns true when the action is
     * handled here, otherwise the parent class's result.
     */
    @Override
    public boolean handleItemAction(BaseItem item, String type) {
        if (item instanceof FolderItem) {
            FolderItem folderItem = (FolderItem) item;
            if (getString(R.string.check_collaboration_members).equals(type)) {
                CybezoRedirector.openSpaceLocation(getContext(), new SpaceLocation(folderItem), FolderDetailFragment.TAG.collab.name());
                return true;
            } else if (getString(R.string.see_feeds).equals(type)) {
                CybezoRedirector.openSpaceLocation(getContext(), new SpaceLocation(folderItem), FolderDetailFragment.TAG.feed.name());
                return true;
            }
        }
        return super.handleItemAction(item, type);
    }
}
