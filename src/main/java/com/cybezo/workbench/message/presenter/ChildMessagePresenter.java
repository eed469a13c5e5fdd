package com.cybezo.workbench.message.presenter;

import com.cybezo.collab.view.ICollabMessageListView;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetEngine;

/**
 * Acts on the child messages of a collab message (its invitations) for a page: loads them, accepts
 * an invitation, marks children read and deletes them.
 */
public class ChildMessagePresenter extends MessagePresenter {
    private final ICollabMessageListView collabView;

    public ChildMessagePresenter(BasePageInterface page, ICollabMessageListView view) {
        super(page, view);
        this.collabView = view;
    }

    /**
     * The first page shows the list; later pages are added to it.
     */
    public void loadChildMessages(Message message, final int pageNumber) {
        NetEngine.getInstance().request(MessageApi.listChildMessages(message.getId(), null, pageNumber))
                .enqueue(new NetEngine.RestCallback2<DataTypes.CollabMsgBundle>(this.page) {
                    @Override
                    public void onSuccess(DataTypes.CollabMsgBundle bundle) {
                        if (pageNumber <= 1) {
                            collabView.showCollabMessage(bundle);
                        } else {
                            collabView.updateCollabMessage(bundle);
                        }
                        if (bundle.folder != null) {
                            collabView.showFolder(bundle.folder);
                        }
                    }
                });
    }

    public void acceptCollab(final Message.CollabItemBundle item) {
        NetEngine.getInstance().request(MessageApi.acceptCollab(item.folder_id))
                .enqueue(new NetEngine.RestCallback2<DataTypes.SimpleResponse>(page) {
                    @Override
                    public void onSuccess(DataTypes.SimpleResponse response) {
                        item.status = Message.CollabItemBundle.STATUS_ACCEPTED;
                        collabView.showCollabItem(item);
                    }
                });
    }

    public void markChildMessagesRead(final long... childMessageIds) {
        NetEngine.getInstance().request(MessageApi.markChildMessagesReadByIds(MessageType.collab, childMessageIds))
                .enqueue(new NetEngine.RestCallback2<DataTypes.SimpleResponse>(page) {
                    @Override
                    public void onSuccess(DataTypes.SimpleResponse response) {
                        collabView.onChildMessagesRead(childMessageIds);
                    }
                });
    }

    public void deleteChildMessages(final long... childMessageIds) {
        NetEngine.getInstance().request(MessageApi.deleteChildMessages(MessageType.collab, childMessageIds))
                .enqueue(new NetEngine.RestCallback2<DataTypes.SimpleResponse>(page) {
                    @Override
                    public void onSuccess(DataTypes.SimpleResponse response) {
                        collabView.onChildMessagesDeleted(childMessageIds);
                        collabView.refreshList();
                    }
                });
    }
}
