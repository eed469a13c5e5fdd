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
     * @param finishedActors
     */
    void showActors(List<CollectionActor> finishedActors, List<CollectionActor> unfinishedActors);


    /**
     * currentPage is the page that items belong to, so it need not equal the list size.
     */
    void showActorsWithItems(int currentPage, List<DataTypes.ActorWithItems> items);

    /**
     * 显示成员文件
     *
     * @param actors
     */
    void showActorWithItems(DataTypes.ActorWithItems actors);
}
