package com.cybezo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import com.cybezo.conceal.ConcealUtils;
import com.cybezo.webframe.WebPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Device and file helpers used across the app.
 */
public class SystemHelper {

    /**
     * Density-independent pixels to whole screen pixels.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Under a translucent status bar, moves the view's content below it: the bar's height is added
     * to the view's top padding, or with keepPadding false replaces it.
     */
    public static void applyStatusBarPadding(View view, boolean statusBarTranslucent, boolean keepPadding) {
        if (!statusBarTranslucent) {
            return;
        }
        Resources resources = view.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = id != 0 ? resources.getDimensionPixelSize(id) : 0;
        int top = keepPadding ? view.getPaddingTop() + height : height;
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The extension of a file name, lower case, without the dot; "" when it has none. */
    public static String getFileFormat(String fileName) {
        if (fileName == null) return "";
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) return "";
        return fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static long getFileSize(String path) {
        if (path == null) return 0;
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /**
     * A size as people read it: bytes up to 1023, then KB, MB or GB with one decimal (1536 gives
     * "1.5 KB").
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /** Whether a local file is a picture, whose own image can stand for its icon. */
    public static boolean shouldShowIconByPath(String path) {
        switch (getFileFormat(path)) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return true;
            default:
                return false;
        }
    }

    /** Whether the app was built debuggable. */
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Turns the app's debug logging on. */
    public static void enableDebugMode() {
        AppDebug.setDebug(true);
    }

    /**
     * Sets up the window of one of the app's screens: from KitKat on the status bar is translucent
     * and the screen's action bar layout pads itself below it.
     */
    public static void setupActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Whether this process is the one the user sees now. */
    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Whether the keep-alive job must come back quickly: while the app is in the background, where
     * the system may stop it.
     */
    public static boolean needFastKeepAlive(Context context) {
        return !isAppForeground(context);
    }

    /** Stops a web page and frees it with its web view. */
    public static void destroyWebPage(WebPage webPage) {
        webPage.release();
    }

    /** Closes the soft keyboard that the view's window shows. */
    public static void hideSoftInput(View view) {
        android.view.inputmethod.InputMethodManager input = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static void deleteFileByPath(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    public static boolean makeDirs(File dir) {
        return dir.mkdirs();
    }

    /** Copies source to target (replacing it), creating target's folder when missing. */
    public static void copyFile(String source, String target) throws IOException {
        File targetFile = new File(target);
        if (targetFile.getParentFile() != null) {
            targetFile.getParentFile().mkdirs();
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(targetFile);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Free bytes on the storage that holds the app's files. */
    public static long getAvailableSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        return stat.getAvailableBytes();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Whether a download of size bytes must wait for Wi-Fi: the user allows downloads on Wi-Fi
     * only (setting "wifi_only_download") and the device is not on Wi-Fi.
     */
    public static boolean isWifiOnlyDownload(Context context, long size) {
        return size > 0 && "true".equals(SettingProvider.getString(context, "wifi_only_download")) && !isWifiConnected(context);
    }

    /**
     * True when sending size bytes should be confirmed first: more than 10 MiB while the device is
     * not on Wi-Fi.
     */
    public static boolean shouldWarnMobileTraffic(Context context, long size) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return size > 10 * 1024 * 1024 && (wifi == null || !wifi.isConnected());
    }

    /**
     * Adds a cached (concealed) image to the photo album under name; whether it was added.
     */
    public static boolean saveToPhotoAlbum(Context context, String concealedPath, String name, String versionKey) {
        byte[] bytes = ConcealUtils.decryptFile(concealedPath, versionKey);
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap != null && MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, null) != null;
    }
}
