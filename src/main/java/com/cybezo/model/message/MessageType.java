package com.cybezo.model.message;

/**
 * A message's type, named as the server sends it; all stands for no filter.
 */
public enum MessageType {
    all, comment, share_link, review, follow, collab, process_collection, process_collection_notice
}
