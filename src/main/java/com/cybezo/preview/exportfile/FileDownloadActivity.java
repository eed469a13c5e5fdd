/*
 * Hosts the download-then-open flow for one FileItem passed in the "ItemInfo" extra. After
 * onResume, startDownload first reuses a file it already has: a saved record for the version key,
 * else the file cache's name for id_versionKey. Otherwise it checks network, free space and Wi-Fi
 * policy, then shows the progress dialog, whose StartDownloadRunnable hands a DownloadCallBack to
 * FileDownloadManager. Callbacks call back into package-private members such as fileItem,
 * downloadDialog, saveRecord, openDownloadedFile and showDownloadError. Records are Properties
 * entries in one config file in the download directory, and each access loads and rewrites the
 * whole file.
 */
package com.cybezo.preview.exportfile;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.framework.BaseActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.utils.CalUtils;
import com.cybezo.utils.SystemHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

public class FileDownloadActivity extends BaseActivity {
    private static final String TAG = FileDownloadActivity.class.getSimpleName();
    /**
     * Null until startDownload reads a valid extra. CheckDownloadRunnable treats null as nothing
     * to download and closes the activity.
     */
    FileItem fileItem = null;
    /**
     * Set by showDownloadDialog, either to the fragment found by tag or to a new one.
     * UpdateProgressRunnable and dismissDialogs read it.
     */
    FileDownloadDialog downloadDialog;
    private BroadcastReceiver networkReceiver = new NetworkReceiver(this);

    Runnable downloadCheckTask = new CheckDownloadRunnable(this);
    /**
     * One instance serves both confirmation prompts and the direct start with no prompt.
     */
    private DialogInterface.OnClickListener downloadClickListener = new DownloadClickListener(this);


    /**
     * Every alert built here gets an ActivityDismissListener, so dismissing it finishes the
     * activity. A null cancelStr is passed for single-button alerts.
     */
    final DialogBuilder buildAlertDialog(String title, String okStr, String cancelStr, DialogBuilder.ALERT_TYPE type, String desc, DialogInterface.OnClickListener clickListener) {
        return DialogBuilder.builder().setTitle(title).setPositiveText(okStr).setNegativeText(cancelStr).setAlertType(type)
                .setOnClickListener(clickListener)
                .setContent(new DialogContent.TextTips(this).setText(desc))
                .setOnDismissListener(new ActivityDismissListener(this))
                .build();
    }

