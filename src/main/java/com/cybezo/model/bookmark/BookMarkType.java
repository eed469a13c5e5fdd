package com.cybezo.model.bookmark;

/**
 * The kinds of thing a bookmark can point at.
 */
public enum BookMarkType {
    folder, file, department, external_coactor
}
