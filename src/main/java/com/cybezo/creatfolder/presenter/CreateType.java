package com.cybezo.creatfolder.presenter;

/**
 * The kind of file a create action made.
 */
public enum CreateType {
    doc, excel
}
