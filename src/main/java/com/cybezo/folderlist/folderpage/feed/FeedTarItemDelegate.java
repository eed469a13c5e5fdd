/*
 * Adapter delegate that renders Feed.FeedItem rows as an icon and a name, using the
 * feed_item_file_detail layout. onBindItem casts the untyped row and hands it to bindItem, which
 * calls the ViewHolder's bind. The holder's views are found through ViewBind annotations that
 * ViewBinder resolves in its constructor. The icon takes two steps: FileIconUtils maps the item to
 * an icon type, then ImageLoaderHelper maps that type to a drawable resource.
 */
package com.cybezo.folderlist.folderpage.feed;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Feed;
import com.cybezo.widget.ViewBinder;

import java.util.List;

public class FeedTarItemDelegate extends ListAdapterDelegate {
    private Context context;
    private LayoutInflater inflater;

    public FeedTarItemDelegate(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and the adapter
        // attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.feed_item_file_detail, parent, false));
    }

    /**
     * Called from onBindItem with the row already cast. Payloads are passed along but bind
     * does not use them.
     */
    protected void bindItem(Feed.FeedItem item, int position, RecyclerView.ViewHolder holder,
                            List<Object> payloads) {
        ((ViewHolder) holder).bind(item);
    }

    @Override
    protected Class getDataClass() {
        // Reports Feed.FeedItem as this delegate's row class, matching the cast in onBindItem.
        return Feed.FeedItem.class;
    }


    @Override
    protected void onBindItem(Object item, int i, RecyclerView.ViewHolder viewHolder, List list) {
        bindItem((Feed.FeedItem) item, i, viewHolder, list);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @com.cybezo.widget.annotations.ViewBind(id = R.id.item_name)
        private TextView name;
        @com.cybezo.widget.annotations.ViewBind(id = R.id.item_icon)
        private ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
        }

        public void bind(Feed.FeedItem feedItem) {
            // feedItem.item must be non-null, because both the icon lookup and the name read it.
            int resId = FileIconUtils.getIconType(feedItem.item);
            int iconId = ImageLoaderHelper.getIconResource(resId);
            icon.setImageResource(iconId);
            name.setText(feedItem.item.name);
        }
    }
}
