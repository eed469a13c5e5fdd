package com.network.fransfer.download;

/**
 * The app's file downloads, all run by one core.
 */
public class Downloader {
    static final DownloadCore core = new DownloadCore();

    /** Stops every download, on logout. */
    public static void cancelAll() {
        core.cancelAll();
    }
}
