/*
 * Lists the folders an external enterprise's people share with the user, reusing the folder page's
 * loading and menus with its own rows, title and server request. The parent's onCreate sets
 * spaceType and calls createDataObtainer before this class's onCreate fills folder, so the request
 * reads the enterprise from spaceType.
 */
package com.cybezo.folderlist.folderpage;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.os.Bundle;

import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;

import java.util.ArrayList;

/**
 * The top of an external enterprise's space (its spaceLocation argument): the folders its people
 * share with the user. The list's rows come from setupAdapter.
 */
public class CollabExternalFolderFragment extends FolderFileListFragment {
    /**
     * Whose space this is.
     */
    protected DataTypes.ExternalCoactor folder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // spaceType comes from super.onCreate; as getRootSpaceType is not overridden, it is null
        // here unless a spaceLocation or folder argument was given.
        folder = new DataTypes.ExternalCoactor();
        folder.enterprise = spaceType.enterprise;
        folder.user = spaceType.user;
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
    }

    @Override
    protected FileListAdapterNew initAdapter() {
        FileListAdapterNew adapter = super.initAdapter();
        setupAdapter(adapter);
        return adapter;
    }

    /**
     * Adds the delegates of the list's rows: the files and folders.
     */
    protected void setupAdapter(ListDelegationAdapter adapter) {
        ArrayList<AdapterDelegate> delegates = new ArrayList<>();
        // The parent's addDelegates, since this class's override adds none: the file and folder
        // row delegate is the only one added.
        super.addDelegates(delegates);
        for (AdapterDelegate delegate : delegates) {
            adapter.addDelegate(delegate);
        }
    }

    /**
     * The search row's delegate.
     */
    protected SearchElementDelegate createSearchDelegate() {
        return new SearchElementDelegate(getContext());
    }

    @Override
    public String getTitle() {
        return folder.getName();
    }

    @Override
    protected FolderDataObtainer createDataObtainer(long id) {
        return new PageDataObtainer(id) {
            @Override
            protected DataTypes.BaseItems fetchItems(long folderId, String spaceType, int offset, int pageSize) throws NetworkException {
                // this.spaceType is the obtainer's field, not the String parameter; only the
                // enterprise id, offset and pageSize are sent, and execute() waits for the answer.
                return NetEngine.getInstance().request(FileFolderApi.getExternalItems(this.spaceType.enterprise.getId(), offset, pageSize)).execute();
            }
        };
    }
}
