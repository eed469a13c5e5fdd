/*
 * Holds the item id, file version key and representation kind for one preview, and renders them
 * through toString as the representation download URL. fromFileItem fills these from a FileItem
 * and picks the kind from its preview and extension categories. Callers may then replace the kind
 * with setKind. Two instances are equal when they render the same URL.
 */
package com.cybezo.network.repretation;

import android.text.TextUtils;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.bridemex.ServiceConfig;

/**
 * 用于生成预览的url
 * 帮助生成预览请求的辅助类
 */
class PreviewableUrl {

    private long itemId;
    private String fileVersionKey;
    private String baseUrl = ServiceConfig.getVersionedApiUrl(1);
    /**
     * Appended to ServiceConfig.getApiRootUrl() in toString.
     */
    private String downloadPath = "/file/representation_download";
    private DataTypes.Representation_Kind kind;

    public PreviewableUrl() {
    }

    public void setKind(DataTypes.Representation_Kind kind) {
        this.kind = kind;
    }

    public DataTypes.Representation_Kind getKind() {
        return kind;
    }

    /**
     * Image categories map to image_1024 and everything else to pdf. Video overrides that, and
     * audio is checked last, so a category that counts as both video and audio yields audio.
     */
    public static DataTypes.Representation_Kind detectKind(String previewCategory, String extensionCategory) {
        String displayKind = CybezoFileCache.isImage(previewCategory, extensionCategory) ? DataTypes.Representation_Kind.image_1024.name() : DataTypes.Representation_Kind.pdf.name();
        if (CybezoFileCache.isVideo(previewCategory, extensionCategory)) {
            displayKind = DataTypes.Representation_Kind.video.name();
        }
        if (CybezoFileCache.isAudio(previewCategory, extensionCategory)) {
            displayKind = DataTypes.Representation_Kind.audio.name();
        }
        // The kind was built from a constant's name, so valueOf always finds it.
        return DataTypes.Representation_Kind.valueOf(displayKind);

    }

    public static PreviewableUrl fromFileItem(FileItem item) {
        PreviewableUrl result = new PreviewableUrl();
        result.itemId = item.id;
        result.fileVersionKey = item.getFile_version_key();
        result.setKind(detectKind(item.getPreview_category(), item.getExtension_category()));
        return result;
    }

    public long getItemId() {
        return itemId;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the full rendered URLs, so item id, kind and version key must all match.
        return (o instanceof PreviewableUrl) && (o.toString().equals(toString()));
    }

    @Override
    public String toString() {
        // For example, item 42 with kind pdf and key abc renders as the root URL followed by
        // /file/representation_download/42?kind=pdf&file_version_key=abc.
        StringBuilder urlBuilder = new StringBuilder(ServiceConfig.getApiRootUrl());
        urlBuilder.append(downloadPath)
                .append("/").append(itemId)
                .append("?").append("kind=").append(kind);

        // A null or empty version key leaves the parameter out entirely.
        if (!TextUtils.isEmpty(fileVersionKey)) {
            urlBuilder.append("&").append("file_version_key=").append(fileVersionKey);
        }
        return urlBuilder.toString();
    }

}
