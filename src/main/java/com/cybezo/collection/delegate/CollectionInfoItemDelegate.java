/*
 * Binds a Collection to a row with its name, a state label and its creation date, inflating rows
 * with the context given at construction.
 */
package com.cybezo.collection.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.mingyuan.R;
import com.cybezo.model.collection.Collection;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

/**
 * A row of a folder's collection list: the name, the state and when it was started.
 */
public class CollectionInfoItemDelegate extends ListAdapterDelegate<Collection> {
    private Context context;

    public CollectionInfoItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_collection_info, parent, false));
    }

    @Override
    protected void onBindItem(Collection collection, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvName.setText(collection.name);
        // Expired or closed takes precedence over validity, e.g. is_closed true with is_valid true
        // still shows the expired label; otherwise a valid collection is in progress and any other
        // is invalid.
        int state = collection.is_expired || collection.is_closed ? R.string.is_expired
                : collection.is_valid ? R.string.in_progress : R.string.is_invalid;
        // For the date below, multiplying by 1000L makes the product a long, so a seconds value
        // turns into milliseconds without int overflow.
        viewHolder.tvState.setText(context.getString(state));
        // created is in seconds
        viewHolder.tvTime.setText(DateFormat.format("yyyy-MM-dd", collection.created * 1000L));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = R.id.tv_name)
        TextView tvName;
        @ViewBind(id = R.id.tv_state)
        TextView tvState;
        @ViewBind(id = R.id.tv_time)
        TextView tvTime;

        ViewHolder(View view) {
            super(view);
            // Fills the @ViewBind fields from their view ids in the inflated row.
            ViewBinder.bind(this, view);
        }
    }
}
