package com.cybezo.network.helper;

import com.cybezo.utils.SystemHelper;

import java.io.File;

/**
 * The preview and offline folders the helpers took when first used (another test may have set
 * another cache folder then): emptied, as a new installation has them.
 */
public class PreviewCaches {
    public static void clear() {
        SystemHelper.deleteFile(new File(BasePreviewHelper.previewCacheDir));
        SystemHelper.deleteFile(new File(BasePreviewHelper.offlineCacheDir));
    }
}
