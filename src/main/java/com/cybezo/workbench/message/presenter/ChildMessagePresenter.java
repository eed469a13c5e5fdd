/*
 * Drives the invitation page of a collab message through the collab list view. Each method sends
 * one MessageApi request and updates the view only in onSuccess. Each RestCallback2 is built with
 * the page, and only onSuccess is overridden here. The view is held twice: once as the base
 * IMessageView and once as ICollabMessageListView for the collab calls. findCollabMessage finds a
 * collab message from a folder id, for callers that know only the folder.
 */
package com.cybezo.workbench.message.presenter;

import com.cybezo.collab.view.ICollabMessageListView;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetEngine;

/**
 * Acts on the child messages of a collab message (its invitations) for a page: loads them, accepts
 * an invitation, marks children read and deletes them.
 */
public class ChildMessagePresenter extends MessagePresenter {
    /**
     * The same object as the base view, kept with its collab type so the collab calls need no
     * cast.
     */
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
                        // Page 1 or lower replaces the list, so a refresh passes 1. Higher pages
                        // add to it: page 2 appends to what page 1 showed.
                        if (pageNumber <= 1) {
                            collabView.showCollabMessage(bundle);
                        } else {
                            collabView.updateCollabMessage(bundle);
                        }
                        // The folder is shown only when the response includes one.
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
                        // The status is changed on the caller's own item before it is redrawn, so
                        // that object reflects the acceptance too.
                        item.status = Message.CollabItemBundle.STATUS_ACCEPTED;
                        collabView.showCollabItem(item);
                    }
                });
    }

    /**
     * The varargs let one request cover several children; the same ids are passed back to the view
     * after success.
     */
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
                        // After the deletions are reported, the whole list is refreshed.
                        collabView.refreshList();
                    }
                });
    }

    /**
     * Finds the collab message whose latest invitation is into the folder (a collab link names the
     * folder) and shows it; without one, the page's error handling hears item_not_found.
     */
    public void findCollabMessage(final long folderId, final OnMessageFoundListener listener) {
        // Only page 1 of collab messages is searched, so a match on a later page ends as
        // item_not_found.
        NetEngine.getInstance().request(MessageApi.listMessages(MessageType.collab, 1))
                .enqueue(new NetEngine.RestCallback2<DataTypes.MessageBundle>(page) {
                    @Override
                    public void onSuccess(DataTypes.MessageBundle bundle) {
                        if (bundle.messages != null) {
                            for (Message message : bundle.messages) {
                                // Matches on the most recent child only, and only when it is a
                                // CollabItemBundle. The first match wins and ends the search.
                                if (message.getMost_recent_message() instanceof Message.CollabItemBundle
                                        && ((Message.CollabItemBundle) message.getMost_recent_message()).folder_id == folderId) {
                                    listener.onMessageFound(message);
                                    return;
                                }
                            }
                        }
                        // Reached when messages is null or when no message matches.
                        page.handleException(new NetworkException(NetworkException.NetExcep.item_not_found));
                    }
                });
    }

    public interface OnMessageFoundListener {
        void onMessageFound(Message message);
    }
}
