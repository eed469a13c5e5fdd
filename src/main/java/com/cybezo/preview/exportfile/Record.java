package com.cybezo.preview.exportfile;

import java.io.Serializable;

/**
 * A file exported before, kept in the download record file under its version key so that the
 * same version is opened again without a download.
 */
class Record implements Serializable {
    private static final long serialVersionUID = 1L;
    final transient FileDownloadActivity activity;
    long id;
    String versionKey;
    String name;
    String fileName;
    long lastModified;

    Record(FileDownloadActivity activity) {
        this.activity = activity;
    }
}
