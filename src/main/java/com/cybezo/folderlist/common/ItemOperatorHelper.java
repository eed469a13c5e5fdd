package com.cybezo.folderlist.common;

import android.content.Context;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.NetParams;

import java.util.List;

/**
 * Work on items that asks the server: the info of a folder or file as the server has it now. The
 * answer comes to the callback on a network thread.
 */
public class ItemOperatorHelper {
    private static ItemOperatorHelper instance;

    /**
     * The outcome of one operation; both methods run off the UI thread.
     */
    public interface OnItemOperatorCallback<T> {
        void onSuccess(T result);

        void onFailure(NetworkException exception);
    }

    public static synchronized ItemOperatorHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ItemOperatorHelper();
        }
        return instance;
    }

    /**
     * The items' typed ids ("folder_12", "file_7"), the form the server names items by.
     */
    public static String[] toTypeIds(List<BaseItem> items) {
        String[] typeIds = new String[items.size()];
        for (int i = 0; i < typeIds.length; i++) {
            typeIds[i] = items.get(i).getItemTypedId();
        }
        return typeIds;
    }

    private <T> void request(NetParams<T> params, final OnItemOperatorCallback<T> callback) {
        NetEngine.getInstance().request(params).enqueue(new NetCallBack<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(NetworkException exception) {
                callback.onFailure(exception);
            }
        });
    }

    public void loadFolderInfo(long folderId, OnItemOperatorCallback<FolderItem> callback) {
        loadFolderInfo(folderId, false, callback);
    }

    /**
     * The folder's info; inTrash for a folder in the trash.
     */
    public void loadFolderInfo(long folderId, boolean inTrash, OnItemOperatorCallback<FolderItem> callback) {
        request(FileFolderApi.getFolderInfo(folderId, inTrash), callback);
    }

    public void loadFileInfo(long fileId, boolean inTrash, OnItemOperatorCallback<FileItem> callback) {
        request(FileFolderApi.getFileInfo(fileId, inTrash), callback);
    }

    /**
     * Copies the items into the folder (departmentId: the department whose space it is in, else
     * 0); the callback gets the copies.
     */
    public void copyItems(long folderId, long departmentId, String[] typeIds, OnItemOperatorCallback<DataTypes.ItemMoveResponse> callback) {
        request(FileFolderApi.copyItems(folderId, departmentId, typeIds), callback);
    }

    public void moveItems(long folderId, long departmentId, String[] typeIds, OnItemOperatorCallback<DataTypes.ItemMoveResponse> callback) {
        request(FileFolderApi.moveItems(folderId, departmentId, typeIds), callback);
    }

    /**
     * Whether the server lets the user move the items into the folder.
     */
    public void checkMoveEnabled(long folderId, long departmentId, String[] typeIds, final OnItemOperatorCallback<Boolean> callback) {
        request(FileFolderApi.checkMoveEnabled(folderId, departmentId, typeIds), new OnItemOperatorCallback<DataTypes.MoveCheckResponse>() {
            @Override
            public void onSuccess(DataTypes.MoveCheckResponse result) {
                callback.onSuccess(result.move_enabled);
            }

            @Override
            public void onFailure(NetworkException exception) {
                callback.onFailure(exception);
            }
        });
    }
}
