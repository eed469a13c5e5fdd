/*
 * Non-cancelable progress dialog for a download. It reads the FileItem from its "ItemInfo"
 * argument and uses a FileDownloadDialogHolder as its content. It offers only a negative button,
 * whose listener the activity sets, and it receives progress through updateProgress.
 */
package com.cybezo.preview.exportfile;

import android.os.Bundle;

import com.cybezo.dialog.base.BaseDialog;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.FileItem;

public class FileDownloadDialog extends BaseDialog {
    private FileItem fileItem;
    private FileDownloadDialogHolder holder;

    public void updateProgress(long current, long total) {
        // The holder exists only after onCreate, so progress that arrives earlier is dropped.
        if (holder != null) {
            holder.setProgress(current, total);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileItem = (FileItem) getArguments().getSerializable("ItemInfo");
        holder = new FileDownloadDialogHolder(this, getContext());
        // Back and outside touches cannot close the dialog, so cancelling is possible only through
        // the negative button.
        setBuilder(DialogBuilder.builder().setNegativeText(getString(R.string.cancel)).setCancelable(false).setCanceledOnTouchOutside(false).setContent(holder).build());
    }
}
