package com.cybezo.filecache;

import com.cybezo.config.CybezoConfiguration;

import java.io.File;

/**
 * The folders of the app's files under the cache folder that the user chose (SettingProvider's
 * "CacheDir"): downloads the user exported, and the concealed caches of previews, offline copies
 * and voice recordings.
 */
public class CybezoFileCache {
    private static String cacheDir = CybezoConfiguration.DEFAULT_CACHE_DIR;

    /** Moves the caches to another root folder; set from SettingProvider.setCacheDir. */
    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }

    private static String getDir(String name) {
        File dir = new File(cacheDir, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getDownloadDir() {
        return getDir("download");
    }

    public static String getPreviewCacheDir() {
        return getDir(".preview");
    }

    public static String getOfflineCacheDir() {
        return getDir(".offline");
    }

    public static String getAudioCachePath() {
        return getDir(".audio");
    }

    /**
     * Deletes the cached previews and recordings, and with includeOffline the offline copies too.
     * The user's downloads stay.
     */
    public static void clear(boolean includeOffline) {
        deleteContents(new File(cacheDir, ".preview"));
        deleteContents(new File(cacheDir, ".audio"));
        if (includeOffline) {
            deleteContents(new File(cacheDir, ".offline"));
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
