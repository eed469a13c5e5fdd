package com.cybezo.folderselect;

/**
 * 选择文件上传/新版本
 */
public interface ISelectExternalFileManager {

}
