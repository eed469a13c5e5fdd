package com.cybezo.baseutils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bridemex.ServiceConfig;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.mingyuan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The app's image loading (thumbnails, profile pictures) over Universal Image Loader: pictures are
 * kept in memory and on disk once loaded.
 */
public class ImageLoaderHelper {
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
    private static ImageLoaderHelper instance;

    private final ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageLoaderHelper() {
    }

    public static synchronized ImageLoaderHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    /** Sets up the loader once; later calls keep the first setup. */
    public void init(Context context) {
        if (imageLoader.isInited()) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .diskCacheSize(DISK_CACHE_SIZE)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .build();
        imageLoader.init(configuration);
    }

    /**
     * The icon of an item kind (FileIconUtils' types); it is also the placeholder of a thumbnail.
     */
    public static int getIconResource(int type) {
        switch (type) {
            case FileIconUtils.TYPE_FOLDER:
                return R.drawable.vector_type_folder;
            case FileIconUtils.TYPE_FOLDER_DEPARTMENT:
                return R.drawable.vector_type_folder_department;
            case FileIconUtils.TYPE_FOLDER_COLLAB:
                return R.drawable.vector_type_folder_collab;
            case FileIconUtils.TYPE_FOLDER_EXTERNAL:
                return R.drawable.vector_type_folder_external;
            case FileIconUtils.TYPE_IMAGE:
                return R.drawable.vector_type_image;
            case FileIconUtils.TYPE_VIDEO:
                return R.drawable.vector_type_video;
            case FileIconUtils.TYPE_AUDIO:
                return R.drawable.vector_type_audio;
            case FileIconUtils.TYPE_PDF:
                return R.drawable.vector_type_pdf;
            case FileIconUtils.TYPE_WORD:
                return R.drawable.vector_type_word;
            case FileIconUtils.TYPE_EXCEL:
                return R.drawable.vector_type_excel;
            case FileIconUtils.TYPE_PPT:
                return R.drawable.vector_type_ppt;
            case FileIconUtils.TYPE_TEXT:
                return R.drawable.vector_type_text;
            case FileIconUtils.TYPE_ZIP:
                return R.drawable.vector_type_zip;
            default:
                return R.drawable.vector_type_file_default;
        }
    }

    /** The tag that marks an image view as waiting for this user's picture. */
    public static String buildImageTag(String profilePicKey, long userId) {
        return userId + ":" + profilePicKey;
    }

    /** Shows the user's picture in the image view, the default drawable until it has loaded. */
    public void displayImage(ImageView imageView, String profilePicKey, long userId, int defaultRes, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(defaultRes).showImageOnFail(defaultRes).showImageForEmptyUri(defaultRes).build();
        String uri = ServiceConfig.getApiHost() + "/user/avatar?user_id=" + userId + "&key=" + Uri.encode(profilePicKey);
        imageLoader.displayImage(uri, imageView, options, listener);
    }

    /** The sizes of thumbnail the server gives. */
    public enum IMAGE_KIND {
        image_128, image_1024, image_video_720
    }

    /** The address of a file version's thumbnail in one size. */
    public static String getThumbnailUrl(String fileVersionKey, long fileId, String kind) {
        return ServiceConfig.getVersionedApiUrl(1) + "/file/thumbnail?file_id=" + fileId
                + "&file_version_key=" + Uri.encode(fileVersionKey) + "&kind=" + kind;
    }

    /** Shows the file version's small thumbnail in the image view, the placeholder until it has loaded. */
    public void displayThumbnail(ImageView imageView, String fileVersionKey, long fileId, int placeholderRes) {
        display(getThumbnailUrl(fileVersionKey, fileId, IMAGE_KIND.image_128.name()), imageView, placeholderRes);
    }

    /** Shows a picture on the device in the image view. */
    public void displayLocalFile(ImageView imageView, String path, int placeholderRes) {
        display(Uri.fromFile(new java.io.File(path)).toString(), imageView, placeholderRes);
    }

    private void display(String uri, ImageView imageView, int placeholderRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(placeholderRes).showImageOnFail(placeholderRes).showImageForEmptyUri(placeholderRes).build();
        imageLoader.displayImage(uri, imageView, options);
    }

    /** Stops a thumbnail still loading into the image view, so that it can't replace what is set next. */
    public void cancelDisplay(ImageView imageView) {
        imageLoader.cancelDisplayTask(imageView);
    }
}
