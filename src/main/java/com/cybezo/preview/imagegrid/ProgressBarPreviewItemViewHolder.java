/*
 * A grid cell that shows a loading image until its file's preview arrives, then shows the decoded
 * bitmap, or the failure state if the transfer faults. It listens to transfer state changes for
 * the file in fileItem and does its view work through the image view's post queue.
 */
package com.cybezo.preview.imagegrid;

import android.view.View;
import android.widget.ImageView;

import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.network.helper.BasePreviewHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;

public class ProgressBarPreviewItemViewHolder extends PreviewItemViewHolder implements OnTransferStateChangeListener<PreviewRecord> {
    public ImageView loadingView;
    /**
     * Set by the adapter on each bind; it decides which transfer events this cell accepts.
     */
    public FileItem fileItem;


    public ProgressBarPreviewItemViewHolder(View item, OnItemClickListener listener) {
        super(item, listener);
        loadingView = (ImageView) item.findViewById(R.id.previewloading);
        positionText.setVisibility(View.GONE);
    }

    public void showImage() {
        loadingView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onLoadFailed() {
        super.onLoadFailed();
        loadingView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onStateChange(final PreviewRecord record, Object key, Object extra) {
        // Events for other files are ignored, and states other than success and fault change
        // nothing.
        if (imageView != null && record.getFileItem().equals(fileItem)) {

            if (record.getState().equals(BaseState.success)) {
                imageView.post(new Runnable() {
                    public void run() {
                        // Checked again when the posted task runs, because the cell may have been
                        // rebound to another file in between, and the stale bitmap would then land
                        // in the wrong cell.
                        if (!record.getFileItem().equals(fileItem)) {
                            return;
                        }
                        imageView.setImageBitmap(BasePreviewHelper.decodeConcealed(record.fileSaveIn, record.file_version_key));
                        showImage();
                    }
                });
            } else if (record.getState().equals(BaseState.fault)) {
                imageView.post(new Runnable() {
                    public void run() {
                        if (!record.getFileItem().equals(fileItem)) {
                            return;
                        }
                        onLoadFailed();
                    }
                });
            }
        }

    }
}
