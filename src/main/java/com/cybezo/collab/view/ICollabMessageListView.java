/*
 * Declares the screen contract for a list of collaboration messages, extending the child message
 * list view with calls that show or update message bundles, folders and collab items, and refresh
 * the list.
 */
package com.cybezo.collab.view;

import com.cybezo.model.DataTypes.CollabMsgBundle;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message.CollabItemBundle;
import com.cybezo.workbench.message.view.IChildMessageListView;

public interface ICollabMessageListView extends IChildMessageListView {
    void showCollabMessage(CollabMsgBundle bundle);

    void showFolder(FolderItem folderItem);

    void showCollabItem(CollabItemBundle item);

    void updateCollabMessage(CollabMsgBundle bundle);

    void refreshList();
}
