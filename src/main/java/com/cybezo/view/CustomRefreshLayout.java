package com.cybezo.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull to refresh, and load more: when the list inside (the first RecyclerView among its
 * descendants) is scrolled or laid out to its last row while loading more is enabled and nothing
 * is loading or refreshing, it turns loading on and asks the OnLoadListener for more. The page
 * turns loading off when the rows arrive.
 */
public class CustomRefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    private boolean loadEnable;
    private boolean loading;
    private RecyclerView list;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && isAtLastRow(recyclerView)) {
                loadMore();
            }
        }
    };

    public CustomRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    private static boolean isAtLastRow(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager instanceof LinearLayoutManager && recyclerView.getAdapter() != null
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 1;
    }

    private void loadMore() {
        if (loadEnable && !loading && !isRefreshing() && onLoadListener != null) {
            setLoading(true);
            onLoadListener.onLoad();
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RecyclerView found = null;
        for (int i = 0; i < getChildCount() && found == null; i++) {
            found = findList(getChildAt(i));
        }
        if (found != list) {
            if (list != null) {
                list.removeOnScrollListener(scrollListener);
            }
            list = found;
            if (list != null) {
                list.addOnScrollListener(scrollListener);
            }
        }
        // A list whose end shows without a scroll (its rows fit) loads on too.
        if (list != null && isAtLastRow(list)) {
            loadMore();
        }
    }

    /**
     * The list decides, wherever it sits inside: a pull refreshes only at its top.
     */
    @Override
    public boolean canChildScrollUp() {
        if (list != null && list.isShown()) {
            return list.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
