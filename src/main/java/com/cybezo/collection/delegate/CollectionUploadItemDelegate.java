/*
 * Binds one upload row per UploadRecord in a delegate-based list. onCreateViewHolder inflates the
 * row and binds its views through the ViewBind annotations, and onBindItem fills the name, a
 * progress bar and a state line from the record's byte counts and flags. A failed or finished
 * record hides the bar. The state line then picks failed, done, a percentage or waiting, in that
 * order.
 */
package com.cybezo.collection.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.mingyuan.R;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

/**
 * A participant's upload in progress: the file name, its progress, and a failed upload's retry
 * hint.
 */
public class CollectionUploadItemDelegate extends ListAdapterDelegate<UploadRecord> {
    private Context context;

    public CollectionUploadItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_collection_upload, parent, false));
    }

    @Override
    protected void onBindItem(UploadRecord record, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvName.setText(record.fileName);
        // Percent is an integer of current over total, and 0 while total is not yet known; for
        // example 512 of 2048 gives 25. The total > 0 guard keeps the division from dividing by
        // zero.
        int percent = record.total > 0 ? (int) (record.current * 100 / record.total) : 0;
        viewHolder.progressBar.setProgress(percent);
        viewHolder.progressBar.setVisibility(record.isFault() || record.isSuccessed() ? View.GONE : View.VISIBLE);
        // Failure is checked before success, so a record flagged as both reads as failed. A record
        // with no total yet reads as waiting, with the bar at 0.
        if (record.isFault()) {
            viewHolder.tvState.setText(context.getString(R.string.collection_upload_failed));
        } else if (record.isSuccessed()) {
            viewHolder.tvState.setText(context.getString(R.string.collection_upload_done));
        } else if (record.total > 0) {
            viewHolder.tvState.setText(context.getString(R.string.collection_uploading, percent));
        } else {
            viewHolder.tvState.setText(context.getString(R.string.collection_upload_waiting));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = R.id.tv_name)
        TextView tvName;
        @ViewBind(id = R.id.tv_state)
        TextView tvState;
        @ViewBind(id = R.id.progress_bar)
        ProgressBar progressBar;

        ViewHolder(View view) {
            super(view);
            ViewBinder.bind(this, view);
        }
    }
}
