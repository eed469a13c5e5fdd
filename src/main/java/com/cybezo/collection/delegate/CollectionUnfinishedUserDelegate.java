package com.cybezo.collection.delegate;

import android.content.Context;

import com.cybezo.model.collection.CollectionActor;

/**
 * A participant who has not uploaded yet: the same row, with a "more" button.
 */
public class CollectionUnfinishedUserDelegate extends CollectionFinishedUserDelegate {

    public CollectionUnfinishedUserDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean matchesDataType(Object data) {
        return data instanceof CollectionActor && Boolean.FALSE.equals(((CollectionActor) data).hasFinished);
    }
}