    /**
     * 缓存下载记录
     */
    void saveRecord(Record record) {
        String filePath = FileDownloadManager.getCacheFilePath(".RECORD_DOWNLOAD_DONT_DELETE_MODIFY.conf");
        try {
            // Creates the record file if it is missing, so the FileInputStream below does not
            // throw on first use.
            ensureRecordFile();
            Properties pro = new Properties();
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(filePath));
            try {
                pro.load(in);
            } finally {
                in.close();
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                    byteArrayOutputStream);
            objectOutputStream.writeObject(record);
            // The record is serialized with Java serialization, encoded by CalUtils and stored
            // under its version key. A later download of the same version overwrites the entry.
            pro.setProperty(record.versionKey, CalUtils.encode(byteArrayOutputStream.toByteArray()));
            // The whole properties file is rewritten with the merged entries.
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                pro.store(out, null);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // A failure is only printed. The caller still opens the file, but nothing is reused
            // next time.
            e.printStackTrace();
        }
    }

    void showDownloadError(Exception exception) {
        if (isActive() && !isFinishing()) {
            StringBuilder message = new StringBuilder();
            // A server refusal of the special file format gets its own message.
            if (exception != null && exception instanceof NetworkException && NetworkException.NetExcep.special_file_format_download_not_allowed.equals(((NetworkException) exception).getExceptionType())) {
                message.append(getString(R.string.exception_special_file_format_download_not_allowed));
            } else if (exception instanceof FileNotFoundException && exception.getMessage() != null && exception.getMessage().toLowerCase().contains("(file name too long)")) {
                // A FileNotFoundException whose lowercased message contains "(file name too long)"
                // asks the user to rename; any other error gets the generic retry text.
                message.append(getString(R.string.name_too_long_rename_and_try));
            } else {
                message.append(getString(R.string.download_fail_and_retry));
            }
            // The message is built on the calling thread, and the alert is shown on the UI thread.
            runOnUiThread(new ShowDownloadErrorRunnable(this, message));
        }
    }

    /**
     * Empty on purpose-free grounds of the code: the back key does nothing, so the screen is left
     * only through dialog buttons or finishActivity.
     */
    @Override
    public void onBackPressed() {
    }

    void openDownloadedFile(final String path) {
        // Ignored when the activity is inactive or finishing; otherwise the opening runs on the UI
        // thread.
        if (isActive() && !isFinishing()) {
            runOnUiThread(new OpenFileRunnable(this, path));
        }
    }

    /**
     * 显示下载对话框
     */
    void showDownloadDialog(boolean isDownloading) {
        // Reuses a progress dialog already attached under "download_dialog", so a second call does
        // not stack another one.
        downloadDialog = (FileDownloadDialog) getSupportFragmentManager().findFragmentByTag("download_dialog");
        if (downloadDialog == null) {
            downloadDialog = new FileDownloadDialog();
            downloadDialog.setArguments(getIntent().getExtras());
            downloadDialog.show(getSupportFragmentManager(), "download_dialog");
        }
        // The cancel listener is set again on a reused dialog as well.
        downloadDialog.setOnClickListener(new CancelDownloadListener(this));
        Runnable startRunnable = new StartDownloadRunnable(this);
        // With a transfer already running, the starter runs at once; the manager then only
        // replaces the callback of the existing request.
        if (isDownloading) {
            startRunnable.run();
        } else {
            // A new download starts 200 ms later through a Handler on the calling thread's looper.
            new Handler().postDelayed(startRunnable, 200);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two must stay in step.
        unregisterReceiver(networkReceiver);
    }

    /**
     * 查找下载记录
     */
    private Record loadRecord(String fileKey) {
        // Returns null when no entry exists or anything fails, which startDownload treats as no
        // record.
        Record result = null;
        try {
            ensureRecordFile();
            Properties properties = new Properties();
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(FileDownloadManager.getCacheFilePath(".RECORD_DOWNLOAD_DONT_DELETE_MODIFY.conf")));
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            String recordObj = properties.getProperty(fileKey);
            if (recordObj != null) {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(CalUtils.decode(recordObj));
                ObjectInputStream objectInputStream = new ObjectInputStream(
                        byteArrayInputStream);
                result = (Record) objectInputStream.readObject();
                if (result != null) {
                    // The version key is restored from the lookup key, not taken from the stored
                    // bytes.
                    result.versionKey = fileKey;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Drops the entry for a version key and rewrites the file; a failure is only printed.
     */
    private void removeRecord(String fileKey) {
        String filePath = FileDownloadManager.getCacheFilePath(".RECORD_DOWNLOAD_DONT_DELETE_MODIFY.conf");
        try {
            ensureRecordFile();
            Properties pro = new Properties();
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(filePath));
            try {
                pro.load(in);
            } finally {
                in.close();
            }
            pro.remove(fileKey);
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                pro.store(out, null);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides between reusing a local copy, showing one blocking alert, or starting the download.
     */
    final void startDownload() {
        Object obj = getIntent().getSerializableExtra("ItemInfo");
        // A missing or non-FileItem extra finishes the activity immediately.
        if (obj == null || !(obj instanceof FileItem)) {
            finish();
            return;
        }
        fileItem = (FileItem) obj;
        if (FileDownloadManager.getInstance().isDownloading(fileItem)) {
            showDownloadDialog(true);
        } else {
            boolean needDownload = true;
            String localName = "";
            // A saved record counts only if its file still exists in the download directory.
            Record record = loadRecord(fileItem.getFile_version_key());
            if (record != null) {
                String path = FileDownloadManager.getCacheFilePath(record.fileName);
                if (new File(path).exists()) {
                    needDownload = false;
                    localName = record.fileName;
                } else {
                    // A stale record whose file was deleted is removed, so it is not checked
                    // again.
                    removeRecord(fileItem.getFile_version_key());
                }
            }

            //如果发现之前的同名文件已经存在了
            if (needDownload) {
                // Falls back to the file cache's name for id_versionKey, e.g. id 42 with version
                // key v7 looks up "42_v7". A null, empty or absent-on-disk name still means a
                // download is needed.
                localName = CybezoFileCache.getCachedFileName(fileItem.id + "_" + fileItem.getFile_version_key());
                needDownload = localName == null || localName.equals("") || !new File(FileDownloadManager.getCacheFilePath(localName)).exists();
            }
            if (needDownload) {
                //没网络时不能下载
                if (!SystemHelper.isNetworkAvailable(this)) {
                    // Without network, only the error alert is shown and the method returns
                    // without downloading.
                    dismissDialogs();
                    buildAlertDialog(getString(R.string.tips), getString(R.string.ok), null, DialogBuilder.ALERT_TYPE.ERROR,
                            getString(R.string.no_network_available_to_download),
                            new NoNetworkClickListener(this)).show(getSupportFragmentManager(), "no_enough_rom-tips");
                    return;
                }

                //下载前期检查文件大小
                long size = fileItem.size != 0 ? fileItem.size : 0;
                //没有安装卡、空间不够等问题
                //没有把文件下载下来
                if (size > SystemHelper.getAvailableSpace()) {
                    // Shown when the item's size is larger than the available space reported by
                    // SystemHelper; no download starts.
                    dismissDialogs();
                    buildAlertDialog(getString(R.string.tips), getString(R.string.ok), null, DialogBuilder.ALERT_TYPE.ERROR,
                            getString(R.string.no_more_frees_pace_to_download),
                            new NoSpaceClickListener(this)).show(getSupportFragmentManager(), "no_enough_rom-tips");
                }
                //离线提示
                else if (SystemHelper.isWifiOnlyDownload(this, size)) {
                    // Wi-Fi-only policy prompt; "still continue" starts the download through
                    // downloadClickListener.
                    dismissDialogs();
                    buildAlertDialog(getString(R.string.tips), getString(R.string.still_continue), getString(R.string.cancel), DialogBuilder.ALERT_TYPE.INFO,
                            getString(R.string.download_only_wifi), downloadClickListener).show(getSupportFragmentManager(), "offline_wifi-tips1");
                }
                //如果用了手机流量
                else if (!(SystemHelper.isWifiConnected(this)) && size > 10 * 1024 * 1024) {
                    // Mobile-data prompt only above 10 * 1024 * 1024 = 10,485,760 bytes. A 5 MB
                    // file off Wi-Fi starts without asking.
                    dismissDialogs();
                    buildAlertDialog(getString(R.string.tips), getString(R.string.still_continue), getString(R.string.cancel), DialogBuilder.ALERT_TYPE.INFO,
                            getString(R.string.tips_download_network_cost_mobile_traffic), downloadClickListener).show(getSupportFragmentManager(), "offline_wifi-tips2");
                } else {
                    // No prompt is needed, so the positive branch is invoked directly.
                    downloadClickListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
                }
            } else {
                // A local copy was found, so it opens without network or space checks.
                openDownloadedFile(FileDownloadManager.getCacheFilePath(localName));
            }
        }
    }

    /**
     * Posts to the UI thread so callbacks from any thread can close the screen.
     */
    final void finishActivity() {
        runOnUiThread(new FinishActivityRunnable(this));
    }

    final void dismissDialogs() {
        // Skipped on an inactive or finishing activity, where fragment transactions are not
        // attempted.
        if (isActive() && !FileDownloadActivity.this.isFinishing()) {
            DialogBuilder.dismissDialog(getSupportFragmentManager(), "offline_wifi-tips1");
            DialogBuilder.dismissDialog(getSupportFragmentManager(), "offline_wifi-tips2");
            DialogBuilder.dismissDialog(getSupportFragmentManager(), "download_dialog");
            DialogBuilder.dismissDialog(getSupportFragmentManager(), "no_enough_rom-tips");
            DialogBuilder.dismissDialog(getSupportFragmentManager(), "downloadFailed-tips");
            // The held progress dialog is also closed directly when visible, in addition to the
            // tag-based dismissal above.
            if (downloadDialog != null && downloadDialog.isVisible()) {
                downloadDialog.dismiss();
            }
        }
    }

    private void ensureRecordFile() throws IOException {
        String cachePath = FileDownloadManager.getCacheFilePath(".RECORD_DOWNLOAD_DONT_DELETE_MODIFY.conf");
        File sdRoot = new File(cachePath);
        if (!sdRoot.exists()) {
            // Creates the parent directories first, since createNewFile would otherwise fail with
            // an IOException.
            if (!sdRoot.getParentFile().exists()) {
                SystemHelper.makeDirs(sdRoot.getParentFile());
            }
            sdRoot.createNewFile();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for connectivity changes for as long as the activity is resumed.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        // Work after resuming is deferred 100 ms through a ResumeRunnable.
        postDelayed(new ResumeRunnable(this), 100);
    }
}
