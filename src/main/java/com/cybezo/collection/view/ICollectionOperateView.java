package com.cybezo.collection.view;

import com.cybezo.model.collection.Collection;
import com.cybezo.model.collection.CollectionActor;
import com.cybezo.model.collection.CollectionItem;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.NetworkException;

import java.util.List;

/**
 * Results of collection writes. Upload results carry both the collection and the UploadRecord,
 * which ties each result to the file sent. Member updates pass users and groups as separate lists.
 */
public interface ICollectionOperateView {
    /**
     * 收集创建成功
     *
     * @param collection
     */
    void onCollectionCreated(Collection collection);

    /**
     * 收集更新成功
     *
     * @param collection
     */
    void onCollectionUpdated(Collection collection);


    /**
     * 提交文件
     *
     * @param collection
     * @param record
     * @param newItem
     */
    void onUploadSuccess(Collection collection, UploadRecord record, CollectionItem newItem);

    /**
     * 提交文件失败
     *
     * @param collection
     * @param record
     */
    void onUploadFailed(Collection collection, UploadRecord record, NetworkException error);

    /**
     * 提交联系人
     *
     * @param actor
     */
    void onActorAdded(CollectionActor actor);


    /**
     * 更新联系人集合
     *
     * @param addedActors
     * @param collection
     */
    void onActorsUpdated(List<CollectionActor> addedActors,List<CollectionActor> deletedActors, Collection collection);


    /**
     * 操作失败
     *
     * @param error
     */
    void onOperateError(NetworkException error);

}
