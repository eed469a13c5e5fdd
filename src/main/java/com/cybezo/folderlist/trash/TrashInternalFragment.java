/*
 * Trash page for the internal version, showing a single list with no company selection. onCreate
 * creates the presenter; initViews wires refresh, the list, the empty page and the action
 * observer; loadData hands each request to the presenter's background task.
 */
package com.cybezo.folderlist.trash;

import adapterdelegates.ListDividerItemDecoration;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.cybezo.common.Blankpage;
import com.cybezo.mingyuan.R;

/**
 * 内部版本的trash
 */

public class TrashInternalFragment extends TrashBaseFragment {
    /**
     * Set in onCreate, and loadData relies on it.
     */
    private TrashInternalFragment$TrashPresenter trashPresenter;

    @Override
    protected void loadData(boolean loading, boolean loadTrashData) {
        trashPresenter.loadTrash(loading, loadTrashData);
    }

    @Override
    protected void initViews() {
        refreshLayout.setOnRefreshListener(new TrashInternalFragment$1(this));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created before it is attached to the list and to the page container.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        pageContainer.attachAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.create(getContext(), R.drawable.vector_blank_no_file_folder
                , getString(R.string.blank_file_folder)));
        // Only the base class delegates are used here, so there is no title row as on the external
        // page.
        setupDelegates(adapter);

        adapter.registerAdapterDataObserver(new TrashInternalFragment$2(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is passed as itself, as the page and as the view.
        trashPresenter = new TrashInternalFragment$TrashPresenter(this ,this, this);
    }
}
