package com.cybezo.preview.exportfile;

import android.content.Intent;
import android.net.Uri;

import com.cybezo.decoder.utils.FileTypeCheck;

import java.io.File;

class OpenFileRunnable implements Runnable {
    final FileDownloadActivity activity;
    final String path;

    OpenFileRunnable(FileDownloadActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        // Dialogs are closed before the viewer starts.
        activity.dismissDialogs();
        String type = FileTypeCheck.getMimeType(path);
        Intent intent = new Intent("android.intent.action.VIEW");
        try {
            intent.setDataAndType(Uri.fromFile(new File(path)), type);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            intent.setDataAndType(Uri.fromFile(new File(path)), "*/*");
            activity.startActivity(intent);
        }
        activity.finishActivity();
    }
}
