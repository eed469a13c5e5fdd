package com.cybezo.network.restful;

import com.bridemex.ServiceConfig;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Feed;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.scene.NetParams;

import java.util.List;

/**
 * Files and folders: what a folder (or the top of a space) holds, page by page, an item's info,
 * and the external enterprises that share folders with the user.
 */
public class FileFolderApi {
    /**
     * The children of a folder from offset on, limit of them (-1 and -1: all); folder 0 is the top
     * of the space named by spaceType (personal_space, collab_space).
     */
    public static NetParams<DataTypes.BaseItems> getFolderItems(long folderId, String spaceType, int offset, int limit) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/folder/children")
                .param("folder_id", folderId).param("space_type", spaceType).param("offset", offset).param("limit", limit)
                .responseClass(DataTypes.BaseItems.class).build();
    }

    /**
     * The same in a department's space; at its top the answer also carries the department.
     */
    public static NetParams<DataTypes.BaseItems> getDepartmentItems(long folderId, String spaceType, long departmentId, int offset, int limit) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/folder/children")
                .param("folder_id", folderId).param("space_type", spaceType).param("department_id", departmentId)
                .param("offset", offset).param("limit", limit)
                .responseClass(DataTypes.BaseItems.class).build();
    }

    /**
     * The top of an external enterprise's space: the folders its people share with the user.
     */
    public static NetParams<DataTypes.BaseItems> getExternalItems(long enterpriseId, int offset, int limit) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/folder/children")
                .param("folder_id", 0).param("space_type", "external_space").param("enterprise_id", enterpriseId)
                .param("offset", offset).param("limit", limit)
                .responseClass(DataTypes.BaseItems.class).build();
    }

    public static NetParams<FolderItem> getFolderInfo(long folderId, boolean inTrash) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/item/info")
                .param("type", "folder").param("item_id", folderId).param("in_trash", inTrash)
                .responseClass(FolderItem.class).build();
    }

    public static NetParams<FileItem> getFileInfo(long fileId, boolean inTrash) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/item/info")
                .param("type", "file").param("item_id", fileId).param("in_trash", inTrash)
                .responseClass(FileItem.class).build();
    }

    public static NetParams<DataTypes.CollabEnterpriseBundle> getExternalCoactors() {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/collab/external_coactors")
                .responseClass(DataTypes.CollabEnterpriseBundle.class).build();
    }

    /**
     * The state of a file's preview in one kind (and its download URL once generated): of the
     * current version (versionId -1) or of a version; size, when not -1, asks for that length.
     */
    public static NetParams<DataTypes.Representation> getRepresentation(long itemId, long versionId, long fileId, long size, String kind) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/file/representation")
                .param("item_id", itemId).param("file_version_id", versionId).param("file_id", fileId)
                .param("size", size).param("kind", kind)
                .responseClass(DataTypes.Representation.class).build();
    }

    /**
     * The page of an online document: of its current version, of the version with this key, or
     * of the file as a review shows it (reviewId, else -1).
     */
    public static NetParams<DataTypes.YiqixieResponse> getOnlineDocumentUrl(long fileId, String fileVersionKey, long reviewId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/online_doc/url")
                .param("file_id", fileId).param("file_version_key", fileVersionKey == null ? "" : fileVersionKey)
                .param("review_id", reviewId)
                .responseClass(DataTypes.YiqixieResponse.class).build();
    }

    /**
     * The address a file is uploaded to, into the folder (0: the top of departmentId's space, or
     * of the personal space for 0), or as a new version of targetFileId (-1: a new file).
     */
    public static NetParams<DataTypes.PreUploadResponse> preUpload(long folderId, long departmentId, long targetFileId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/file/presign_upload")
                .param("folder_id", folderId).param("department_id", departmentId).param("target_file_id", targetFileId)
                .responseClass(DataTypes.PreUploadResponse.class).build();
    }

    public static NetParams<DataTypes.FileVersionsResponse> getFileVersions(long fileId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/file/versions")
                .param("file_id", fileId)
                .responseClass(DataTypes.FileVersionsResponse.class).build();
    }

    /**
     * A new online document (type "doc") or sheet ("sheet") named name in the folder; the answer
     * is the new file.
     */
    public static NetParams<FileItem> createOnlineDocument(long folderId, String name, String type) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/online_doc/create")
                .param("folder_id", folderId).param("name", name).param("type", type)
                .responseClass(FileItem.class).build();
    }

    /**
     * The items in the user's trash (typeId null), or in that of an external coactor
     * ("enterprise_2"), the last deleted first.
     */
    public static NetParams<DataTypes.TrashListResponse> getTrashList(String typeId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/trash/list")
                .param("type_id", typeId)
                .responseClass(DataTypes.TrashListResponse.class).build();
    }

    /**
     * Brings the trashed items ("file_12", "folder_3") back to their folders.
     */
    public static NetParams<DataTypes.SimpleResponse> restoreTrashItems(String[] itemTypedIds) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/trash/restore")
                .param("item_typed_ids", itemTypedIds)
                .responseClass(DataTypes.SimpleResponse.class).build();
    }

    /**
     * Deletes the trashed items for good (those of others leave only the user's trash).
     */
    public static NetParams<DataTypes.SimpleResponse> purgeTrashItems(String[] itemTypedIds) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/trash/purge")
                .param("item_typed_ids", itemTypedIds)
                .responseClass(DataTypes.SimpleResponse.class).build();
    }

    /**
     * Copies the items (typed ids) into the folder (0: the top of the department's space, or of
     * the personal space without a department); the answer holds the copies.
     */
    public static NetParams<DataTypes.ItemMoveResponse> copyItems(long folderId, long departmentId, String[] typeIds) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/item/copy")
                .param("folder_id", folderId).param("department_id", departmentId).param("typed_ids", typeIds)
                .responseClass(DataTypes.ItemMoveResponse.class).build();
    }

    /**
     * Moves the items into the folder; the answer holds them as they now are.
     */
    public static NetParams<DataTypes.ItemMoveResponse> moveItems(long folderId, long departmentId, String[] typeIds) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/item/move")
                .param("folder_id", folderId).param("department_id", departmentId).param("typed_ids", typeIds)
                .responseClass(DataTypes.ItemMoveResponse.class).build();
    }

    public static NetParams<DataTypes.MoveCheckResponse> checkMoveEnabled(long folderId, long departmentId, String[] typeIds) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/item/move_check")
                .param("folder_id", folderId).param("department_id", departmentId).param("typed_ids", typeIds)
                .responseClass(DataTypes.MoveCheckResponse.class).build();
    }

    /**
     * One page (from 0) of the item's feed, the latest first.
     */
    @SuppressWarnings("unchecked")
    public static NetParams<List<Feed>> getItemFeeds(String typedId, long page) {
        return (NetParams) NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/item/feeds")
                .param("typed_id", typedId).param("page", page)
                .responseClass(DataTypes.FeedList.class).build();
    }

    /**
     * The collaborators of the folder the item is in (or of the folder), those matching the
     * keyword when it is not null.
     */
    public static NetParams<FolderCollaber> getFolderCollabers(long itemId, String keyword) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/collab/collaborators")
                .param("item_id", itemId).param("keyword", keyword)
                .responseClass(FolderCollaber.class).build();
    }
}
