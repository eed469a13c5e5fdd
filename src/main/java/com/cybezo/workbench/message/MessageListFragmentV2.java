/*
 * Shows the user's messages in a RecyclerView, headed by a search row and a title row whose action
 * opens a type filter. MessageListPresenter loads messages for the current messageType and calls
 * back showMessages, finishRefresh, onMessageChanged and onMessageAdded; each of these routes its
 * adapter change through the UI thread. onCreate builds the presenter and registers for EventBus,
 * onCreateView binds views and builds the adapter, and becoming visible, pull-to-refresh, a filter
 * change or an add event each trigger a reload. messageType is shared state: the filter changes
 * it, and showMessages drops results for any other type.
 */
package com.cybezo.workbench.message;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBean;
import com.cybezo.common.UserGuide;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.mingyuan.R;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.workbench.message.delegate.CollabMessageDelegate;
import com.cybezo.workbench.message.delegate.CollectionMessageDelegate;
import com.cybezo.workbench.message.delegate.CommentMessageDelegate;
import com.cybezo.workbench.message.delegate.FollowMessageDelegate;
import com.cybezo.workbench.message.delegate.ReviewMessageDelegate;
import com.cybezo.workbench.message.delegate.ShareMessageDelegate;
import com.cybezo.workbench.message.manager.MessageEvent;
import com.cybezo.workbench.message.presenter.MessageListPresenter;
import com.cybezo.workbench.message.view.IMessageListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListFragmentV2 extends BaseFragment implements IMessageListView {

    /**
     * Fields below are filled by ViewBinder.bind from the inflated layout, so they are null until
     * onCreateView runs.
     */
    @ViewBind(id = R.id.page_content)
    PageContainer pageContainer;
    @ViewBind(id = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;

    ListDelegationAdapter<Serializable> adapter;

    /**
     * Current filter; starts at all and is changed only by the filter dialog.
     */
    MessageType messageType = MessageType.all;
    MessageListPresenter presenter;

    private void initViews() {
        // Pull-to-refresh reloads the current type with false as the second argument, while
        // visibility and filter reloads pass true and also call showLoading first.
        refreshLayout.setOnRefreshListener(new CustomRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadMessages(messageType, false, true);
            }
        });
        final FragmentActivity activity = getActivity();
        adapter = new ListDelegationAdapter<Serializable>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addItemDecoration(new ListDividerItemDecoration(activity));

        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(activity);
        // Runs on the IME search action or an Enter key; empty text is ignored, otherwise the
        // search page opens and the field is cleared. Returning true in every case consumes the
        // event.
        searchElementDelegate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if ((actionId == EditorInfo.IME_ACTION_SEARCH ||
                        keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String searchText = textView.getText().toString();
                    if (!TextUtils.isEmpty(searchText)) {
                        CybezoRedirector.toSearchPage(getActivity(), searchText);
                        textView.setText("");
                    }
                }
                return true;
            }
        });
        // All six message delegates share the same item click and swipe menu listeners, so those
        // listeners must be initialized before initViews runs, which field initializers guarantee.
        CommentMessageDelegate commentMessageDelegate = new CommentMessageDelegate(activity);
        commentMessageDelegate.setItemClickListener(itemClickListener);
        commentMessageDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);

        ReviewMessageDelegate reviewMessageDelegate = new ReviewMessageDelegate(activity);
        reviewMessageDelegate.setItemClickListener(itemClickListener);
        reviewMessageDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);

        ShareMessageDelegate shareMessageDelegate = new ShareMessageDelegate(activity);
        shareMessageDelegate.setItemClickListener(itemClickListener);
        shareMessageDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);

        CollabMessageDelegate collabMessageDelegate = new CollabMessageDelegate(activity);
        collabMessageDelegate.setItemClickListener(itemClickListener);
        collabMessageDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);

        FollowMessageDelegate followMessageDelegate = new FollowMessageDelegate(activity);
        followMessageDelegate.setItemClickListener(itemClickListener);
        followMessageDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);

        CollectionMessageDelegate collectionMessageDelegate = new CollectionMessageDelegate(activity);
        collectionMessageDelegate.setItemClickListener(itemClickListener);
        collectionMessageDelegate.setOnSwipeMenuClickListener(swipeMenuClickListener);

        adapter.addDelegate(commentMessageDelegate);
        adapter.addDelegate(reviewMessageDelegate);
        adapter.addDelegate(shareMessageDelegate);
        adapter.addDelegate(collabMessageDelegate);
        adapter.addDelegate(followMessageDelegate);
        adapter.addDelegate(collectionMessageDelegate);
        adapter.addDelegate(searchElementDelegate);

        TitleElementDelegate titleElementTypeDelegate = new TitleElementDelegate(activity);
        // The title row's action text opens the filter dialog; the clicked element and position
        // are not used.
        titleElementTypeDelegate.setOnActionClickListener(new ItemClickListener<TitleElement>() {
            @Override
            public void onItemClick(View view, TitleElement item, int position) {
                showFilterDialog();
            }
        });
        adapter.addDelegate(titleElementTypeDelegate);
        recyclerView.setAdapter(adapter);
        // The container is given an empty page and watches the adapter, so an empty list shows the
        // no-message blank page.
        pageContainer.setEmptyPage(Blankpage.create(activity, R.drawable.vector_blank_no_message, getString(R.string.empty_message)));
        pageContainer.attachAdapter(adapter);
    }


    /**
     * A tapped message is handed to the presenter to open.
     */
    private ItemClickListener<Message> itemClickListener = new ItemClickListener<Message>() {
        @Override
        public void onItemClick(View view, Message data, int position) {
            presenter.openMessage(data);
        }
    };

    private OnSwipeMenuClickListener<Message> swipeMenuClickListener = new OnSwipeMenuClickListener<Message>() {
        @Override
        public void onMenuClick(View v, String text, Message item, int adapterPosition) {
            // A null button is ignored, and ids other than the three below do nothing.
            if (v == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_mark_as_read:
                    presenter.markAsRead(item);
                    break;
                case R.id.menu_mark_as_unread:
                    presenter.markAsUnread(item);
                    break;
                case R.id.btn_delete:
                    presenter.deleteMessage(item);
                    break;
            }
        }
    };

    final void showFilterDialog() {
        // The dialog is built with the current type, and the chosen type is recovered by comparing
        // the menu text against the string resources.
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getActivity()).createMessageFilterMenu(messageType);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean item, View view, int position) {
                // Text matching none of the resources falls back to all. Example: with messageType
                // all, picking the comment entry gives comment, which differs, so the list is
                // cleared and reloaded; picking the all entry again reloads nothing.
                MessageType type = MessageType.all;
                if (getString(R.string.menu_all_message).equals(item.text)) {
                    type = MessageType.all;
                } else if (getString(R.string.menu_comment_message).equals(item.text)) {
                    type = MessageType.comment;
                } else if (getString(R.string.menu_share_message).equals(item.text)) {
                    type = MessageType.share_link;
                } else if (getString(R.string.menu_review_message).equals(item.text)) {
                    type = MessageType.review;
                } else if (getString(R.string.menu_follow_message).equals(item.text)) {
                    type = MessageType.follow;
                } else if (getString(R.string.menu_collab_message).equals(item.text)) {
                    type = MessageType.collab;
                } else if (getString(R.string.menu_collection_message).equals(item.text)) {
                    type = MessageType.process_collection;
                }
                if (!type.equals(messageType)) {
                    messageType = type;
                    showLoading();
                    presenter.loadMessages(messageType, true, true);
                }
                // Tracked on every pick, including picks that keep the same type.
                AnalysisManager.trackEvent(getContext(), EventType.Click_MessageList_Filter);
            }
        });
        dialog.show(getBaseActivity(), "message_filter");
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with no parent; the base fragment decides where the returned view goes.
        View rootView = inflater.inflate(R.layout.sticky_recyclerview_loading_layout, null);
        // Binding must come before initViews, which uses the bound views.
        ViewBinder.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override
    protected String getFragmentTag() {
        return MessageListFragmentV2.class.getSimpleName();
    }


    @Override
    public void onMessageAdded(final IMessageBean messageBean) {
        // The bean is cast to Serializable, so any bean passed here must implement it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addItemToTop((Serializable) messageBean);
            }
        });

    }

    @Override
    public synchronized void showMessages(final MessageType type, boolean cached, final List<Message> items) {
        if (messageType.equals(type)) {
            final List<Serializable> values = new ArrayList<>();
            // The header rows appear when a specific type is filtered, even with no messages, or
            // when type all has at least one message. For all with a null or empty list, values
            // stays empty and the blank page can show.
            if (!messageType.equals(MessageType.all) || (items != null && !items.isEmpty())) {
                values.add(new SearchElement(getString(R.string.search_title_message)));
                TitleElement titleElement = new TitleElement(presenter.getTypeTitle(messageType));
                titleElement.actionText = getString(R.string.fliter_message);
                titleElement.arrowDirection = TitleElement.ArrowDirection.down;
                titleElement.actionTextColor = ContextCompat.getColor(getContext(), R.color.item_title_default);
                values.add(titleElement);

                if (!isPageClosed()) {
                    // After 100 ms, if this is the current tab and the second visible child (the
                    // title row, after the search row) has its operate_text view, the filter guide
                    // is shown anchored to it.
                    getBaseActivity().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView != null && TabLayoutManager.isCurrentTab(MessageListFragmentV2.this) &&
                                    recyclerView.getChildAt(1) != null && recyclerView.getChildAt(1).findViewById(R.id.operate_text) != null
                                    ) {
                                View itemView = recyclerView.getChildAt(1);
                                if (itemView != null) {
                                    View viewFilter = itemView.findViewById(R.id.operate_text);
                                    if (viewFilter != null) {
                                        UserGuide.showMessageFilterGuide(getContext(), viewFilter);
                                    }
                                }
                            }
                        }
                    }, 100);
                }
            }


            // Messages follow the header rows; a null list adds nothing.
            if (items != null && !items.isEmpty()) {
                values.addAll(items);
            }


            // The whole list is replaced on the UI thread, and nothing is posted once the page is
            // closed.
            if (!isPageClosed())

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(values);
                    }
                });
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Bundle params) {
        super.onVisibilityChanged(isVisible, params);
        // Only becoming visible reloads; it also clears the list and shows the loading state.
        if (isVisible) {
            showLoading();
            presenter.loadMessages(messageType, true, true);
        }
    }

    /**
     * Clears the list and turns on the loading state; finishRefresh turns loading off again.
     */
    public void showLoading() {
        if (!isPageClosed()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null list empties the adapter while the loading page shows.
                    adapter.setItems((List<Serializable>) null);
                    pageContainer.setIsLoading(true);
                }
            });
        }
    }

    @Override
    public void onMessageChanged(final IMessageBean messageBean) {
        if (messageBean instanceof Message) {
            // indexOf relies on Message.equals. The row is replaced in place, on the UI thread,
            // and only that position is notified. A message not in the list (index -1) is ignored.
            final List<Serializable> serializables = adapter.getItems();
            final int pos = serializables.indexOf(messageBean);
            if (pos >= 0) {
                final int finalPos = pos;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        serializables.set(finalPos, (Serializable) messageBean);
                        adapter.notifyItemChanged(finalPos);
                    }
                });
            }
        }
    }

    @Override
    public void finishRefresh() {
        if (!isPageClosed()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    pageContainer.setIsLoading(false);
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The presenter exists before onCreateView, so the listeners built in initViews can call
        // it.
        presenter = new MessageListPresenter(this, this);
        // Registration here is paired with unregistering in onDestroy, so events stop once the
        // fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusNotify(MessageEvent event) {
        if (event != null) {
            if (MessageEvent.Type.add.equals(event.getType())) {
                presenter.loadMessages(messageType, true, false);
            }
        }
    }
}
