package com.network.fransfer.upload;

/**
 * The app's file uploads, all run by one core.
 */
public class Uploader {
    static final UploadCore core = new UploadCore();

    /** Stops every upload, on logout. */
    public static void cancelAll() {
        core.cancelAll();
    }
}
