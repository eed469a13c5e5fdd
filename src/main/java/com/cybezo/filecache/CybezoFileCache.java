package com.cybezo.filecache;

import com.cybezo.config.CybezoConfiguration;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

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

    /**
     * The name under which the file of this key ("id_versionKey") is in the download folder; null
     * when it is not there.
     */
    public static String getCachedFileName(String key) {
        return new File(getDownloadDir(), key).exists() ? key : null;
    }

    /**
     * A file's kind for previews: the server's preview category, or its extension category when
     * it has none ("image", "video", "audio", "pdf", "document", "text", "web", "yiqixie").
     */
    private static String category(String previewCategory, String extensionCategory) {
        return previewCategory != null && previewCategory.length() > 0 ? previewCategory : extensionCategory;
    }

    private static String category(BaseItem item) {
        return item instanceof FileItem ? category(((FileItem) item).getPreview_category(), ((FileItem) item).getExtension_category()) : null;
    }

    public static boolean isImage(String previewCategory, String extensionCategory) {
        return "image".equals(category(previewCategory, extensionCategory));
    }

    public static boolean isVideo(String previewCategory, String extensionCategory) {
        return "video".equals(category(previewCategory, extensionCategory));
    }

    public static boolean isAudio(String previewCategory, String extensionCategory) {
        return "audio".equals(category(previewCategory, extensionCategory));
    }

    public static boolean isImage(BaseItem item) {
        return "image".equals(category(item));
    }

    public static boolean isVideo(BaseItem item) {
        return "video".equals(category(item));
    }

    public static boolean isAudio(BaseItem item) {
        return "audio".equals(category(item));
    }

    public static boolean isVideoFile(BaseItem item) {
        return isVideo(item);
    }

    public static boolean isAudioFile(BaseItem item) {
        return isAudio(item);
    }

    /** A web page or an online document, shown by the web preview at its own address. */
    public static boolean isWebPage(BaseItem item) {
        return "web".equals(category(item)) || isYiqixieFile(item);
    }

    /** An online document or sheet, edited in the browser. */
    public static boolean isYiqixieFile(BaseItem item) {
        return "yiqixie".equals(category(item));
    }

    /** A file shown as PDF pages: documents, texts and PDFs. */
    public static boolean isDocument(BaseItem item) {
        String category = category(item);
        return "pdf".equals(category) || "document".equals(category) || "text".equals(category);
    }

    /** Its preview is a cached image (an image's 1024 representation). */
    public static boolean isPreviewCacheable(BaseItem item) {
        return isImage(item);
    }

    /** Its preview is a cached file of its own (the PDF of a document). */
    public static boolean isFileCacheable(BaseItem item) {
        return isDocument(item);
    }

    /**
     * Media, web pages and online documents load without a download of their own to follow, so
     * they show the plain loading page.
     */
    public static boolean usesPlainLoadingPage(BaseItem item) {
        return isVideo(item) || isAudio(item) || isWebPage(item) || isYiqixieFile(item);
    }
}
