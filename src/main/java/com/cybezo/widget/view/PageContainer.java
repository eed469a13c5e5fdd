/*
 * Shows either its content children or one of three status pages, picked by the loading, error and
 * empty flags. Pages come from children with the page ids when inflation finishes, from the
 * setters, or are made on demand: a centred progress bar for loading and a centred text for error.
 * Each change of a flag, a page or the set of children runs updatePages, which sets the visibility
 * of every child. attachAdapter drives the empty flag from an adapter's data changes.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.mingyuan.R;

/**
 * Holds a page's content and shows, in its place, one of three pages: the loading page while
 * loading, else the error page after an error, else the empty page while there is nothing to show
 * (and an empty page is set). A child declared with the id page_loading, page_error or page_empty
 * is that page; every other child is content.
 */
public class PageContainer extends FrameLayout {
    private View loadingPage;
    private View errorPage;
    private View emptyPage;
    private boolean loading;
    private boolean error;
    private boolean empty;

    public PageContainer(Context context) {
        this(context, null);
    }

    public PageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A page set in code before inflation finishes stays when no child carries its id.
        loadingPage = findPage(R.id.page_loading, loadingPage);
        errorPage = findPage(R.id.page_error, errorPage);
        emptyPage = findPage(R.id.page_empty, emptyPage);
        updatePages();
    }

    private View findPage(int id, View page) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return page;
    }

    /**
     * The old page is taken out of the view tree, so each kind has at most one page from these
     * setters.
     */
    private View replacePage(View oldPage, View newPage) {
        if (oldPage != null) {
            removeView(oldPage);
        }
        if (newPage != null) {
            // Without layout params, a page fills the container.
            if (newPage.getLayoutParams() == null) {
                newPage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            addView(newPage);
        }
        return newPage;
    }

    public void setLoadingPage(View page) {
        loadingPage = replacePage(loadingPage, page);
        updatePages();
    }

    public void setEmptyPage(View page) {
        emptyPage = replacePage(emptyPage, page);
        updatePages();
    }

    public View getErrorPage() {
        if (errorPage == null) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(R.string.page_load_failed);
            errorPage = replacePage(null, text);
            updatePages();
        }
        return errorPage;
    }

    public void setIsLoading(boolean loading) {
        this.loading = loading;
        if (loading && loadingPage == null) {
            ProgressBar progress = new ProgressBar(getContext());
            loadingPage = replacePage(null, progress);
            ((LayoutParams) progress.getLayoutParams()).gravity = Gravity.CENTER;
            progress.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            progress.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
        updatePages();
    }

    public void setIsError(boolean error) {
        this.error = error;
        if (error) {
            // Makes the default error page if none exists yet, so an error always has a page to
            // show.
            getErrorPage();
        }
        updatePages();
    }

    public void setIsEmpty(boolean empty) {
        this.empty = empty;
        updatePages();
    }

    /**
     * From now on the empty page follows the adapter: empty while it has no rows, or, for an
     * EmptyableListDelegationAdapter, while its isEmpty says so.
     */
    public void attachAdapter(final RecyclerView.Adapter adapter) {
        // Only full changes, inserts and removals update the flag; range changes and moves keep
        // the earlier empty state.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setIsEmpty(isAdapterEmpty(adapter));
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });
        // Sets the flag at once, since the adapter may already hold rows or be empty.
        setIsEmpty(isAdapterEmpty(adapter));
    }

    private static boolean isAdapterEmpty(RecyclerView.Adapter adapter) {
        return adapter instanceof EmptyableListDelegationAdapter ? ((EmptyableListDelegationAdapter) adapter).isEmpty() : adapter.getItemCount() == 0;
    }

    private void updatePages() {
        // Loading wins over error, and error over empty: with loading and error both true, only
        // the loading page shows. A flag whose page is null gives null here, so the content stays
        // visible.
        View shown = loading ? loadingPage : error ? errorPage : empty ? emptyPage : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean page = child == loadingPage || child == errorPage || child == emptyPage;
            // While a page is shown, all content is gone; with none shown, content is visible and
            // every page is gone.
            boolean visible = page ? child == shown : shown == null;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        updatePages();
    }
}
