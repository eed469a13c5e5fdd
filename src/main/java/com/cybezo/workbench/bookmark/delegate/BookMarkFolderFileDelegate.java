/*
 * Renders bookmark entries of file or folder type as file rows in a bookmark RecyclerView. accepts
 * picks out those entries, createViewHolder inflates a file_item row into a FileInfoHolder, and
 * bindItem fills that holder from the BaseItem the bookmark wraps. The divider drawable and the
 * current user are read once in the constructor and reused on every bind. Taps on a row's more
 * button go to the listener given through setItemClickListener.
 */
package com.cybezo.workbench.bookmark.delegate;

import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.mingyuan.R;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;

public class BookMarkFolderFileDelegate extends BookMarkBaseItemDelegate {

    private Drawable dividerDrawable;
    private UserInfo currentUser;
    /**
     * Set from outside after construction; until it is set, more-button taps are dropped.
     */
    ItemClickListener<BookMarkItem> itemClickListener;

    public BookMarkFolderFileDelegate(Context context) {
        super(context);
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        // Read once here, so every bind's download tag uses this same user object.
        currentUser = SettingProvider.getUserInfo(context);
    }

    @Override
    protected void bindItem(final BookMarkItem item, final int position, RecyclerView.ViewHolder viewHolder) {
        // Holders of any other type are left untouched.
        if (viewHolder instanceof FileInfoHolder) {
            FileInfoHolder holder = (FileInfoHolder) viewHolder;
            BaseItem fileItem = item.getItem();
            holder.bind(fileItem, false, false);
            TextView location = (TextView) holder.itemView.findViewById(R.id.album_location);
            ItemHolderTools.updateDescFileLocation(getContext(), fileItem, location, location, false);
            holder.updateDownloadTag(fileItem, currentUser);
            holder.setDivider(getItemDivider(item, dividerDrawable));
            holder.setMoreVisible(true);
            holder.setMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked at click time rather than bind time, because the listener can be set
                    // after binding; a bookmark whose wrapped item is null reports nothing.
                    if (itemClickListener == null || item.getItem() == null) {
                        return;
                    }
                    // position is the value captured when the row was bound.
                    itemClickListener.onItemClick(view, item, position);

                }
            });

        }
    }

    @Override
    public boolean accepts(Object item) {
        // Only bookmark items of file or folder type pass; other bookmark types and non-bookmark
        // objects are rejected.
        return item instanceof BookMarkItem && ((BookMarkItem) item).isType(BookMarkType.file, BookMarkType.folder);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new FileInfoHolder(getContext(), LayoutInflater.from(getContext()).inflate(R.layout.file_item, parent, false));
    }

    public void setItemClickListener(ItemClickListener<BookMarkItem> b) {
        itemClickListener = b;
    }
}
