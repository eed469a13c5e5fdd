/*
 * Shows a read-only property sheet for one file or folder: name, size, icon, owner or owning
 * department or enterprise, creation and last-change times, description, storage and path.
 * onCreate takes the item from the launching intent, or from the saved bundle after recreation,
 * and binds views. It draws a first pass in minor mode, then starts a folder or file info lookup
 * through ItemOperatorHelper. Loaded results come back through onItemLoaded and are bound again
 * with minor false, which also fills the owner and last-change rows.
 */
package com.cybezo.folderlist.property;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.ArrayList;

public class ItemPropertyActivity extends BaseActionBarActivity {
    @ViewBind(id = R.id.tv_item_name)
    private TextView tvName;
    @ViewBind(id = R.id.tv_item_size)
    private TextView tvSize;
    @ViewBind(id = R.id.tv_owner_title)
    private TextView tvOwnerTitle;
    @ViewBind(id = R.id.tv_item_owner)
    private TextView tvOwner;
    @ViewBind(id = R.id.ll_modified)
    private LinearLayout ll_modified;
    @ViewBind(id = R.id.tv_modified_time)
    private TextView tvModifiedTime;
    @ViewBind(id = R.id.ll_path)
    private View llPath;
    @ViewBind(id = R.id.tv_create_time)
    private TextView tvCreateTime;
    @ViewBind(id = R.id.iv_item_icon)
    private ImageView ivIcon;
    @ViewBind(id = R.id.ll_description)
    private LinearLayout llDescription;
    @ViewBind(id = R.id.tv_description)
    private TextView tvDescription;
    @ViewBind(id = R.id.ll_storage)
    private LinearLayout llStorage;
    @ViewBind(id = R.id.tv_storage)
    private TextView tvStorage;
    /**
     * Built in onCreate after view binding; bindItem calls setPath on it, so bindItem must not run
     * before onCreate sets this.
     */
    private ItemPropertyActivity$PathViewHolder pathHolder;
    /**
     * Holds the item as received; loaded results are displayed but not stored here, so the saved
     * state keeps the received copy.
     */
    private BaseItem currentItem;

    // Lets the loader callbacks, which live in their own classes, show the loaded item.
    static void onItemLoaded(ItemPropertyActivity activity, BaseItem item) {
        activity.loadItem(item);
    }

    private void loadItem(BaseItem node) {
        bindItem(node, false);
    }

    /**
     * The type icon is chosen first so it can serve as the thumbnail placeholder. Files with a
     * thumbnail load it by version key and id. Otherwise any pending load on the view is cancelled
     * before the plain icon is set, so an older request cannot replace it.
     */
    private void loadIcon(BaseItem node) {
        if (ivIcon == null) return;
        Context context = getContext();
        int defaultIconId = ImageLoaderHelper.getIconResource(FileIconUtils.getIconType(node));
        if (node instanceof FileItem && FileIconUtils.hasThumbnail(context, node)) {
            FileItem fileItem = (FileItem) node;
            ImageLoaderHelper.getInstance(getContext()).displayThumbnail(ivIcon, fileItem.getFile_version_key(), node.id, defaultIconId);
        } else {
            ImageLoaderHelper.getInstance(context).cancelDisplay(ivIcon);
            ivIcon.setImageResource(defaultIconId);
        }
    }

