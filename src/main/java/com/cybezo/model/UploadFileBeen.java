package com.cybezo.model;

import java.io.File;
import java.io.Serializable;

/**
 * A local file chosen for upload. target_file_id is the file it becomes a new version of, or -1
 * for a new file.
 */
public class UploadFileBeen implements Serializable {
    private String path;
    private String name;
    private long target_file_id = -1;

    /**
     * The file at this path, under its own file name.
     */
    public UploadFileBeen(String path) {
        this.path = path;
        this.name = new File(path).getName();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getTarget_file_id() {
        return target_file_id;
    }

    public void setTarget_file_id(long target_file_id) {
        this.target_file_id = target_file_id;
    }
}
