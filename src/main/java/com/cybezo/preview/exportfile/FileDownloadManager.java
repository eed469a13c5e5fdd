/*
 * Singleton that starts, queries and cancels downloads through Downloader. Each file is identified
 * by the URL built from the configured download base and the item id. It keeps one CallBack per
 * request id in a concurrent map, and a single shared StateChangeListener is given this manager.
 * It also owns the path and unique-name rules for files in the download directory.
 */
package com.cybezo.preview.exportfile;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.cybezo.utils.SystemHelper;
import com.network.fransfer.base.StateChangeListener;
import com.network.fransfer.download.DownloadRequest;
import com.network.fransfer.download.Downloader;
import com.bridemex.ServiceConfig;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloadManager {
    private static final FileDownloadManager INSTANCE = new FileDownloadManager();
    /**
     * Keyed by Downloader request id; startDownload puts entries here, and a later call for a
     * running request swaps in its new callback.
     */
    ConcurrentHashMap<Integer, CallBack> callbacks = new ConcurrentHashMap<>();
    private StateChangeListener stateListener = new DownloadStateListener(this);

    private FileDownloadManager() {
    }

    public static FileDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取本地文件完整路径
     */
    public static String getCacheFilePath(String name) {
        // Joins the download directory and a name, e.g. "report.pdf" becomes "<download
        // dir>/report.pdf".
        return CybezoFileCache.getDownloadDir() + File.separator + name;
    }

    /**
     * 生成独一无二的文件名
     */
    public static String generateUniqueFileName(String oldFileName, long id) {
        // The name is first made path-safe, and then a counter is added until no file exists. For
        // example, "a/b.txt" becomes "a_b.txt", then "a_b(1).txt", "a_b(2).txt".
        String localName = toLocalFileName(oldFileName);
        String perfix = localName;
        String ext = "";
        int index = localName.lastIndexOf(".");
        // Only a dot after position 0 starts an extension, so ".bashrc" keeps its full name and
        // becomes ".bashrc(1)".
        if (index > 0) {
            perfix = localName.substring(0, index);
            ext = localName.substring(index);
        }
        String resultName = perfix + ext;
        int count = 1;
        while (SystemHelper.fileExists(getCacheFilePath(resultName))) {
            resultName = perfix + "(" + (count++) + ")" + ext;
        }
        return resultName;
    }

    private static String toLocalFileName(String name) {
        // Both separators become underscores, so the name cannot point into another directory.
        String result = name.replace('/', '_').replace('\\', '_');
        // The bare names "." and ".." become "_" and "__".
        if (result.equals(".") || result.equals("..")) {
            result = result.replace('.', '_');
        }
        return result;
    }

    private String buildDownloadUrl(FileItem fileItem) {
        // Base URL, a slash, then the item id; isDownloading and cancelDownload rely on this same
        // string.
        String downloadUrl = ServiceConfig.getDownloadUrl();
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append(downloadUrl);
        strBuffer.append("/");
        strBuffer.append(fileItem.id);
        return strBuffer.toString();
    }

    public void startDownload(FileItem fileItem, String localName, CallBack callBack) {
        String url = buildDownloadUrl(fileItem);
        DownloadRequest request = Downloader.getRequest(url);
        // For a running request that already has a callback, only the callback is replaced and no
        // second transfer is queued. Otherwise a new request is enqueued into the download
        // directory under localName.
        if (request != null && callbacks.containsKey(request.requestId)) {
            callbacks.put(request.requestId, callBack);
        } else {
            int requestId = new Downloader.Builder().setUrl(url)
                    .setFile(CybezoFileCache.getDownloadDir(), localName)
                    .setCall(new DownloadFileTool())
                    .setStateChangeListener(stateListener)
                    .enqueue();
            callbacks.put(requestId, callBack);
        }
    }

    public boolean isDownloading(FileItem fileItem) {
        String url = buildDownloadUrl(fileItem);
        return Downloader.isDownloading(url);
    }

    public void cancelDownload(FileItem fileItem) {
        String url = buildDownloadUrl(fileItem);
        Downloader.cancel(url);
    }
}
