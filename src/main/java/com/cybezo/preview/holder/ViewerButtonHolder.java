/*
 * Drives the action bar of a file viewer: it tracks one item, dims the share and comment buttons
 * according to that item's permissions, shows a comment-count badge and the frequent-use icon, and
 * forwards button taps to one string listener. bindViews must run first so the annotated view
 * fields are filled; every view is null-checked, so a layout that lacks one of them still works.
 * bindItem then stores the item and drives the rest, while the click handlers read the stored item
 * at tap time rather than at bind time.
 */
package com.cybezo.preview.holder;

import adapterdelegates.ItemClickListener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.framework.BaseActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class ViewerButtonHolder {

    /**
     * Set by bindItem and read later by updatePermissions and the click handlers; it stays null if
     * bindItem was given null.
     */
    protected BaseItem currentItem;
    @ViewBind(id = R.id.comment) private View comment;
    @ViewBind(id = R.id.share) private View share;
    @ViewBind(id = R.id.more) private View more;
    @ViewBind(id = R.id.common_use_image) private ImageView commonUseImage;
    @ViewBind(id = R.id.common_use) private View commonUse;
    /**
     * Looked up on each tap, so it may be set before or after binding, and while it is null taps
     * do nothing.
     */
    ItemClickListener<String> clickListener;
    protected BaseActivity activity;
    @ViewBind(id = R.id.comment_count)
    private TextView comments_count;


    public ViewerButtonHolder(BaseActivity activity) {
        this.activity = activity;
    }


    public void release() {
        activity.release();
    }

    /**
     * A positive count shows as text, e.g. 12 gives "12"; zero or a negative count hides the badge
     * with GONE, so it takes no space.
     */
    public void setCommentsCount(int count) {
        if (comments_count != null) {
            if (count > 0) {
                comments_count.setText(String.valueOf(count));
                comments_count.setVisibility(View.VISIBLE);
            } else {
                comments_count.setVisibility(View.GONE);
            }
        }
    }

    public void setClickListener(ItemClickListener<String> listener) {
        this.clickListener = listener;
    }

    public void bindViews(View view) {
        ViewBinder.bind(this, view);
    }


    public void bindItem(BaseItem fileItem) {
        this.currentItem = fileItem;
        // A null item is stored, but nothing else runs, so the views keep whatever the previous
        // item set.
        if (currentItem != null) {
            updateItem(fileItem);
            if (fileItem instanceof FileItem) {
                this.setCommentsCount(((FileItem) fileItem).getComments_count());
            }
            setClickListeners();
            updatePermissions(fileItem.parsePermissions());
            if (commonUseImage != null) {
                commonUseImage.setImageResource(fileItem.is_frequently_used ? R.drawable.vector_generaled : R.drawable.vector_general_pre);
            }
        }
    }


    /**
     * Needs a non-null currentItem. Share is at full opacity only when the passed permissions
     * allow sharing and the item's share-disabled flag is off; comment checks the permissions of
     * currentItem itself. Both only switch alpha between 0.3 and 1.
     */
    public void updatePermissions(Permissions[] items) {
        if (share != null) {
            if (PermissionsManager.canShare(items) && !currentItem.is_share_disabled) {
                share.setAlpha(1f);
            } else {
                share.setAlpha(0.3f);
            }
        }
        if (comment != null) {
            if (!PermissionsManager.canComment(currentItem.parsePermissions())) {
                comment.setAlpha(0.3f);
            } else {
                comment.setAlpha(1f);
            }
        }
    }


    public BaseItem getItem() {
        return currentItem;
    }


    public void updateItem(BaseItem item) {
        if (share != null) {
            if (item != null) {
            }
        }
    }


    protected void setClickListeners() {
        if (commonUse != null) {
            // The label depends on the item's frequently-used flag at tap time, so this one button
            // alternates between removing and setting common use; each button passes a fixed index
            // from 0 to 3 with its label.
            commonUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, activity.getString(currentItem.is_frequently_used ? R.string.delete_common_use : R.string.set_as_common_use), 0);
                    }
                }
            });
        }

        if (comment != null) {
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, activity.getString(R.string.comment), 1);
                    }
                }
            });
        }
        if (share != null) {
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, activity.getString(R.string.share), 2);
                    }
                }
            });
        }
        if (more != null) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, activity.getString(R.string.more), 3);
                    }
                }
            });
        }
    }


}
