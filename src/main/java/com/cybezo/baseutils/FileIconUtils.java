/*
 * Sorts items into the icon kinds that ImageLoaderHelper.getIconResource turns into drawables, and
 * gives collaborator roles their display names. getIconType sends a FolderItem through
 * getItemFileType, which picks the folder's space. Any other item goes through isFolder and then
 * getFileType, which looks up the name's extension in fixed lists. hasThumbnail reuses getFileType
 * so that thumbnails are allowed only for image and video files.
 */
package com.cybezo.baseutils;

import android.content.Context;

import com.cybezo.mingyuan.R;
import com.cybezo.model.FileType;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.utils.SystemHelper;

import java.util.Arrays;
import java.util.List;

/**
 * The kind of icon an item shows: its folder's space for a folder, its extension for a file.
 * ImageLoaderHelper.getIconResource gives the icon of a kind.
 */
public class FileIconUtils {
    /**
     * These are the icon kinds. getIconResource maps each kind to a drawable and any other value
     * to the default file icon, so a new kind also needs a case there.
     */
    public static final int TYPE_FILE_DEFAULT = 0;
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_FOLDER_DEPARTMENT = 2;
    public static final int TYPE_FOLDER_COLLAB = 3;
    public static final int TYPE_FOLDER_EXTERNAL = 4;
    public static final int TYPE_IMAGE = 5;
    public static final int TYPE_VIDEO = 6;
    public static final int TYPE_AUDIO = 7;
    public static final int TYPE_PDF = 8;
    public static final int TYPE_WORD = 9;
    public static final int TYPE_EXCEL = 10;
    public static final int TYPE_PPT = 11;
    public static final int TYPE_TEXT = 12;
    public static final int TYPE_ZIP = 13;

    /**
     * Extensions are stored without the dot and in lower case. contains compares with equals, so
     * case counts. No extension is in two lists now, but one added to two lists would take the
     * kind that getFileType checks first.
     */
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "tif", "tiff");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mov", "avi", "mkv", "3gp", "wmv", "flv", "m4v", "rmvb");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "aac", "amr", "m4a", "flac", "ogg", "wma");
    private static final List<String> WORD = Arrays.asList("doc", "docx", "wps", "rtf", "odt");
    private static final List<String> EXCEL = Arrays.asList("xls", "xlsx", "csv", "et", "ods");
    private static final List<String> PPT = Arrays.asList("ppt", "pptx", "dps", "odp", "key");
    private static final List<String> TEXT = Arrays.asList("txt", "md", "log", "xml", "json", "html", "htm");
    private static final List<String> ZIP = Arrays.asList("zip", "rar", "7z", "tar", "gz", "bz2");

    public static int getIconType(BaseItem item) {
        if (item instanceof FolderItem) {
            // persional_folder, the only other result, falls to the default branch and shows the
            // plain folder icon.
            switch (getItemFileType((FolderItem) item)) {
                case department_folder:
                    return TYPE_FOLDER_DEPARTMENT;
                case collab_folder:
                    return TYPE_FOLDER_COLLAB;
                case external_collab_folder:
                    return TYPE_FOLDER_EXTERNAL;
                default:
                    return TYPE_FOLDER;
            }
        }
        // A non-FolderItem that reports isFolder still gets the plain folder icon; a file goes by
        // its name.
        return item.isFolder() ? TYPE_FOLDER : getFileType(item.getName());
    }

    /**
     * The icon kind of a file by the extension of its name.
     */
    public static int getFileType(String name) {
        // With the extension "docx" the checks reach WORD and give TYPE_WORD (9). An extension
        // found in no list gives TYPE_FILE_DEFAULT (0).
        String extension = SystemHelper.getFileFormat(name);
        if (IMAGE.contains(extension)) {
            return TYPE_IMAGE;
        } else if (VIDEO.contains(extension)) {
            return TYPE_VIDEO;
        } else if (AUDIO.contains(extension)) {
            return TYPE_AUDIO;
        } else if ("pdf".equals(extension)) {
            return TYPE_PDF;
        } else if (WORD.contains(extension)) {
            return TYPE_WORD;
        } else if (EXCEL.contains(extension)) {
            return TYPE_EXCEL;
        } else if (PPT.contains(extension)) {
            return TYPE_PPT;
        } else if (TEXT.contains(extension)) {
            return TYPE_TEXT;
        } else if (ZIP.contains(extension)) {
            return TYPE_ZIP;
        }
        return TYPE_FILE_DEFAULT;
    }

    /**
     * The kind of folder by the space it belongs to.
     */
    public static FileType getItemFileType(FolderItem folder) {
        // The checks run in this order, so a folder that is both external collab and collab is
        // shown as external_collab_folder. A folder that is none of these is persional_folder.
        if (folder.isDepartmentFolder()) {
            return FileType.department_folder;
        } else if (folder.isExternalCollabFolder()) {
            return FileType.external_collab_folder;
        } else if (folder.isCollaberFolder()) {
            return FileType.collab_folder;
        }
        return FileType.persional_folder;
    }

    /**
     * An image or video file whose small thumbnail the server has made.
     */
    public static boolean hasThumbnail(Context context, BaseItem item) {
        // Both conditions must hold: the item is a FileItem carrying the server's small-thumbnail
        // flag, and its name is an image or video. A flagged "a.pdf" gives false.
        if (!(item instanceof FileItem) || !((FileItem) item).isSmall_thumbnail_generated()) {
            return false;
        }
        int type = getFileType(item.getName());
        return type == TYPE_IMAGE || type == TYPE_VIDEO;
    }

    public static String getRoleName(Context context, CollaberRole role) {
        // Switching on a null role throws NullPointerException. Every role without a case here
        // gets the editor name.
        switch (role) {
            case owner:
                return context.getString(R.string.owner);
            case coowner:
                return context.getString(R.string.coowner);
            case viewer:
                return context.getString(R.string.viewer);
            case uploader:
                return context.getString(R.string.uploader);
            case previewer:
                return context.getString(R.string.previewer);
            case previewer_uploader:
                return context.getString(R.string.previewer_uploader);
            case viewer_uploader:
                return context.getString(R.string.viewer_uploader);
            default:
                return context.getString(R.string.editor);
        }
    }
}
