/*
 * Shows one row per upload by merging the uploads the helper holds with the finished records
 * queried from the database. A listener on the helper's updater reruns that merge whenever any
 * upload changes state. An empty view replaces the list when the merge yields nothing. The
 * listener is added in onCreate and removed in onDestroy, so refreshes stop once the screen is
 * gone.
 */
package com.cybezo.transfer;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.coredata.UploadRecordService;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.transfer.adapter.UploadTransportDelegate;

import java.util.List;

/**
 * The uploads: running ones first, then failed ones, then the finished ones kept in the database,
 * the latest first; kept up to date as their states change.
 */
public class TransferListActivity extends BaseActionBarActivity {
    private final ListDelegationAdapter<UploadRecord> adapter = new ListDelegationAdapter<>();
    private View emptyView;

    /**
     * State changes may be reported off the main thread, while refresh touches the adapter and
     * views, so it is posted to the UI thread. The record, key and extra are ignored: any change
     * rebuilds the whole list.
     */
    private final OnTransferStateChangeListener<UploadRecord> listener = new OnTransferStateChangeListener<UploadRecord>() {
        @Override
        public void onStateChange(UploadRecord record, Object key, Object extra) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_list);
        RecyclerView list = (RecyclerView) findViewById(R.id.transfer_list);
        emptyView = findViewById(R.id.transfer_empty);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter.addDelegate(new UploadTransportDelegate(this));
        list.setAdapter(adapter);
        UploadItemHelper.getUpdater().addListener(listener);
        refresh();
    }

    @Override
    public boolean setupActionBar() {
        setActionBarTitle(getString(R.string.transfer_list));
        return true;
    }

    /**
     * Duplicates are skipped by equals, so a finished upload the helper still holds shows once, at
     * the helper's position. For example, if the helper gives [A, B] and the database gives [B,
     * C], the list becomes [A, B, C].
     */
    private void refresh() {
        List<UploadRecord> records = UploadItemHelper.getAllRecords();
        for (UploadRecord finished : UploadRecordService.getInstance().queryFinishedRecords()) {
            if (!records.contains(finished)) {
                records.add(finished);
            }
        }
        adapter.setItems(records);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        UploadItemHelper.getUpdater().removeListener(listener);
        super.onDestroy();
    }
}
