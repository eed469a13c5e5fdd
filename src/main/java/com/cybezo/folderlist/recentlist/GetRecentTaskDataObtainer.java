package com.cybezo.folderlist.recentlist;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.RecentItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.RecentItemApi;
import com.cybezo.network.scene.NetEngine;

import java.util.List;

/**
 * Loads the files the user used lately, at most count of them, the latest first. The device keeps
 * no copy of them: asked to load from the library first, the page is handed null at once (it shows
 * that the list is coming), and then the server's list.
 */
public abstract class GetRecentTaskDataObtainer extends TaskDataObtainer {
    private final int count;

    public GetRecentTaskDataObtainer(BasePageInterface page, int count) {
        super(page);
        this.count = count;
    }

    /**
     * A list arrived (null: none yet, or the server could not be asked); success tells whether it is
     * the server's.
     */
    public abstract void onLoaded(boolean success, List<RecentItem> items);

    public void load(boolean fromLibrary, boolean fromNetwork) {
        refreshData(fromLibrary, fromNetwork);
    }

    @Override
    public Object loadFromLibrary() {
        return null;
    }

    @Override
    public Object loadFromNetwork() {
        try {
            DataTypes.RecentItemsResponse response = NetEngine.getInstance().request(RecentItemApi.getRecentItems(count)).execute();
            return response != null ? response.items : null;
        } catch (NetworkException e) {
            handleException(e);
            return null;
        }
    }

    @Override
    public void onDataReceived(boolean isLocal, Object data) {
        onLoaded(!isLocal && data != null, (List<RecentItem>) data);
    }
}
