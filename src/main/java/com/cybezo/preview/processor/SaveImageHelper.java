package com.cybezo.preview.processor;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

/**
 * Puts a shown image into the device's photo album.
 */
public class SaveImageHelper {

    /** Whether the image file at path was added to the album under the name fileName. */
    public static Boolean saveToAlbum(String fileName, String path, Activity activity) {
        try {
            return MediaStore.Images.Media.insertImage(activity.getContentResolver(), BitmapFactory.decodeFile(path), fileName, null) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
