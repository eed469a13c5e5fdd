/*
 * Draws each UploadRecord as one row through UploadTransportHolder and wires the row's buttons and
 * taps to the record and to the upload helper.
 */
package com.cybezo.transfer.adapter;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.mingyuan.R;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.transfer.holder.UploadTransportHolder;

import java.util.List;

/**
 * An upload's row: its state and progress; the close button cancels an unfinished upload, a tap
 * on a failed one sends it again.
 */
public class UploadTransportDelegate extends ListAdapterDelegate<UploadRecord> {
    private final Context context;

    public UploadTransportDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated against parent so the row gets its layout params, but not attached, because the
        // RecyclerView adds the view itself.
        return new UploadTransportHolder(context, LayoutInflater.from(context).inflate(R.layout.item_upload_transport, parent, false));
    }

    @Override
    protected void onBindItem(final UploadRecord record, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        UploadTransportHolder transportHolder = (UploadTransportHolder) holder;
        transportHolder.bind(record);
        transportHolder.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record.onCancel();
            }
        });
        // Holders are reused across records, so the listener is set on every bind: null clears one
        // left by a failed record shown earlier in this row. Tapping a failed record passes the
        // same record back to the helper through addRecord.
        holder.itemView.setOnClickListener(!record.isFault() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadItemHelper.getInstance().addRecord(record);
            }
        });
    }
}
