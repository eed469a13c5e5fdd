/*
 * Base view holder for one row of the transfer list: the constructor binds each annotated field to
 * its view in the row, and subclasses fill those views from a record. It shows either a server
 * thumbnail or a type icon, wires the close button, and changes the opacity of the info block by
 * how active the row is. Most methods check their view for null before using it.
 */
package com.cybezo.transfer.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.FileItem;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public abstract class BaseTransportHolder extends BaseItemHolder {
    public Context context;

    @ViewBind(id = R.id.thumber)
    protected ImageView mThumb;
    @ViewBind(id = R.id.tv_trans_rate)
    protected TextView mTransRate;
    @ViewBind(id = R.id.itemName)
    protected TextView mItemName;
    @ViewBind(id = R.id.tv_trans_status)
    protected TextView mTextState;
    @ViewBind(id = R.id.progressBar)
    protected ProgressBar mProgress;
    @ViewBind(id = R.id.iv_status_failed)
    protected ImageView mIvFailed;
    @ViewBind(id = R.id.btn_close)
    protected ImageView mClosebtn;
    @ViewBind(id = R.id.layout_info)
    protected LinearLayout mInfoLayout;

    public BaseTransportHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Binding runs after context is set and before any bind call, since every setter below
        // reads the annotated fields.
        ViewBinder.bind(this, itemView);
    }

    public void loadThumb(FileItem fileItem, String version_key) {
        if (mThumb != null && fileItem != null) {
            // 如果不需要显示缩略图则按扩展名显示
            int defaultResource = ImageLoaderHelper.getIconResource(FileIconUtils.getFileType(fileItem.getName()));
            if (FileIconUtils.hasThumbnail(context, fileItem)) {
                ImageLoaderHelper.getInstance(context).displayThumbnail(mThumb, version_key, fileItem.getId(), defaultResource);
            } else {
                // Cancelling first keeps an earlier request for this view from replacing the icon
                // later.
                ImageLoaderHelper.getInstance(context).cancelDisplay(mThumb);
                mThumb.setImageResource(defaultResource);
            }
        }
    }

    public void setCloseListener(View.OnClickListener onClickListener) {
        if (mClosebtn != null) {
            mClosebtn.setOnClickListener(onClickListener);
        }
    }

    public void setCloseVisible(boolean isVisible) {
        if (mClosebtn != null) {
            mClosebtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            // Raised above its siblings so it is drawn on top of them.
            mClosebtn.bringToFront();
        }
    }

    public void setInfoAlpha(boolean isHigh) {
        // Opaque when isHigh; otherwise 30% opacity, which the subclasses use for rows that are
        // neither running nor finished.
        if (isHigh) {
            mInfoLayout.setAlpha(1.0f);
        } else {
            mInfoLayout.setAlpha(0.3f);
        }
    }
}
