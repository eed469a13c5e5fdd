/*
 * Starts and carries out copy and move operations. Its static helpers open CopyMoveActivity or
 * SaveItemActivity for a set of items. Its instance methods send copy, move and move-check
 * requests through ItemOperatorHelper, using callback classes that report to the
 * OnCopyMovUpdateListener. onActivityResult reads CopyMoveActivity's result and calls the same
 * listener methods, so a calling page gets the outcome there as well.
 */
package com.cybezo.copymove;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.share.SaveItemActivity;

import java.util.ArrayList;
import java.util.List;

public class ItemCopyMoveEventProcessor extends BaseEventPresenter {


    /**
     * Without a listener, the copy and move callbacks do nothing, and onActivityResult still uses
     * up request 27.
     */
    public ItemCopyMoveEventProcessor(BasePageInterface page){
        this(page,null);
    }

    private Context context;

    public ItemCopyMoveEventProcessor(BasePageInterface page,OnCopyMovUpdateListener listener){
        super(page);
        context = page.getContext();
        this.listener = listener;
    }

    /**
     * The callback classes read this field directly; it may be null.
     */
    OnCopyMovUpdateListener listener;

    /**
     *  选择保存文件到自己的空间和部门中
     */
    public static void startSaveItem(BasePageInterface page,BaseItem item){
        ArrayList<BaseItem> items = new ArrayList<>();
        items.add(item);
        startSaveItems(page,items);
    }

    public static void startSaveItems(BasePageInterface page,ArrayList<BaseItem> items){
        Intent intent = new Intent(page.getContext(), SaveItemActivity.class);
        // Only the type ids are passed. Request code 28 is not one that onActivityResult here
        // checks for.
        intent.putExtra("item_type_id_list", ItemOperatorHelper.toTypeIds(items));
        page.startActivityForResult(intent,28);
        CybezoAnimationUtils.overrideEnterAnim(page.getBaseActivity());
    }

    public static void startCopyMove(BasePageInterface page,List<BaseItem> items) {
        // When the items cannot be copied or moved, a no-permission toast is shown and no activity
        // is started.
        if(PermissionsManager.canCopyOrMove(items)){
            Intent intent = new Intent(page.getContext(), CopyMoveActivity.class);
            intent.putExtra("item_type_id_list", ItemOperatorHelper.toTypeIds(items));
            SpaceLocation spaceLocation = null;
            // The starting folder comes from the first item that has a full_space; items after it
            // are ignored.
            for (BaseItem item : items) {
                if (item.full_space != null) {
                    spaceLocation = new SpaceLocation(item.full_space);
                    break;
                }
            }
            if (spaceLocation != null) {
                intent.putExtra("spaceLocation", spaceLocation);
            }
            // Request code 27 matches the check in onActivityResult.
            page.startActivityForResult(intent, 27);
            CybezoAnimationUtils.overrideEnterAnim(page.getBaseActivity());
        }
        else
            MessageToast.show(page.getContext(),page.getContext().getString(R.string.operate_items_no_permission));
    }
    public void refreshViewEnabled(final View view, final SpaceLocation spaceLocation, String[] itemTypeIds) {
        // Example: at the top level of an external space (not inside a folder), the view is turned
        // off without any request to the server.
        if(!spaceLocation.isInFolder()&&(spaceLocation.isExternalSpace()||spaceLocation.isCollabSpace())){
            view.setEnabled(false);
        }
        else{
            ItemOperatorHelper.getInstance(context).checkMoveEnabled(spaceLocation.getFolderId(), spaceLocation.getDepartmentId(), itemTypeIds, new ItemCopyMoveEventProcessor$2(this, view));
        }
    }

    /**
     * The result comes back through ItemCopyMoveEventProcessor$1 and then the listener's
     * onItemsCopied or onCopyFailed.
     */
    public void copyItems(final SpaceLocation spaceLocation,String[] itemIds) {
        ItemOperatorHelper.getInstance(context).copyItems(spaceLocation.getFolderId(), spaceLocation.getDepartmentId(), itemIds, new ItemCopyMoveEventProcessor$1(this, spaceLocation));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // This returns true for request 27 with RESULT_OK even when there is no listener, so the
        // result counts as handled either way.
        if (requestCode == 27 && resultCode == Activity.RESULT_OK) {
            if (listener != null) {
                Bundle bundle = data.getExtras();
                SpaceLocation spaceLocation = (SpaceLocation)bundle.getSerializable("spaceLocation");
                String[] itemMoved = bundle.getStringArray("itemMoved");
                String[] itemCopyed = bundle.getStringArray("itemCopyed");
                // CopyMoveActivity sets only one of these two keys for each result, so at most one
                // listener call is made.
                if (itemMoved != null) {
                    listener.onItemsMoved(spaceLocation, itemMoved);
                }
                if (itemCopyed != null) {
                    listener.onItemsCopied(spaceLocation, itemCopyed);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false only when the action is neither "copy or move" nor "copy". Example: "copy or
     * move" on an item that can be moved opens the choice dialog. "Copy", or "copy or move" on an
     * item that cannot be moved, opens CopyMoveActivity for that single item.
     */
    public boolean handleItemAction(BaseItem item, String itemAction) {
        boolean handled = true;
        if(getString(R.string.copyormove).equals(itemAction) && PermissionsManager.canMove(context, item)) {
            ItemEventProcesser.showCopyOrMoveDialog(getContext(), page.getSupportFragmentManager(), item);
        }else if (!getString(R.string.copyormove).equals(itemAction) && !getString(R.string.copy).equals(itemAction)) {
            handled = false;
        }
        else {
            ArrayList<BaseItem> itemArrayList = new ArrayList<>();
            itemArrayList.add(item);
            startCopyMove(page, itemArrayList);
        }
        return handled;

    }

    /**
     * move
     */
    public void moveItems(final SpaceLocation spaceLocation,String[] itemIds){
        // The result comes back through ItemCopyMoveEventProcessor$3 and then the listener's
        // onItemsMoved or onMoveFailed.
        ItemOperatorHelper.getInstance(context).moveItems(spaceLocation.getFolderId(), spaceLocation.getDepartmentId(), itemIds, new ItemCopyMoveEventProcessor$3(this, spaceLocation));
    }
}
