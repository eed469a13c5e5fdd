package com.cybezo.workbench.message.view;

/**
 * A page that shows the child messages of one message (the invitations of a collab message): it
 * hears which children were marked read and which were deleted.
 */
public interface IChildMessageListView extends IMessageView {
    void onChildMessagesRead(long... childMessageIds);

    void onChildMessagesDeleted(long... childMessageIds);
}
