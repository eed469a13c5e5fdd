/*
 * Binds a file or folder row. After ViewBinder fills the annotated views, bind stores the item and
 * writes its name, optional description, thumbnail and tags through ItemHolderTools. The stored
 * item is read later by the tag click, which opens the tag list, and by setMoreVisible, which
 * enables the more button only when the item's permissions are not denied. Selection uses the
 * R.id.radioSelected checkbox. setAllEnabled and setSelectMode switch the row into its disabled or
 * selecting look.
 */
package com.cybezo.folderlist.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.folderlist.tag.ClipLabels;
import com.cybezo.folderlist.tag.TagListActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Tag;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

/**
 * Row for a file or folder. The annotated fields are filled by ViewBinder.bind from their ids. A
 * tap on the tags opens the item's tag list.
 */
public final class FileInfoHolder extends BaseItemHolder {

    public Context context;
    public BaseItem item;
    @ViewBind(id = R.id.album_thumb)
    public ImageView album_thumb;
    @ViewBind(id = R.id.album_name)
    public TextView album_name;
    @ViewBind(id = R.id.album_date)
    public TextView album_date;

    @ViewBind(id = R.id.label)
    private ClipLabels clipLabels;
    @ViewBind(id = R.id.iv_download_tag)
    private ImageView downloadTag;
    /**
     * This private field hides the base class checkBox. Methods in this class act on
     * R.id.radioSelected, while the inherited setChecked and setCheckBoxVisible act on
     * R.id.checkbox.
     */
    @ViewBind(id = R.id.radioSelected)
    private CheckBox checkBox;
    private boolean selectMode;

    public FileInfoHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Must run before the lines below, because they read the bound checkBox and clipLabels
        // fields.
        ViewBinder.bind(this, itemView);
        setCheckBoxShown(false);
        if (clipLabels != null) {
            clipLabels.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is read at click time, so the tag list opens for whichever item was
                    // bound last.
                    context.startActivity(new Intent(context, TagListActivity.class).putExtra("ItemInfo", item));
                }
            });
        }
    }

    private void setCheckBoxShown(boolean shown) {
        if (checkBox != null) {
            checkBox.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public void toggleChecked() {
        if (checkBox != null) {
            // Goes through setChecked, so a listener installed by setSelectable is notified.
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    public void setItem(BaseItem baseItem) {
        bind(baseItem, true, false);
    }

    public void updateDownloadTag(BaseItem fileItem, UserInfo userInfo) {
        if (downloadTag != null) {
            ItemHolderTools.updateDownloadTag(context, userInfo, fileItem, downloadTag);
        }
    }

    public void bind(BaseItem baseItem, boolean showTag, boolean hideDesc) {
        this.item = baseItem;
        if (this.item != null) {
            //set name
            ItemHolderTools.updateItemName(context, item, album_name);
            //set desc
            if (!hideDesc) {
                // When hideDesc is true, album_date is not written at all.
                ItemHolderTools.updateItemDesc(context, item, album_date);
            }
            //set thumb img
            if (item instanceof FileItem) {
                ItemHolderTools.updateThumbPic(context, item, album_thumb);
            } else if (item instanceof FolderItem) {
                ItemHolderTools.updateThumbPic(context, item, album_thumb);
            }
            if (showTag) {
                setTags(baseItem.getTags());
            } else {
                setTags((List<Tag>) null);
            }

        }
    }

    public void setTags(List<Tag> tags) {
        if (clipLabels != null) {
            // A null or empty list hides the label strip instead of showing it empty.
            if (tags != null && !tags.isEmpty()) {
                clipLabels.setVisibility(View.VISIBLE);
                clipLabels.setTags(context, tags);
            } else {
                clipLabels.setVisibility(View.GONE);
            }
        }
    }

    public void setSelectable(boolean selectable, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        setCheckBoxShown(true);
        if (checkBox != null) {
            // The listener is detached first, so setting the checked state from code does not
            // reach any earlier listener.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectable);
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }


    @Override
    public void setMoreVisible(boolean visible) {
        super.setMoreVisible(visible);
        if (visible) {
            if (item == null) {
                setMoreEnabled(false);
            } else {
                // Only the shown case recalculates the enabled state; hiding leaves the previous
                // state.
                setMoreEnabled(!PermissionsManager.isPermissionDenied(item.parsePermissions()));
            }
        }


    }


    public void setAllEnabled(boolean enabled) {
        // album_name, album_date and the checkbox (a TextView subclass) are switched with
        // setEnabled. The thumbnail and download tag are dimmed to 20% opacity instead.
        setViewsEnabled(enabled, album_thumb, album_name, album_date, checkBox, downloadTag, clipLabels);
        this.itemView.setClickable(enabled);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (checkBox != null) {
            checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        }
        if (moreButton != null) {
            // In select mode the more button keeps its visibility but stops taking clicks.
            moreButton.setClickable(!selectMode);
        }
    }


    public void setDownloadTagVisible(boolean visible) {
        if (downloadTag != null) {
            downloadTag.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
