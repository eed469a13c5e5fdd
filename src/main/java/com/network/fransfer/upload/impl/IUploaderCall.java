package com.network.fransfer.upload.impl;

import com.network.fransfer.base.KeyValuePair;
import com.network.fransfer.base.OnUpdateChangeListener;

import java.util.List;

/**
 * Sends one file to a URL as the form field fieldName, under the name fileUploadPath, with the
 * other form fields; runs on the calling thread and reports to the listener.
 */
public interface IUploaderCall {
    void upload(String url, String filePath, String fileUploadPath, String fieldName, List<KeyValuePair> formData,
                OnUpdateChangeListener listener);

    void cancel();
}
