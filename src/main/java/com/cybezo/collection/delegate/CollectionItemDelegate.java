/*
 * Binds a CollectionItem to a row with its name and either a deleted label or its size and
 * submission time. The more button appears only when the delegate was built for the originator and
 * the file is not deleted, and taps go to a listener set from outside.
 */
package com.cybezo.collection.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.mingyuan.R;
import com.cybezo.model.collection.CollectionItem;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

/**
 * A submitted file of a collection. The originator's rows carry a "more" button (delete); a
 * deleted file shows as such.
 */
public class CollectionItemDelegate extends ListAdapterDelegate<CollectionItem> {
    private Context context;
    /**
     * Fixed at construction, so it applies to every row this delegate binds.
     */
    private boolean originator;
    private ItemClickListener<CollectionItem> moreClickListener;

    public CollectionItemDelegate(Context context, boolean originator) {
        this.context = context;
        this.originator = originator;
    }

    public void setMoreClickListener(ItemClickListener<CollectionItem> moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_collection_item, parent, false));
    }

    @Override
    protected void onBindItem(final CollectionItem item, final int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // item.item must not be null even for a deleted file, because its name is read before the
        // deleted check.
        viewHolder.tvName.setText(item.item.name);
        boolean deleted = item.isDeleted();
        // A live file shows its formatted size, two spaces, then its time; created_at is in
        // seconds and is turned into milliseconds with 1000L.
        viewHolder.tvInfo.setText(deleted ? context.getString(R.string.collection_file_deleted)
                : Formatter.formatFileSize(context, item.item.size) + "  " + DateFormat.format("yyyy-MM-dd HH:mm", item.created_at * 1000L));
        // GONE rather than INVISIBLE gives the button's space back when it is hidden.
        viewHolder.btnMore.setVisibility(originator && !deleted ? View.VISIBLE : View.GONE);
        // The listener is set again on each bind, even when the button is hidden, so a recycled
        // holder reports its current item and position.
        viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (moreClickListener != null) {
                    moreClickListener.onItemClick(viewHolder.itemView, item, pos);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = R.id.tv_name)
        TextView tvName;
        @ViewBind(id = R.id.tv_info)
        TextView tvInfo;
        @ViewBind(id = R.id.btn_more)
        View btnMore;

        ViewHolder(View view) {
            super(view);
            // Fills the @ViewBind fields from their view ids in the inflated row.
            ViewBinder.bind(this, view);
        }
    }
}
