package com.cybezo.model.message;

import com.google.gson.reflect.TypeToken;

/**
 * Gives Gson the full type Message$CollectionBundle when reading most_recent_message.
 */
class Message$MessageJsonTypeAdapter$7 extends TypeToken<Message$CollectionBundle> {
    final Message$MessageJsonTypeAdapter this$0;

    Message$MessageJsonTypeAdapter$7(Message$MessageJsonTypeAdapter adapter) {
        super();
        this.this$0 = adapter;
    }
}
