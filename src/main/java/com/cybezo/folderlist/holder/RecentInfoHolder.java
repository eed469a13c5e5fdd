/*
 * Binds a recently used item row. bind takes the file item inside a RecentItem and fills the name,
 * thumbnail and breadcrumb path through ItemHolderTools. It then shows the more button, which is
 * enabled only when that file item's permissions are not denied.
 */
package com.cybezo.folderlist.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.AutoFitPathTextView;

public class RecentInfoHolder extends BaseItemHolder {

    @ViewBind(id = R.id.album_thumb)
    public ImageView album_thumb;
    @ViewBind(id = R.id.album_name)
    public TextView album_name;
    @ViewBind(id = R.id.album_path)
    public AutoFitPathTextView album_path;
    @ViewBind(id = R.id.iv_download_tag)
    private ImageView downloadTag;

    private RecentItem recentItem;

    public Context context;

    public RecentInfoHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        ViewBinder.bind(this, itemView);
    }

    public void updateDownloadTag(BaseItem fileItem, UserInfo userInfo) {
        if (downloadTag != null) {
            ItemHolderTools.updateDownloadTag(this.context, userInfo, fileItem, downloadTag);
        }
    }

    public void bind(RecentItem recentItem) {
        this.recentItem = recentItem;
        if (this.recentItem != null) {

            //set name
            ItemHolderTools.updateItemName(context, recentItem.getFileItem(), album_name);
            //set thumb img
            ItemHolderTools.updateThumbPic(context, recentItem.getFileItem(), album_thumb);
            // The path goes through the RecentItem itself rather than its file item, so a missing
            // file item can still get a text.
            ItemHolderTools.updateRecentPath(context, recentItem, album_path);
            // Called only after recentItem is stored, because the override below reads it.
            setMoreVisible(true);
        }
    }

    @Override
    public void setMoreVisible(boolean visible) {
        super.setMoreVisible(visible);
        if (visible) {
            // Example: a file item with denied permissions leaves the button visible but disabled
            // at 30% opacity.
            setMoreEnabled(!PermissionsManager.isPermissionDenied(recentItem.getFileItem().parsePermissions()));
        }
    }
}
