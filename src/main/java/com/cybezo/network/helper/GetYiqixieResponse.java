/*
 * Fetches a response for one file and hands its url to the callback registered for that file in
 * PreviewYiqixieHelper. fetchFromParam reads the "fileItem" parameter, keeps it in a field and
 * passes it to the subclass's fetchResponse. The success and error handlers later use that field
 * to find the callback. Both outcomes remove the callback afterwards, so each registration hears
 * at most one result.
 */
package com.cybezo.network.helper;

import com.cybezo.model.DataTypes.YiqixieResponse;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;

import lombok.NonNull;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

abstract class GetYiqixieResponse extends BaseProcessable<YiqixieResponse> {

    private FileItem fileItem;

    /**
     * Subclasses do the actual request here. The returned object's url field is what the callback
     * receives.
     */
    abstract YiqixieResponse fetchResponse(FileItem fileItem) throws NetworkException;

    @Override
    protected YiqixieResponse doInBackground(ProcessParam param) throws NetworkException {
        return fetchFromParam(param);
    }

    @Override
    protected void onError(Exception e) {
        PreviewYiqixieHelper.GetYiqixieStateCallback getYiqixieStateCallback = PreviewYiqixieHelper.instance.callbacks.get(fileItem);
        if (getYiqixieStateCallback != null) {
            if (e instanceof NetworkException) {
                getYiqixieStateCallback.onError(((NetworkException) e));
            } else {
                // Other exceptions are only printed and the callback is not told, but it is still
                // removed below.
                e.printStackTrace();
            }
        }
        //取消引用
        PreviewYiqixieHelper.removeCallback(fileItem);
    }

    @Override
    protected void onSuccess(ProcessParam param, @NonNull YiqixieResponse result) {
        handleResponse(param, result);
    }

    protected void handleResponse(ProcessParam param, @NonNull YiqixieResponse result) {
        if (result == null) {
            throw new NullPointerException("result");
        }
        PreviewYiqixieHelper.GetYiqixieStateCallback getYiqixieStateCallback = PreviewYiqixieHelper.instance.callbacks.get(fileItem);
        if (getYiqixieStateCallback != null)
            getYiqixieStateCallback.onUrlReady(fileItem, result.url);

        //取消引用
        PreviewYiqixieHelper.removeCallback(fileItem);
    }

    protected YiqixieResponse fetchFromParam(ProcessParam param) throws NetworkException {
        // Stored so that onError and handleResponse, which get no parameters of their own, can
        // look up the same file's callback.
        fileItem = (FileItem) param.get("fileItem");
        return fetchResponse(fileItem);
    }
}
