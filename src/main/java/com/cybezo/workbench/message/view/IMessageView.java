package com.cybezo.workbench.message.view;

import com.cybezo.model.message.IMessageBean;

/**
 * A page that shows messages: it hears of a new message and of a message whose state changed
 * (read, unread). Either call may come off the UI thread.
 */
public interface IMessageView {
    void onMessageAdded(IMessageBean messageBean);

    void onMessageChanged(IMessageBean messageBean);
}
