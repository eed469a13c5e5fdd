/*
 * Holds and fills the views of one file or folder search result row. The constructor binds the
 * annotated fields from the row layout. bindSearchItem then writes the name, description, icon,
 * path, creator or modifier hint, matched content and hit count from a SearchItem. Views that may
 * be absent from the layout are null-checked first.
 */
package com.cybezo.search.file;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.AutoFitPathTextView;

public final class FileSearchInfoHolder extends BaseItemHolder {
    private Context context;
    @ViewBind(id = R.id.album_name)
    private TextView mItemName;
    @ViewBind(id = R.id.iv_download_tag)
    private ImageView downloadTag;
    @ViewBind(id = R.id.album_date)
    private TextView mItemData;

    @ViewBind(id = R.id.searchContent)
    private TextView mSearchContent;
    @ViewBind(id = R.id.album_thumb)
    private ImageView mThumberImage;
    @ViewBind(id = R.id.album_path)
    private AutoFitPathTextView itemPath;
    @ViewBind(id = R.id.hintName)
    private TextView mHintName;
    @ViewBind(id = R.id.hintContent)
    private TextView hintContent;
    private SearchItem searchItem;

    public FileSearchInfoHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Fills every @ViewBind field from itemView; the bind methods need this to have run first.
        ViewBinder.bind(this, itemView);
    }

    public void updateDescription(BaseItem item) {
        ItemHolderTools.updateItemDesc(context, item, mItemData);
    }

    public void updateDownloadTag(BaseItem item, UserInfo userInfo) {
        // The download tag view may be absent from the layout, so the update is skipped when it is
        // null.
        if (downloadTag != null)
            ItemHolderTools.updateDownloadTag(context, userInfo, item, downloadTag);
    }

    public void bindSearchItem(SearchItem searchItem) {
        String hintName = null;
        this.searchItem = searchItem;
        BaseItem searchResult = this.searchItem.getItem();

        // A highlighted name from the search result wins over the item's plain name.
        if (this.searchItem.getHighlighted_name() != null) {
            SpannableHelper.setHighlightedText(mItemName, this.searchItem.getHighlighted_name());
        } else {
            mItemName.setText(searchResult.getName());
        }
        updateDescription(searchResult);
        //更新图标
        ItemHolderTools.updateThumbPic(context, searchResult, mThumberImage);
        //更新路径
        ItemHolderTools.updateFilePath(context, searchResult, itemPath);
        if (this.searchItem.getAction_user() != null) {
            // Only the action type "created" picks the create text; any other type with a non-null
            // user gets the modify text. With no action user, the hint is hidden.
            if ("created".equals(this.searchItem.getAction_type())) {
                hintName = context.getString(R.string.search_hit_names_create, this.searchItem.getAction_user());
            } else {
                hintName = context.getString(R.string.search_hit_names_modify, this.searchItem.getAction_user());
            }
            mHintName.setVisibility(View.VISIBLE);
            SpannableHelper.setHighlightedText(mHintName, hintName);
        } else {
            mHintName.setVisibility(View.GONE);
        }
        // The content view may be absent from the layout; when present, it is shown only if the
        // result carries matched content.
        if (mSearchContent != null) {
            if (this.searchItem.getContent() != null) {
                mSearchContent.setVisibility(View.VISIBLE);
                SpannableHelper.setHighlightedText(mSearchContent, this.searchItem.getContent());
            } else {
                mSearchContent.setVisibility(View.GONE);
            }
        }
        //高亮命中多少词 多少词例如：688 其中688需要高亮 前后文字也需要高亮
        if (this.searchItem.getHit_num() > 0) {
            String hits = context.getString(R.string.search_hit_numbers, String.valueOf(this.searchItem.getHit_num()));
            hintContent.setVisibility(View.VISIBLE);
            // The whole formatted string is passed as the part to highlight, so the count and the
            // text around it are all highlighted. A hit count of zero or less hides the view.
            SpannableHelper.highlightPart(hintContent, hits, hits, SpannableHelper.DEFAULT_HIGHLIGHT);
        } else {
            hintContent.setVisibility(View.GONE);
        }
    }
}
