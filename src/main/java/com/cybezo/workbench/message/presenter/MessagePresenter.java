/*
 * Marks one message read through MessageApi. On success it lowers the shared unread total in
 * MessageUnReadManager by the message's own count, sets that count to zero and passes the message
 * to the view. A failed request changes neither the count nor the view here.
 */
package com.cybezo.workbench.message.presenter;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.workbench.message.manager.MessageUnReadManager;
import com.cybezo.workbench.message.view.IMessageView;

/**
 * Acts on one message for a page: marks it read on the server, then takes its unread count off
 * the badge and tells the view.
 */
public class MessagePresenter extends BaseEventPresenter {
    /**
     * Protected so that subclasses report to the same view.
     */
    protected final IMessageView view;

    public MessagePresenter(BasePageInterface page, IMessageView view) {
        super(page);
        this.view = view;
    }

    public void markAsRead(final Message message) {
        NetEngine.getInstance().request(MessageApi.markMessagesRead(message.getId()))
                .enqueue(new NetEngine.RestCallback2<DataTypes.SimpleResponse>(page) {
                    @Override
                    public void onSuccess(DataTypes.SimpleResponse response) {
                        // The subtraction uses the count before it is cleared, so the order
                        // matters: a message with 4 unread lowers the total by 4 and then reads 0.
                        MessageUnReadManager.getInstance().addUnreadCount(-message.getUnReadCount());
                        message.setUnReadCount(0);
                        view.onMessageChanged(message);
                    }
                });
    }
}
