package com.cybezo.collection.view;

import com.cybezo.model.DataTypes;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.collection.CollectionActor;

import java.util.List;

public interface ICollectionInfoView {
    /**
     * 显示收集信息
     *
     * @param collection
     */
    void showCollectionInfo(Collection collection);

    /**
     * 显示成员
     *
     * @param users
     */
    void showActors(List<CollectionActor> users, List<CollectionActor> groups);


    /**
     * totalReceiver comes separately from users, so it need not equal the list size.
     */
    void showActorsWithItems(int totalReceiver, List<DataTypes.ActorWithItems> users);

    /**
     * 显示成员文件
     *
     * @param actors
     */
    void showActorWithItems(DataTypes.ActorWithItems actors);
}
