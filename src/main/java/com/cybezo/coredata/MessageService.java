package com.cybezo.coredata;

import android.content.Context;

import com.cybezo.model.message.Message;

/**
 * The messages kept on the device, as they arrive by push.
 */
public class MessageService {
    private static MessageService instance;

    public static synchronized MessageService getInstance(Context context) {
        if (instance == null) {
            instance = new MessageService();
        }
        return instance;
    }

    public void saveMessage(Message message) {
        CoreDataManager.messageDao.replace(message);
    }
}
