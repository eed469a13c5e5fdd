package com.cybezo.decoder.common;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * What a decoder shows: the source (a local file, concealed until the preview page decrypts it,
 * or a web URL), the file's name, a thumbnail and the key the source is concealed with.
 */
public class PreviewParams {
    private Uri sourceUri;
    private String fileName;
    private Uri thumbnailUri;
    private String decryptKey;
    private final Map<String, String> headers = new HashMap<>();

    public static PreviewParams create(Uri sourceUri, String fileName, Uri thumbnailUri, String decryptKey) {
        PreviewParams params = new PreviewParams();
        params.sourceUri = sourceUri;
        params.fileName = fileName;
        params.thumbnailUri = thumbnailUri;
        params.decryptKey = decryptKey;
        return params;
    }

    public static PreviewParams fromUri(Uri sourceUri) {
        return create(sourceUri, null, null, null);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    /**
     * Only local files are kept concealed; a source that is not a file needs no decryption.
     */
    public boolean isDecrypted() {
        return !"file".equals(sourceUri.getScheme());
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public void setSourceUri(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public String getPath() {
        return sourceUri.getPath();
    }

    public Uri getUrl() {
        return sourceUri;
    }

    /**
     * The request headers sent with the URL.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }
}
