package com.cybezo.workbench.message.presenter;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.tools.CybezoPush;
import com.cybezo.workbench.message.manager.MessageUnReadManager;
import com.cybezo.workbench.message.view.IMessageListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts for the message list: loads the messages of a type (the first page, 100 of them), opens,
 * marks and deletes one. The server's unread count sets the badge.
 */
public class MessageListPresenter extends MessagePresenter {
    private final IMessageListView listView;
    /**
     * The last list shown of each load, which a load with useCache shows at once.
     */
    private List<Message> shown = new ArrayList<>();
    private MessageType shownType;
    /** Counts the loads sent; an answer that a later load's has overtaken is dropped. */
    private int loads;

    public MessageListPresenter(BasePageInterface page, IMessageListView view) {
        super(page, view);
        this.listView = view;
    }

    /**
     * useCache shows the list last loaded for this type at once (cached), before the server's
     * answer; showError hands a failed load to the page, else it only ends the refresh.
     */
    public void loadMessages(final MessageType type, boolean useCache, final boolean showError) {
        if (useCache && type.equals(shownType)) {
            listView.showMessages(type, true, new ArrayList<>(shown));
        }
        final int load;
        synchronized (this) {
            load = ++loads;
        }
        NetEngine.getInstance().request(MessageApi.listMessages(type, 1)).enqueue(new NetCallBack<DataTypes.MessageBundle>() {
            @Override
            public void onSuccess(DataTypes.MessageBundle bundle) {
                List<Message> messages = bundle.messages != null ? bundle.messages : new ArrayList<Message>();
                synchronized (MessageListPresenter.this) {
                    if (load != loads) {
                        return;
                    }
                    shown = new ArrayList<>(messages);
                    shownType = type;
                }
                MessageUnReadManager.getInstance().setUnreadCount(bundle.unread_count);
                listView.showMessages(type, false, messages);
                listView.finishRefresh();
            }

            @Override
            public void onFailure(NetworkException exception) {
                listView.finishRefresh();
                if (showError) {
                    page.handleException(exception);
                }
            }
        });
    }

    /**
     * Opens the screen of the message's type; a follow message, which has none, is marked read.
     */
    public void openMessage(Message message) {
        if (message.isType(MessageType.follow)) {
            if (message.getUnReadCount() > 0) {
                markAsRead(message);
            }
            return;
        }
        page.getBaseActivity().startActivity(CybezoPush.createOpenIntent(page.getContext(), message));
    }

    public void markAsUnread(final Message message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (NetworkManager.getInstance(page.getContext()).markMessageUnread(message.getId(), page) != null) {
                    message.setUnReadCount(Math.max(1, message.getUnReadCount()));
                    MessageUnReadManager.getInstance().addUnreadCount(1);
                    view.onMessageChanged(message);
                }
            }
        }, "message_unread").start();
    }

    /**
     * Deletes the message on the server, then shows the list without it.
     */
    public void deleteMessage(final Message message) {
        NetEngine.getInstance().request(MessageApi.deleteMessages(message.getId()))
                .enqueue(new NetEngine.RestCallback2<DataTypes.SimpleResponse>(page) {
                    @Override
                    public void onSuccess(DataTypes.SimpleResponse response) {
                        MessageUnReadManager.getInstance().addUnreadCount(-message.getUnReadCount());
                        MessageType type;
                        synchronized (MessageListPresenter.this) {
                            shown.remove(message);
                            type = shownType;
                        }
                        if (type != null) {
                            loadMessages(type, true, false);
                        }
                    }
                });
    }

    public String getTypeTitle(MessageType type) {
        switch (type) {
            case comment:
                return getString(R.string.menu_comment_message);
            case share_link:
                return getString(R.string.menu_share_message);
            case review:
                return getString(R.string.menu_review_message);
            case follow:
                return getString(R.string.menu_follow_message);
            case collab:
                return getString(R.string.menu_collab_message);
            case process_collection:
            case process_collection_notice:
                return getString(R.string.menu_collection_message);
            default:
                return getString(R.string.menu_all_message);
        }
    }
}
