/*
 * Fetches the address of an online document's page for a file, one of its versions or a file under
 * review, on a task pool thread. Screens register a callback per item in the shared singleton's
 * map before calling a request method, which calls onPrepare at once and then runs the lookup as a
 * GetYiqixieResponse task.
 */
package com.cybezo.network.helper;

import com.cybezo.model.DataTypes.YiqixieResponse;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;

import java.util.HashMap;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.ProcessParam;

/**
 * Asks the server for the page of an online document and hands its address to the one callback
 * registered for the item.
 */
public class PreviewYiqixieHelper {
    static PreviewYiqixieHelper instance = new PreviewYiqixieHelper();

    /**
     * Keyed by FileItem's equality, so a second putCallback for an equal item replaces the first.
     */
    HashMap<FileItem, GetYiqixieStateCallback> callbacks = new HashMap<>();

    public interface GetYiqixieStateCallback {
        void onPrepare(FileItem item);

        void onUrlReady(FileItem item, String url);

        void onError(NetworkException e);
    }

    private PreviewYiqixieHelper() {
    }

    public static PreviewYiqixieHelper getInstance() {
        return instance;
    }

    public static void putCallback(FileItem item, GetYiqixieStateCallback callback) {
        instance.callbacks.put(item, callback);
    }

    public static void removeCallback(FileItem item) {
        instance.callbacks.remove(item);
    }

    public void requestFile(FileItem item) {
        request(item, null, -1);
    }

    public void requestVersionFile(FileItem item, String fileVersionKey) {
        request(item, fileVersionKey, -1);
    }

    public void requestReviewFile(FileItem item, long reviewId) {
        request(item, null, reviewId);
    }

    /**
     * The public methods pass a null version key or a reviewId of -1 when the request has no
     * version or review.
     */
    private void request(FileItem item, final String fileVersionKey, final long reviewId) {
        // Looked up at request time; with no callback registered, nothing hears the prepare step.
        GetYiqixieStateCallback callback = callbacks.get(item);
        if (callback != null) {
            callback.onPrepare(item);
        }
        TaskBuilder.getInstance().execute(new GetYiqixieResponse() {
            @Override
            YiqixieResponse fetchResponse(FileItem fileItem) throws NetworkException {
                // Runs on the task's thread with the item passed as the "fileItem" parameter.
                return NetEngine.getInstance().request(FileFolderApi.getOnlineDocumentUrl(fileItem.id, fileVersionKey, reviewId)).execute();
            }
        }.withParam(new ProcessParam("fileItem", item)));
    }
}
