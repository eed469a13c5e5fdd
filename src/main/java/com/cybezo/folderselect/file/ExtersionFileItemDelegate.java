/*
 * Adapter delegate that creates ExternsionFileItemHolder rows for FileItem entries and checks the
 * row whose item id equals the stored selected id. The owner stores a new id with
 * setSelectedItemId and then redraws the list, because the comparison is made only when a row is
 * bound.
 */
package com.cybezo.folderselect.file;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.mingyuan.R;
import com.cybezo.model.item.FileItem;

import java.util.List;

public class ExtersionFileItemDelegate extends ListAdapterDelegate<FileItem> {

    public ExtersionFileItemDelegate(Context context) {
        // Fails fast, since every holder inflates its layout and loads drawables from this
        // context.
        if (context == null) {
            throw new NullPointerException("context");
        }
        this.context = context;
    }

    Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ExternsionFileItemHolder(LayoutInflater.from(context).inflate(R.layout.extersion_select_path_item, parent, false),context);
    }

    /**
     * With the default of -1, no row is checked unless an item's id is -1.
     */
    private long selectedItemId=-1;

    public void setSelectedItemId(long selectedItemId) {
        this.selectedItemId = selectedItemId;
    }

    @Override
    protected void onBindItem(FileItem item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ExternsionFileItemHolder fileItemHolder = (ExternsionFileItemHolder) holder;
        fileItemHolder.bindFileItem(item);
        // Both branches set the checkbox because holders are reused; otherwise a recycled row
        // would keep the check of the item it showed before.
        if (item.getItemId()==selectedItemId){
            fileItemHolder.setChecked(true);
        }else {
            fileItemHolder.setChecked(false);
        }
    }

    public long getSelectedItemId() {
        return selectedItemId;
    }
}
