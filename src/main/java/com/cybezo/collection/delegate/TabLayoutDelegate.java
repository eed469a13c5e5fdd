/*
 * Shows a row of tabs whose titles come from an ArrayList item in the list. On the first bind it
 * adds one TabItem per title. Every bind then sets the tab texts and, if a listener was given
 * through setTabClickListener, reports tab selections to it. The listener must be set on the
 * delegate before the row is bound to take effect for that bind.
 */
package com.cybezo.collection.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.design.widget.TabItem;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.mingyuan.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.ArrayList;
import java.util.List;

public class TabLayoutDelegate extends ListAdapterDelegate {

    Context context;
    private TabLayoutDelegate.OnTabClickListener tabClickListener;

    public TabLayoutDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TabLayoutDelegate.ViewHolder(this, LayoutInflater.from(context).inflate(R.layout.layout_tab, parent, false));
    }

    public void setTabClickListener(TabLayoutDelegate.OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * 显示tab
     *
     * @param titles
     * @param position
     * @param holder
     * @param payLoads
     */
    protected void bindTabs(final ArrayList<String> titles, int position, RecyclerView.ViewHolder holder, List<Object> payLoads) {
        TabLayoutDelegate.ViewHolder tabHolder = (TabLayoutDelegate.ViewHolder) holder;
        tabHolder.bindTitles(titles);
        // When no listener is set, a listener attached to this holder by an earlier bind stays in
        // place.
        if (tabClickListener != null) {
            tabHolder.setTabClickListener(tabClickListener);
        }
    }

    @Override
    public boolean matchesDataType(Object data) {
        // Any ArrayList matches, whatever its element type, and onBindItem then treats it as a
        // list of String titles.
        return data instanceof ArrayList;
    }

    @Override
    protected void onBindItem(Object data, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindTabs((ArrayList<String>) data, position, holder, payloads);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @ViewBind(id = R.id.tab_layout)
        private TabLayout tabLayout;
        @ViewBind(id = R.id.divider)
        View divider;


        final TabLayoutDelegate delegate;

        public ViewHolder(TabLayoutDelegate delegate, View view) {
            super(view);
            this.delegate = delegate;
            ViewBinder.bind(this, view);
        }

        public void setTabClickListener(final TabLayoutDelegate.OnTabClickListener listener) {
            // Clearing first keeps repeated binds of a recycled holder from stacking several
            // listeners.
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Only a new selection is reported, passing the tab position along with the
                    // divider view; unselect and reselect do nothing.
                    listener.onTabClick(tab.getPosition(), tab, divider);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }

        public void bindTitles(ArrayList<String> titles) {
            // Tabs are created only when the layout has none, so the title count on the first bind
            // sets the tab count for this holder.
            if (tabLayout.getTabCount() == 0) {
                for (int i = 0; i < titles.size(); i++) {
                    TabItem item = new TabItem(delegate.context);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tabLayout.addView(item, params);
                }
            }
            for (int i = 0; i < titles.size(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Titles beyond the existing tab count get a null tab and are skipped; tabs beyond
                // the title count keep their old text.
                if (tab != null) {
                    tab.setText(titles.get(i));
                }
            }
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int position, TabLayout.Tab tab, View divider);
    }
}
