/*
 * Wraps the views of a share-link list screen. bindViews looks up the icon, name, info and
 * share-count views, the refresh layout, the list, the loading view and the empty page from the
 * root view, and every other method drives one of them. Callers must run bindViews first, because
 * every view field stays null until then and only loadIcon checks for that. The caller attaches
 * the list's layout manager, adapter and refresh and load-more listeners, and calls showLoading
 * before a fetch. It then reports the result through showLinkCount and updateLoadState, which
 * hides the loading view and settles the refresh and load-more state.
 */
package com.cybezo.share.list;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.common.Blankpage;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.view.CustomRefreshLayout.OnLoadListener;

public class ShareLinkListHolder {
    private ImageView iconView;
    private TextView nameText;
    private TextView infoText;
    private TextView shareCountText;
    private CustomRefreshLayout refreshLayout;
    private RecyclerView linkList;
    private View loadingView;
    private FrameLayout emptyPage;
    private Context context;
    private View rootView;

    public ShareLinkListHolder(Context context, View rootView) {
        super();
        this.context = context;
        this.rootView = rootView;
    }

    public void bindViews() {
        iconView = (ImageView) rootView.findViewById(R.id.iv_item_icon);
        nameText = (TextView) rootView.findViewById(R.id.tv_item_name);
        infoText = (TextView) rootView.findViewById(R.id.tv_item_info);
        shareCountText = (TextView) rootView.findViewById(R.id.tv_share_count);
        refreshLayout = (CustomRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        linkList = (RecyclerView) rootView.findViewById(R.id.rl_share_link);
        loadingView = rootView.findViewById(R.id.loading);
        emptyPage = (FrameLayout) rootView.findViewById(R.id.emptypage);
        // A new blank-page view is added on each call, so calling bindViews twice leaves two of
        // them inside the empty page.
        emptyPage.addView(Blankpage.createView(context));
        refreshLayout.setColorSchemeColors(Color.parseColor("#079cda"));

    }

    public void showLinkCount(int count) {
        // Zero links shows the empty page and hides the count. Any other count sets the count text
        // but leaves the empty page as it is, so hiding it is up to hideEmptyPage.
        if (count == 0) {
            showEmptyPage();
            shareCountText.setVisibility(View.GONE);
            return;
        }
        shareCountText.setText(context.getString(R.string.have_create_links_with_count, count));
        shareCountText.setVisibility(View.VISIBLE);
    }

    /**
     * More than one loaded item ends a load-more and any pull-to-refresh; otherwise the
     * pull-to-refresh is ended.
     * Load-more stays enabled only while total exceeds dataSize: for example, 20 of 35 leaves it
     * on, and 35 of 35 turns it off.
     */
    public void updateLoadState(int dataSize, int total) {
        // Hides the view that showLoading made visible, whatever the data size.
        loadingView.setVisibility(View.GONE);
        if (dataSize > 1) {
            refreshLayout.setLoading(false);
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setRefreshing(false);
        }
        refreshLayout.setLoadEnable(total > dataSize);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setupList(LayoutManager layoutManager, Adapter<?> adapter) {
        linkList.setLayoutManager(layoutManager);
        linkList.setAdapter(adapter);
    }

    public void bindItem(BaseItem item) {
        nameText.setText(item.name);
        ItemHolderTools.updateItemDesc(context, item, infoText);
        loadIcon(item);
    }

    public void setLoadListener(OnLoadListener listener) {
        refreshLayout.setOnLoadListener(listener);
    }

    public void setRefreshing(boolean refresh) {
        refreshLayout.setRefreshing(refresh);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void loadIcon(BaseItem item) {
        // The icon is skipped while iconView is null, such as before bindViews has run.
        if (iconView != null) {
            int iconRes = ImageLoaderHelper.getIconResource(FileIconUtils.getIconType(item));
            // Only a FileItem that the icon utility says has a thumbnail gets one, loaded by its
            // version key and id with the type icon as fallback. Every other item has any display
            // the loader holds for this view cancelled, and then shows the static type icon.
            if (item instanceof FileItem && FileIconUtils.hasThumbnail(context, item)) {
                ImageLoaderHelper.getInstance(context).displayThumbnail(
                        iconView,
                        ((FileItem) item).getFile_version_key(), item.id, iconRes);
            } else {
                ImageLoaderHelper.getInstance(context).cancelDisplay(iconView);
                iconView.setImageResource(iconRes);
            }
        }
    }

    public void setLoadEnabled(boolean enable) {
        refreshLayout.setLoadEnable(enable);
    }

    public void showEmptyPage() {
        emptyPage.setVisibility(View.VISIBLE);
    }

    public void hideEmptyPage() {
        emptyPage.setVisibility(View.GONE);
    }

    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }
}
