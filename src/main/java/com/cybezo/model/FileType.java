package com.cybezo.model;

/**
 * The kind of folder a location is, by the space it is in.
 */
public enum FileType {
    persional_folder, department_folder, collab_folder, external_collab_folder
}
