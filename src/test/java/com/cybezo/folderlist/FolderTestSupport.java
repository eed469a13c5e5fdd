package com.cybezo.folderlist;

import android.content.Context;

import com.cybezo.coredata.CoreDataManager;
import com.cybezo.json.JSON;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.ServerTestSupport;

import server.Store;
import server.StubServer;

/**
 * The app as its start leaves it (the item JSON adapter, the database), with the replacement
 * server, and a user logged in.
 */
public class FolderTestSupport {

    public static StubServer startLoggedIn(Context context, String account, String password) throws Exception {
        JSON.registerAdapter(BaseItem.class, new BaseItem.BaseItemJsonDeserializer());
        CoreDataManager.init(context);
        StubServer server = ServerTestSupport.startServer(context);
        ServerTestSupport.logIn(context, account, password);
        return server;
    }

    /** Puts a file into a folder of the server's store. */
    public static Store.Item addFile(StubServer server, long id, long folderId, String name, long size, long modifiedAt) {
        Store.Item file = new Store.Item();
        file.id = id;
        file.type = "file";
        file.name = name;
        file.size = size;
        file.parent_folder_id = folderId;
        file.owner_id = 1;
        file.created_at = modifiedAt;
        file.modified_at = modifiedAt;
        synchronized (server.getStore()) {
            server.getStore().items.put("file_" + id, file);
        }
        return file;
    }
}
