package com.cybezo.network;

import com.bridemex.ServiceConfig;
import com.cybezo.model.DataTypes;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.NetParams;

/**
 * The server's searches, run on the calling (worker) thread.
 */
public class SearchRequestManager {
    public static final int ITEMS_PER_PAGE = 20;

    /**
     * One page (from 1) of the files and folders whose name holds the keywords, inside the folder's
     * tree (folderId -1: everywhere).
     */
    public static DataTypes.SearchResultBundle searchFiles(String keywords, int page, long folderId) throws NetworkException {
        return NetEngine.getInstance().request(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/search/files")
                .param("keywords", keywords).param("page_number", page).param("items_per_page", ITEMS_PER_PAGE)
                .param("folder_id", folderId).responseClass(DataTypes.SearchResultBundle.class).build()).execute();
    }

    public static DataTypes.DepartmentSearchBundle searchDepartments(String keywords) throws NetworkException {
        return NetEngine.getInstance().request(NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/search/departments")
                .param("keywords", keywords).responseClass(DataTypes.DepartmentSearchBundle.class).build()).execute();
    }
}
