/*
 * Builds NetParams requests for the collection-folder ("process") endpoints: listing processes
 * under a folder, reading one, and managing its actors. It also covers creating, updating or
 * closing a process, and getting a pre-signed upload before submitting files to it. Each method
 * only assembles the path, parameters and response class, and the caller does the sending.
 * Folder-scoped calls name the folder as type 1 with a typed_id of "folder_" plus its id.
 */
package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.model.collection.Collection;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

public class ProcessApi {

    /**
     * type 为 1，typed_id 为 "folder_" + 文件夹 id
     */
    public static NetParams<DataTypes.CollectionListResponse> listProcesses(int page, long folder_id) {
        // For folder 42 the request carries type=1 and typed_id="folder_42".
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/process/get_list")
                .param("page_number", page).param("type", 1).param("typed_id", "folder_" + folder_id)
                .responseClass(DataTypes.CollectionListResponse.class).build();
    }

    /**
     * 拉单个集件夹详情
     */
    public static NetParams<DataTypes.CollectionInfoResponse> getProcessInfo(long collection_id) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/process/get_info")
                .param("id", collection_id).responseClass(DataTypes.CollectionInfoResponse.class).build();
    }

    /**
     * 拉取集件夹参与人
     */
    public static NetParams<DataTypes.CollectionActorsWithItems> getProcessActorItems(long process_id, long[] actor_ids) {
        // A null array leaves process_actor_ids out of the request, so only the process id is
        // sent.
        if (actor_ids == null) {
            return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/process/get_actor_item_list")
                    .param("process_id", process_id)
                    .responseClass(DataTypes.CollectionActorsWithItems.class).build();
        } else {

            // Each id but the last is followed by a comma, and then the last is appended alone, so
            // {3, 8, 5} gives "3,8,5". A non-null array must hold at least one id, because the
            // last index is read unconditionally.
            StringBuilder actorsBuffer = new StringBuilder();
            for (int i = 0; i < actor_ids.length - 1; i++) {
                actorsBuffer.append(actor_ids[i]).append(",");
            }
            actorsBuffer.append(actor_ids[actor_ids.length - 1]);
            return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/process/get_actor_item_list")
                    .param("process_id", process_id).param("process_actor_ids", actorsBuffer.toString())
                    .responseClass(DataTypes.CollectionActorsWithItems.class).build();
        }
    }

    /**
     * 关闭集件夹
     */
    public static NetParams<DataTypes.SimpleResponse> closeProcess(Collection collection) {
        // Sends only the id and closed=true, leaving the collection's other fields out of the
        // request, unlike updateProcess.
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/process/update")
                .param("id", collection.id)
                .param("closed", true)
                .responseClass(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 创建文件收集
     */
    public static NetParams<DataTypes.InitiateCollectionResponse> createProcess(Collection collection, long[] invited_user_ids) {
        // The folder comes from collection.item, which must be set. Name, description, expiry and
        // anonymity are copied from the collection.
        NetParams.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/process/add")
                .param("description", collection.description)
                .param("expired", collection.expired)
                .param("is_anonymous", collection.is_anonymous)
                .param("name", collection.name)
                .param("type", 1)
                .param("typed_id", "folder_" + collection.item.id);
        // Invitees are sent only for a non-anonymous collection with a non-null id array. For an
        // anonymous one, any ids passed in are dropped.
        if (!collection.is_anonymous && invited_user_ids != null) {
            builder.param("invited_user_ids", invited_user_ids);
        }
        return builder.responseClass(DataTypes.InitiateCollectionResponse.class).build();
    }

    /**
     * 拉取所有的参与人
     */
    public static NetParams<DataTypes.CollectionActorsResponse> getProcessActors(long process_id) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/process/get_actor_list")
                .param("process_id", process_id)
                .responseClass(DataTypes.CollectionActorsResponse.class).build();
    }

    /**
     * 删除指定参与人
     */
    public static NetParams<DataTypes.SimpleResponse> deleteProcessActors(long process_id, long[] actor_ids) {

        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/process/delete_actor")
                .param("process_id", process_id)
                .param("process_actor_ids", actor_ids)
                .responseClass(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 修改集件夹
     */
    public static NetParams<DataTypes.EditCollectionResponse> updateProcess(Collection collection, long[] ids) {
        // Unlike closeProcess, this sends the collection's current closed flag along with its
        // name, description, expiry and id. Each of these is read from the collection object as it
        // stands.
        NetParams.ResBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/process/update");

        // A null ids array leaves the invitee list out of the request.
        if (ids != null) {
            builder.param("invited_user_ids", ids);
        }
        builder.param("expired", collection.expired);
        builder.param("closed", collection.is_closed);
        builder.param("description", collection.description);
        builder.param("id", collection.id);
        builder.param("name", collection.name);
        return builder.responseClass(DataTypes.EditCollectionResponse.class).build();
    }


    /**
     * 获取预上传地址
     */
    public static NetParams<DataTypes.PreUploadResponse> getPreUploadInfo(long process_id) {
        // Uses the file endpoint rather than a process one, passing the process id as
        // from_process_id.
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/file/presign_upload")
                .param("from_process_id", process_id)
                .responseClass(DataTypes.PreUploadResponse.class).build();
    }

    /**
     * 完成上传
     */
    public static NetParams<DataTypes.CollectionUploadResponse> submitProcessFiles(long process_id, long[] file_id) {
        // Sends the given file ids together with the process id as one submission.
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/process/collection_submit")
                .param("id", process_id).param("file_ids", file_id)
                .responseClass(DataTypes.CollectionUploadResponse.class).build();
    }
}
