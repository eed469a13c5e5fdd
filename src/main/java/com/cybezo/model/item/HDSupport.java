package com.cybezo.model.item;

/**
 * Records that the server has a 2048 (HD) image of a file version.
 */
public class HDSupport {
    public String file_version_key;
    public long file_id;

    public HDSupport() {
    }

    public HDSupport(String file_version_key, long file_id) {
        this.file_version_key = file_version_key;
        this.file_id = file_id;
    }
}
