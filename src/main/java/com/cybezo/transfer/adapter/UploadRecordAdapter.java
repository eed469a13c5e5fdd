package com.cybezo.transfer.adapter;

import adapterdelegates.adapter.ListDelegationAdapter;

import java.io.Serializable;

/**
 * A list of upload records among other rows (headers, texts, finished items), each drawn by the
 * delegate of its type.
 */
public class UploadRecordAdapter extends ListDelegationAdapter<Serializable> {
}
