/*
 * Trash page for the external version, where the list belongs to one chosen collaborating company.
 * The presenter's background task fills coactors through setCoactors and reads the selection
 * through getSelectedTypeId, which defaults to the first company. onItemsUpdated then rebuilds the
 * adapter on the UI thread, with a title row naming the company followed by its items. Tapping the
 * title row, or the task finding the selection gone, opens a chooser whose pick updates
 * selectedCoactor and reloads. coactors and selectedCoactor are shared between threads, so the
 * code that touches them synchronizes on the fragment.
 */
package com.cybezo.folderlist.trash;

import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.common.Blankpage;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.folderlist.trash.view.ITrashExternalView;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.widget.ViewBinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 外部版本的trash
 */
public class TrashExternalFragment extends TrashBaseFragment implements ITrashExternalView {
    /**
     * Created in onCreate, so loadData must not run before it.
     */
    private TrashExternalFragment$TrashPresenter trashPresenter;
    /**
     * The company list for the chooser. setCoactors refills this same instance on the loading
     * thread, and menu positions in TrashExternalFragment$6 index straight into it, so its readers
     * and writers hold the fragment's lock.
     */
    final List<DataTypes.ExternalCoactor> coactors = new ArrayList<>();
    /**
     * The company whose trash is shown. It is null until getSelectedTypeId picks one, and it goes
     * back to null when the company list comes back empty.
     */
    DataTypes.ExternalCoactor selectedCoactor;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticky_recyclerview_loading_layout, null);
        ViewBinder.bind(this, view);
        // initViews relies on the views bound just above.
        initViews();
        return view;
    }

    @Override
    protected void setupDelegates(ListDelegationAdapter adapter) {
        super.setupDelegates(adapter);
        TitleElementDelegate titleElementDelegate = new TitleElementDelegate(getContext());
        titleElementDelegate.setItemClickListener(new TrashExternalFragment$5(this));
        adapter.addDelegate(titleElementDelegate);
    }

    @Override
    protected void loadData(boolean loading, boolean loadTrashData) {
        trashPresenter.loadTrash(loading, loadTrashData);
    }

    /**
     * Synchronized so the menu is built from a steady company list and selection, with the current
     * company passed in for the menu to mark.
     */
    final synchronized void showCompanySelectDialog() {
        BottomSlidingNewDialog bottomSlidingNewDialog = new SlidingMenuFactory(getContext())
                .createExternalCoactorMenu(coactors, selectedCoactor);
        bottomSlidingNewDialog.setOnMenuItemClickListener(new TrashExternalFragment$6(this));
        bottomSlidingNewDialog.show(getBaseActivity(), "trash_coactor_select_dialog");

    }

    @Override
    public void onItemsUpdated(final List<BaseItem> items) {
        // This is called from the background task, so the rebuild is posted to the UI thread and
        // done under the fragment's lock.
        runOnUiThread(new Runnable() {
        @Override
        public void run() {
        synchronized (TrashExternalFragment.this) {
        // A load that finishes after the page has closed leaves the adapter untouched.
        if (!isPageClosed()) {
            List serializables = new ArrayList<>();
            // With no company selected, the adapter gets an empty list and any items are dropped,
            // which the adapter's isEmpty counts as empty.
            if (selectedCoactor != null) {
                TitleElement headElement = new TitleElement(selectedCoactor.getName());
                // The see-more text and down arrow appear only when there is another company to
                // switch to: 2 companies show them, 1 does not.
                if (coactors.size() > 1) {
                    headElement.actionText = getString(R.string.see_more_company);
                    headElement.arrowDirection = TitleElement.ArrowDirection.down;
                }
                serializables.add(headElement);
                if (items != null) {
                    serializables.addAll(items);
                }
            }
            // Example: company A with 3 items gives 4 rows with the title first, and isEmpty then
            // reports false.
            adapter.setItems(serializables);
        }
        }
        }
        });
    }

    @Override
    protected void initViews() {
        // Swipe refresh reloads with trash data and loading false.
        refreshLayout.setOnRefreshListener(new TrashExternalFragment$1(this));
        adapter = createAdapter();

        // The adapter doubles as the sticky-header handler, so it must be created before this
        // layout manager.
        TrashExternalFragment$2 layoutManager = new TrashExternalFragment$2(this, getActivity(), adapter);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        pageContainer.attachAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.create(getContext(), R.drawable.vector_blank_no_file_folder
                , getString(R.string.blank_file_folder)));
        // Delegates are added after the adapter is wired in, and the title-row delegate is among
        // them.
        setupDelegates(adapter);

        // From here on, each reset, insertion or removal in the list refreshes the page actions.
        adapter.registerAdapterDataObserver(new TrashExternalFragment$3(this));
    }

    @Override
    protected EmptyableListDelegationAdapter<Serializable> createAdapter() {
        return new TrashExternalFragment$4(this);
    }

    @Override
    public synchronized void setCoactors(List<DataTypes.ExternalCoactor> coactors) {
        // The field is final, so the list is cleared and refilled in place; null input leaves it
        // empty.
        this.coactors.clear();
        if (coactors != null) {
            this.coactors.addAll(coactors);
        }
        // An empty list drops the selection. A non-empty list keeps it even when the selected
        // company is not in it, which the task then detects by typeId.
        if (this.coactors.isEmpty()) {
            this.selectedCoactor = null;
        }
    }

    @Override
    public synchronized String getSelectedTypeId() {
        // The first call after companies arrive defaults to the first one: with [A, B] and nothing
        // chosen, A is selected.
        if (selectedCoactor == null && !coactors.isEmpty()) {
            selectedCoactor = coactors.get(0);
        }
        if (selectedCoactor != null) {
            String typeId = selectedCoactor.getTypeId();
            // An empty typeId counts as none, so the task clears the list instead of fetching.
            if (!TextUtils.isEmpty(typeId)) {
                return typeId;
            }
        }
        return null;
    }

    @Override
    public void onChooseCompany() {
        showCompanySelectDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment serves as both page and view for the presenter.
        trashPresenter = new TrashExternalFragment$TrashPresenter(this, this);
    }
}
