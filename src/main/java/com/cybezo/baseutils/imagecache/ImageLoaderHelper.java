package com.cybezo.baseutils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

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
}
