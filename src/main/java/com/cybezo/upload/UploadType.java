package com.cybezo.upload;

/**
 * What an upload flow starts from: which picker opens (images, one photo, any files) and whether
 * the files came from another app (external_*), which then also opens the target location.
 */
public enum UploadType {
    image, home_image, collection_image, photo, allfiles, collection_upload, multiple, external_single, external_multiple
}
