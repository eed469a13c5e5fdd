/*
 * Keeps a participant's display list: the collection header at index 0, an optional upload-text
 * row at 1, then upload records and collection items, and an empty row. Records and items are
 * replaced in bulk with a full refresh, while single records are updated or removed with targeted
 * notifications. After each change, updateEmptyState uses the list size to choose whether the
 * empty row or the upload-text row sits after the header. The collection must be set first because
 * updateEmptyState reads its flags with no null check.
 */
package com.cybezo.collection.adapter;

import android.content.Context;

import com.cybezo.collection.delegate.UploadTextDelegate;
import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.mingyuan.R;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.collection.CollectionItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.transfer.adapter.UploadRecordAdapter;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 负责管理参与者模式下列表的adapter 主要业务是控制上传记录的刷新、删除等等
 */
public class ParticipantCollectionInfoAdapter extends UploadRecordAdapter {

    private Collection collection;

    private UploadTextDelegate.Element uploadTextElement;

    private VerticalEmptyDelegate.Element emptyElement;
    private Context context;

    public ParticipantCollectionInfoAdapter(Context context) {
        this.context = context;
        emptyElement = new VerticalEmptyDelegate.Element("empty");
        uploadTextElement = new UploadTextDelegate.Element();
    }

    /**
     * On the first call the header is inserted at 0; later calls replace it where it stands.
     */
    public void setCollection(Collection collection) {
        int index = displayList.indexOf(this.collection);
        if (index == -1) {
            this.collection = collection;
            displayList.add(0, collection);
            notifyItemInserted(0);
        } else {
            displayList.set(index, collection);
            this.collection = collection;
            notifyItemChanged(index, "");
        }
    }

    /**
     * The stored row is found by equals, so the incoming record must equal the shown one; unknown
     * records are ignored.
     */
    public void updateRecord(UploadRecord record) {
        int position = displayList.indexOf(record);
        if (position != -1) {
            displayList.set(position, record);
            notifyItemChanged(position, "");
        }
    }

    /**
     * With includeFinished true every record is dropped; with false only records not in success
     * state go, so finished ones stay. New records go right after the upload text, or at index 1
     * when there is none.
     */
    public void setRecords(List<UploadRecord> records, boolean includeFinished) {
        for (Iterator<Serializable> iterator = displayList.iterator(); iterator.hasNext(); ) {
            Serializable next = iterator.next();
            boolean dropped = next instanceof UploadRecord && (includeFinished || !((UploadRecord) next).state.equals(BaseState.success));
            if (dropped) {
                iterator.remove();
            }
        }
        int index = displayList.indexOf(uploadTextElement);
        if (index == -1) {
            if (records != null) {
                displayList.addAll(1, records);
            }
        } else {
            if (records != null) {
                displayList.addAll(index + 1, records);
            }
        }
        updateEmptyState();
        notifyDataSetChanged();
    }

    /**
     * Nothing changes for a record that is not shown.
     */
    public void removeRecord(UploadRecord record) {
        int index = displayList.indexOf(record);
        if (index != -1) {
            displayList.remove(index);
            notifyItemRemoved(index);
            updateEmptyState();
        }
    }

    public Collection getCollection() {
        return collection;
    }

    /**
     * Item rows are replaced. When items is non-null the upload text is first ensured at index 1,
     * and the items go at the end.
     */
    public void setCollectionItems(List<CollectionItem> items) {
        for (Iterator<Serializable> iterator = displayList.iterator(); iterator.hasNext(); ) {
            Serializable next = iterator.next();
            if (next instanceof CollectionItem) {
                iterator.remove();
            }
        }
        if (items != null) {
            addUploadText();
            displayList.addAll(items);
        }
        updateEmptyState();
        notifyDataSetChanged();
    }

    /**
     * Index 1 assumes the header is already at index 0.
     */
    public void addUploadText() {
        if (!displayList.contains(uploadTextElement)) {
            displayList.add(1, uploadTextElement);
            notifyItemInserted(1);
        }
    }

    /**
     * Each removal already notifies and rechecks the empty state; the final call rechecks it once
     * more after the batch.
     */
    public void removeRecords(List<UploadRecord> records) {
        if (records != null && records.size() > 0) {
            for (UploadRecord elem : records) {
                removeRecord(elem);
            }
            updateEmptyState();
        }
    }

    /**
     * The header, upload text and empty row are left in place.
     */
    public void clearEntries() {
        for (Iterator<Serializable> iterator = displayList.iterator(); iterator.hasNext(); ) {
            Serializable next = iterator.next();
            if (next instanceof CollectionItem || next instanceof UploadRecord) {
                iterator.remove();
            }
        }
        updateEmptyState();
        notifyDataSetChanged();
    }

    private void updateEmptyState() {
        // Closed or expired is checked before validity, so a closed invalid collection shows the
        // closed message.
        if (collection.is_closed || collection.is_expired) {
            emptyElement.setContent(context.getString(R.string.sorry_to_hear_that_the_collection_is_closed));
            emptyElement.setSubContent("");
        } else if (!collection.is_valid) {
            emptyElement.setContent(context.getString(R.string.collection_is_invailed));
            emptyElement.setSubContent("");
        } else {
            emptyElement.setContent(context.getString(R.string.no_record));
            emptyElement.setSubContent(context.getString(R.string.just_go_to_upload));
        }
        if (!displayList.contains(emptyElement)) {
            // Size 1 means only the header is present, so the empty row is appended. Size 2 with
            // upload text at 1 means there are no entries, so the empty row takes its place and
            // position 1 changes. Otherwise there are entries and the upload text is ensured.
            if (displayList.size() == 1) {
                displayList.add(emptyElement);
                notifyItemInserted(1);
            } else if (displayList.size() == 2 && displayList.get(1).equals(uploadTextElement)) {
                displayList.remove(uploadTextElement);
                displayList.add(emptyElement);
                notifyItemChanged(1);
            } else {
                addUploadText();
            }
        } else {
            // If only the upload text and the empty row follow, there are no entries and the upload
            // text goes. When more than two rows exist otherwise, the empty row must go. With
            // upload text present, it is removed where it stands. Otherwise the upload text takes
            // index 1 in place of the empty row, so that position only changes.
            if (displayList.size() == 3 && displayList.contains(uploadTextElement)) {
                int uploadTextIndex = displayList.indexOf(uploadTextElement);
                displayList.remove(uploadTextElement);
                notifyItemRemoved(uploadTextIndex);
            } else if (displayList.size() > 2) {
                int uploadTextIndex = displayList.indexOf(uploadTextElement);
                int emptyIndex = displayList.indexOf(emptyElement);
                if (uploadTextIndex != -1) {
                    displayList.remove(emptyElement);
                    notifyItemRemoved(emptyIndex);
                } else {
                    displayList.add(1, uploadTextElement);
                    displayList.remove(emptyElement);
                    notifyItemChanged(1);
                }
            }
        }
    }

}