    /**
     * With minor true, the owner and last-change rows are left untouched; onCreate uses that for
     * its first pass. Every call rewrites name, size, creation time, description, storage and
     * path.
     */
    public void bindItem(BaseItem node, boolean minor) {
        tvName.setText(node.name);
        tvSize.setText(SystemHelper.formatSize(node.size));
        if (!minor) {
            // External spaces show the enterprise name when there is one, else the owner name
            // followed by the personal-account label in parentheses. Other spaces prefer a named
            // department and fall back to the owner; a null owner yields an empty name.
            SpaceLocation loc = new SpaceLocation(node.full_space);
            if (loc.isExternalSpace()) {
                if (loc.spaceType.enterprise == null) {
                    tvOwnerTitle.setText(getString(R.string.owner));
                    tvOwner.setText((node.owned_by == null ? "" : node.owned_by.getName()) + "(" + getString(R.string.personal_account) + ")");
                } else {
                    tvOwnerTitle.setText(getString(R.string.belong_to_enterprise));
                    tvOwner.setText(loc.spaceType.enterprise.name);
                }
            } else {
                if (node.department != null && node.department.getName() != null) {
                    tvOwnerTitle.setText(getString(R.string.belong_to_department));
                    tvOwner.setText(node.department.getName());
                } else {
                    tvOwnerTitle.setText(getString(R.string.owner));
                    tvOwner.setText(node.owned_by == null ? "" : node.owned_by.getName());
                }
            }

        }
        // The creator shown is owned_by, not a separate creator field; a null owner leaves empty
        // parentheses after the time.
        tvCreateTime.setText(TimeUtils.formatTime(getResources(), node.created_at) + " (" + (node.owned_by == null ? "" : node.owned_by.getName()) + ")");
        if (!minor) {
            // Only the updated, created and deleted action types reveal the modified row; any
            // other type leaves its visibility as the layout set it.
            if (node.action_status != null && (node.action_status.action_type.equals("updated") || node.action_status.action_type.equals("created")
                    || node.action_status.action_type.equals("deleted"))) {
                ll_modified.setVisibility(View.VISIBLE);
                String modifiedStr = TimeUtils.formatTime(getResources(), node.action_status.action_time) + " (" + node.action_status.action_by.getName() + ")";
                tvModifiedTime.setText(modifiedStr);
            }

        }
        if (!TextUtils.isEmpty(node.description)) {
            llDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(node.description);
        } else {
            llDescription.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(node.storage)) {
            tvStorage.setText(node.storage);
            llStorage.setVisibility(View.VISIBLE);
        } else {
            llStorage.setVisibility(View.GONE);
        }

        // The path starts with the item's full space, followed by its path entries. For example,
        // space S with path [A, B] gives [S, A, B], and S is also passed as the first argument.
        ArrayList list = new ArrayList<>();
        list.add(node.full_space);

        if (node.path != null) {
            list.addAll(node.path);
        }
        pathHolder.setPath(list.get(0), list);
    }

    @Override
    public boolean setupActionBar() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().setTitle(getString(R.string.property))
                .setLeftText(getString(R.string.close));
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    public void finish() {
        // The exit animation is requested after super.finish so it applies to this closing screen.
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_property);
        // A null bundle means a fresh launch, so the item comes from the intent. Otherwise it
        // comes from the value written in onSaveInstanceState under the same key.
        if (savedInstanceState == null) {
            currentItem = (BaseItem) getIntent().getSerializableExtra("item");
        } else {
            currentItem = (BaseItem) savedInstanceState.getSerializable("item");
        }
        // Binding must come before the path holder is built, because llPath is only assigned here.
        ViewBinder.bind(this);
        pathHolder = new ItemPropertyActivity$PathViewHolder(this, llPath, -1, this.getResources().getColor(R.color.transparent),
                getResources().getColor(R.color.goto_path_clickable_text), getResources()
                .getColor(R.color.goto_path_default_text), R.drawable.vector_arrow_route);
        pathHolder.setItemLayout(R.layout.item_property_path);
        pathHolder.setReadOnly(true);
        // The first pass uses the cached item; the full bind waits for the lookup below.
        bindItem(currentItem, true);
        loadIcon(currentItem);
        // Folders and files use separate lookups, both keyed by id and the trash flag. Each is
        // given a callback object bound to this activity.
        if (currentItem.isFolder()) {
            ItemOperatorHelper.getInstance(getContext()).loadFolderInfo(currentItem.getId(), currentItem.in_trash, new ItemPropertyActivity$1(this));
        } else {
            ItemOperatorHelper.getInstance(getContext()).loadFileInfo(currentItem.getId(), currentItem.in_trash, new ItemPropertyActivity$2(this));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the received item under the key onCreate reads back after recreation.
        outState.putSerializable("item", currentItem);
    }
}
