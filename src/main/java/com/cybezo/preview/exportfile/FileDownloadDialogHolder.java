/*
 * Content view of the download progress dialog: it inflates dialog_file_download, shows the
 * download directory as its description, and maps byte counts to a 0–100 progress bar.
 */
package com.cybezo.preview.exportfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.IDialogContentHolder;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.mingyuan.R;
import com.cybezo.utils.AppDebug;

class FileDownloadDialogHolder extends IDialogContentHolder {
    final FileDownloadDialog dialog;
    private TextView descView;
    private ProgressBar progressBar;

    public FileDownloadDialogHolder(FileDownloadDialog dialog, Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.dialog_file_download, null));
        this.dialog = dialog;
    }

    public void setProgress(long current, long total) {
        // The views exist only after bindView, so earlier updates are ignored.
        if (progressBar != null) {
            // The percentage is computed in long before the cast, e.g. current 512 and total 2048
            // give 51200 / 2048 = 25.
            if (total > 0) {
                AppDebug.debug("devuser", "下载源文件进度" + (int) (current * 100 / total));
                progressBar.setProgress((int) (current * 100 / total));
            } else {
                // An unknown or zero total resets the bar to 0 instead of dividing by zero.
                progressBar.setProgress(0);
            }
        }
    }

    @Override
    public void bindView(ViewGroup rootView, DialogBuilder builder) {
        descView = (TextView) rootView.findViewById(R.id.download_file_desc);
        progressBar = (ProgressBar) rootView.findViewById(R.id.download_progress);
        // Tells the user which directory the file is being saved to.
        descView.setText(CybezoFileCache.getDownloadDir());
    }
}
