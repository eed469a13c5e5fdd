/*
 * Shows one page of a member picker and keeps it in step with its presenter. onCreate creates the
 * presenter and, depending on shouldLoadOnCreate, starts the load at once or waits for
 * onViewReady. Results come back through showMembers and showLoadFailed. showMembers caches the
 * list, so a view built later shows it again. Ticks are stored in SelectManager under this
 * fragment, and the row delegates reach them through the three contact helpers. When the base
 * class gives no title bar, onCreateView wraps the list in a bar of the page's own.
 */
package com.cybezo.contacts.addcontact.common;

import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.Blankpage;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.mingyuan.R;
import com.cybezo.network.NetworkException;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a member picker: a search row (when the presenter has a search hint), the header rows of the subclass, then the entries
 * that the presenter loads, sorted. Ticks are kept by the host's SelectManager for this page; the
 * title bar (the host's, or the page's own on a host without one) confirms them through the host
 * (IColleagueSelectManageView).
 */
public abstract class MemberSelectListFragmentV2<T extends Serializable> extends BaseFragment implements IMemberSelectView<T> {
    /**
     * Filled by ViewBinder.bind in onCreateView and null before it; showMembers and showLoadFailed
     * test adapter to tell whether these exist yet.
     */
    @ViewBind(id = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(id = R.id.page_content)
    PageContainer pageContainer;

    /** The page's own title bar, on a host without one. */
    private ActionLayoutManager ownActionLayout;
    /**
     * Set in onCreate, before onCreateView, which needs it for setupAdapter.
     */
    protected AddMemberPresenter<T> presenter;
    /**
     * Null until onCreateView runs, so a load result that comes first is only cached.
     */
    protected ListDelegationAdapter<Serializable> adapter;
    /** The entries last loaded, shown again when the page's view is made anew. */
    private List<T> members;

    /**
     * Called once per onCreate; the subclasses shown pass this fragment to the presenter as both
     * page and view.
     */
    public abstract AddMemberPresenter<T> createPresenter();

    /**
     * True: the entries are asked for as the page is created; false: once its view is ready.
     */
    public boolean shouldLoadOnCreate() {
        return true;
    }

    /**
     * Rows shown above the entries; items holds the search row, if any, at index 0.
     */
    public void addHeaderElements(List<Serializable> items) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // With the default true, the result can arrive before the view exists; showMembers then
        // only stores it in members.
        if (shouldLoadOnCreate()) {
            presenter.load();
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        ViewBinder.bind(this, view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        adapter = new ListDelegationAdapter<>();
        // The presenter registers the row delegates, so it decides which item types this page can
        // draw.
        presenter.setupAdapter(adapter);
        recyclerView.setAdapter(adapter);
        // A pull reloads through the presenter; the spinner stops in showMembers or
        // showLoadFailed.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.load();
            }
        });
        pageContainer.setEmptyPage(Blankpage.create(getActivity(), getString(R.string.current_list_empty)));
        // Loading state until a result arrives; when members is already cached, the next call
        // clears it at once.
        pageContainer.setIsLoading(true);
        // Replays a list that was loaded before this view existed, or shown in an earlier view of
        // this fragment.
        if (members != null) {
            showMembers(members);
        }
        // With a bar from the base class, the bare list is returned and ownActionLayout stays
        // null.
        if (super.getActionLayoutManager() != null) {
            return view;
        }
        // Otherwise the list goes inside action_content of a layout with its own bar area, and the
        // bar is filled at once by initActionLayout.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.activity_action_bar, null);
        ((ViewGroup) root.findViewById(R.id.action_content)).addView(view);
        ownActionLayout = new ActionLayoutManager(getActivity(), (ViewGroup) root.findViewById(R.id.actionbar_area));
        ownActionLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        initActionLayout(ownActionLayout);
        return root;
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        // Prefers the base class's bar; before onCreateView on a host without one, this returns
        // null.
        ActionLayoutManager manager = super.getActionLayoutManager();
        return manager != null ? manager : ownActionLayout;
    }

    @Override
    public void onViewReady(boolean isVisibleToUser, Bundle savedInstanceState) {
        super.onViewReady(isVisibleToUser, savedInstanceState);
        // Loads here only when onCreate did not, so each page creation starts a single load from
        // one of the two points.
        if (!shouldLoadOnCreate()) {
            presenter.load();
        }
    }

    @Override
    public void showMembers(List<T> members) {
        // Stored before the adapter check so onCreateView can replay it.
        this.members = members;
        if (adapter == null) {
            return;
        }
        List<Serializable> items = new ArrayList<>();
        // Example: a hint, one header row from the subclass and 3 entries give 5 rows, with the
        // search row first; both subclasses shown return a null hint, so they get no search row.
        if (presenter.getHint() != null) {
            items.add(new SearchElement(presenter.getHint()));
        }
        addHeaderElements(items);
        // The entries arrive already sorted by the presenter and follow every header row.
        items.addAll(members);
        adapter.setItems(items);
        refreshLayout.setRefreshing(false);
        pageContainer.setIsLoading(false);
        // The empty page shows only when there is no search row, no header row and no entry; a
        // search row alone keeps the list visible.
        pageContainer.setIsEmpty(items.isEmpty());
    }

    @Override
    public void showLoadFailed(NetworkException exception) {
        // With no view yet, the failure is dropped, handleException included, and nothing is
        // cached for a later view.
        if (adapter == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        pageContainer.setIsLoading(false);
        pageContainer.setIsError(true);
        handleException(exception);
    }

    @Override
    public void initActionLayout(ActionLayoutManager bar) {
        // The ticked items decide both the confirm button's text and whether it can be pressed.
        List<Serializable> selected = SelectManager.getSelectedItems(this, true);
        StringBuilder rightText = new StringBuilder(getString(R.string.add));
        if (!selected.isEmpty()) {
            // Example: 3 ticked items give the add text followed by en_bracket formatted with "3";
            // with none ticked, the plain text shows and the button is disabled.
            rightText.append(getString(R.string.en_bracket, String.valueOf(selected.size())));
        }
        bar.setParams(ActionLayoutManager.Params.builder()
                .setTitle(presenter.getTitle(getActivity()))
                .setLeftText(getString(R.string.cancel))
                .setRightText(rightText.toString())
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getSelectManageView casts the activity, so the host activity must
                        // implement IColleagueSelectManageView, or this throws ClassCastException.
                        getSelectManageView().onSelectConfirmed();
                    }
                })
                .setRightEnabled(!selected.isEmpty())
                .build());
    }

    /**
     * Ticks live in SelectManager under this fragment, not in the adapter or the items, so they
     * survive rebinding and reloads.
     */
    public void setContactSelected(T item, boolean selected) {
        SelectManager.setSelected(this, item, selected);
    }

    public boolean isContactSelected(T item) {
        return SelectManager.isSelected(this, item);
    }

    public boolean isContactSelectable(T item) {
        return SelectManager.isSelectable(this, item);
    }

    public IColleagueSelectManageView getSelectManageView() {
        return (IColleagueSelectManageView) getActivity();
    }

    public BasePageInterface getPage() {
        return this;
    }
}
