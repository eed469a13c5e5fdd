package com.cybezo.router;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.cybezo.MainActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.upload.UploadType;
import com.cybezo.utils.AppDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * Takes files that another app sends (ACTION_SEND / ACTION_SEND_MULTIPLE): copies each one into
 * the app's cache and hands the list on to the main screen, whose upload flow lets the user choose
 * where it goes.
 */
public class PreExternalUploadPresenter {

    /**
     * Told on the worker thread that the copy started or failed, and on the main thread that the
     * files are ready, with the intent that carries them on.
     */
    public interface PrepareCallback {
        void onPrepareStart();

        void onPrepareFailed();

        void onPrepared(Intent intent);
    }

    private final Activity activity;
    private BaseProcessable<ArrayList<UploadFileBeen>> task;

    public PreExternalUploadPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false when the intent carries no files, so the caller passes it on unchanged.
     */
    public boolean handleExternalUpload(Intent intent, final PrepareCallback callback) {
        final List<Uri> uris = getStreams(intent);
        if (uris.isEmpty()) {
            return false;
        }
        task = new BaseProcessable<ArrayList<UploadFileBeen>>() {
            @Override
            protected ArrayList<UploadFileBeen> doInBackground(ProcessParam param) throws Exception {
                callback.onPrepareStart();
                File dir = new File(activity.getCacheDir(), "external_upload");
                dir.mkdirs();
                ArrayList<UploadFileBeen> files = new ArrayList<>();
                for (Uri uri : uris) {
                    files.add(new UploadFileBeen(copyToCache(uri, dir)));
                }
                return files;
            }

            @Override
            protected void onSuccess(ProcessParam param, ArrayList<UploadFileBeen> files) {
                task = null;
                Intent upload = new Intent(activity, MainActivity.class);
                upload.putExtra("itemSelected", files);
                upload.putExtra("uploadType", files.size() > 1 ? UploadType.external_multiple : UploadType.external_single);
                callback.onPrepared(upload);
            }

            @Override
            protected void onError(Exception e) {
                task = null;
                AppDebug.logError("PreExternalUploadPresenter", "copy of the shared files failed", e);
                callback.onPrepareFailed();
            }
        };
        TaskBuilder.getInstance().execute(task);
        return true;
    }

    /**
     * Stops a copy that still runs (the user left the loading dialog); false when none runs.
     */
    public boolean cancel() {
        if (task == null) {
            return false;
        }
        task.cancel();
        task = null;
        return true;
    }

    private static List<Uri> getStreams(Intent intent) {
        List<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                uris.add(uri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            List<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                uris.addAll(list);
            }
        }
        return uris;
    }

    /**
     * A file URI is used in place; a content URI is copied under its display name.
     */
    private String copyToCache(Uri uri, File dir) throws Exception {
        if ("file".equals(uri.getScheme())) {
            String path = new File(uri.getPath()).getCanonicalPath();
            String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
            if (path.startsWith(dataDir + File.separator)) {
                throw new SecurityException("shared path lies in the app data directory");
            }
            return path;
        }
        String name = uri.getLastPathSegment();
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        File sub = File.createTempFile("shared", "", dir);
        if (!sub.delete() || !sub.mkdir()) {
            throw new IOException("cannot create folder for the shared file");
        }
        File file = new File(sub, new File(name).getName());
        InputStream in = activity.getContentResolver().openInputStream(uri);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return file.getAbsolutePath();
    }
}
