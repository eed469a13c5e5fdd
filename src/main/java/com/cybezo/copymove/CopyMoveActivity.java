/*
 * Provides a folder picker page for copying or moving items. onCreate reads the selected items'
 * type ids and an optional starting location from the intent. The bottom bar's three buttons send
 * work to ItemCopyMoveEventProcessor, and onLocationReady enables them according to the
 * permissions of each location opened. The processor reports results back through the
 * OnCopyMovUpdateListener methods. Those methods post runnables that show a success dialog or an
 * error tip. A success dialog, when closed, sets the activity result and finishes.
 */
package com.cybezo.copymove;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderselect.BaseFolderSelectActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.fragmentstack.FragmentStackManageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.network.NetworkException;
import com.cybezo.utils.AppDebug;

public class CopyMoveActivity extends BaseFolderSelectActivity implements OnCopyMovUpdateListener,FragmentStackManageInterface{


    /**
     * This processor is created with this activity as its listener, so its copy and move callbacks
     * come back here.
     */
    ItemCopyMoveEventProcessor eventProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // These type ids are used both to send the copy or move request and to decide the copy
        // permission in hasNonFolderItems.
        itemTypeIds = intent.getStringArrayExtra("item_type_id_list");

        // This value may be null, since startCopyMove adds the extra only when one of the items
        // has a full_space.
        spaceLocation = (SpaceLocation) intent.getSerializableExtra("spaceLocation");
        eventProcessor = new ItemCopyMoveEventProcessor(this, this);
        // The extras and the processor are assigned before super.onCreate, so they are already set
        // if the base class runs any of the hooks below while it is being created.
        super.onCreate(savedInstanceState);
    }
    String[] itemTypeIds;
    private SpaceLocation spaceLocation;
    /**
     * Returns true at the first type id that is not a folder. For a folder id followed by a file
     * id, it stops at the file. An empty array returns false.
     */
    private boolean hasNonFolderItems() {
        boolean hasFile = false;
        for (String type_id : itemTypeIds) {
            if (!BaseItem.ItemType.isTypeIdFolder(type_id)) {
                hasFile = true;
                break;
            }
        }
        return hasFile;
    }
    private TextView newFolderButton;
    private TextView copyButton;
    /**
     * This button is not private because CopyMoveActivity$6 turns it off when a move is refused.
     */
    TextView moveButton;

    @Override
    protected void setupContainer(ViewGroup parent) {
        AppDebug.debug(getPageTag(), "=======================================>>>>>>>>>>>> updateBottomLayout ");
        LayoutInflater.from(this).inflate(R.layout.bottom_layout_copy_move, parent);
        newFolderButton = (TextView) findViewById(R.id.operator_newFolder);
        newFolderButton.setOnClickListener(new CopyMoveActivity$1(this));
        copyButton = (TextView) findViewById(R.id.operator_copy);
        copyButton.setOnClickListener(new CopyMoveActivity$2(this));
        moveButton = (TextView) findViewById(R.id.operator_move);
        moveButton.setOnClickListener(new CopyMoveActivity$3(this));
    }

    @Override
    protected void onLocationReady(SpaceLocation spaceLocation, SpacePermission[] spacePermissionBase, Permissions[] permissionsArr) {
        // When the location is null, all three buttons keep their current enabled state.
        if (spaceLocation != null) {
            boolean newFolderEnable = false;
            boolean copyEnable = false;
            if (spacePermissionBase != null) {
                newFolderEnable = PermissionsManager.canCreateFolder(spacePermissionBase);
                copyEnable = PermissionsManager.canUploadFile(spacePermissionBase);
                // copying folders only needs the permission to create folders
                if (!hasNonFolderItems()) {
                    copyEnable = newFolderEnable;
                }
            } else {
                // Without space-level permissions, write permission on the location decides both
                // the new-folder button and the copy button.
                newFolderEnable = PermissionsManager.hasWritePermission(permissionsArr);//只需要权限
                copyEnable = PermissionsManager.hasWritePermission(permissionsArr);
            }
            // The move button is decided separately. It is turned off immediately at the top level
            // of an external or collab space; otherwise the server is asked, and the button is
            // updated later on the UI thread.
            eventProcessor.refreshViewEnabled(moveButton, spaceLocation, itemTypeIds);
            newFolderButton.setEnabled(newFolderEnable);
            copyButton.setEnabled(copyEnable);
        }
    }


    @Override
    public void onItemsCopied(final SpaceLocation spaceLocation, final String[] itemIds) {
        // Queued through postDelayed with zero delay rather than shown inline; the dialog it shows
        // finishes the activity when it closes.
        postDelayed(new CopyMoveActivity$4(this, spaceLocation, itemIds), 0L);
    }

    @Override
    public void onMoveFailed(final Exception exception) {
        // Queued the same way; CopyMoveActivity$6 shows the error and dismisses the loading
        // dialog.
        postDelayed(new CopyMoveActivity$6(this, exception), 0L);
    }

    /**
     * Shows a dialog with one OK button that the user cannot cancel. It is tagged "exceptionTips".
     */
    protected void showTips(String message) {
        DialogBuilder
                .builder()
                .setTitle(getString(R.string.tips))
                .setPositiveText(getString(R.string.ok))
                .setContent(new DialogContent.TextTips(getContext()).setText(message))
                .setCancelable(false)
                .build()
                .show(getBaseActivity().getSupportFragmentManager(), "exceptionTips");
    }

    @Override
    public boolean handleException(NetworkException e) {
        boolean handled;
        // A missing resource means a selected item has been deleted, so a tip is shown here; every
        // other type goes to the base class.
        if (e.getExceptionType() == NetworkException.NetExcep.resource_not_found) {
            showTips(getString(R.string.exception_selected_item_deleted));
            handled = true;
        } else {
            handled = super.handleException(e);
        }
        return handled;
    }

    @Override
    public void onItemsMoved(final SpaceLocation spaceLocation, final String[] itemIds) {
        postDelayed(new CopyMoveActivity$5(this, spaceLocation, itemIds), 0L);
    }

    @Override
    public void onCopyFailed(final Exception exception) {
        postDelayed(new CopyMoveActivity$7(this, exception), 0L);
    }

    /**
     * Turns known copy and move error types into specific tips.
     */
    protected void showOperationError(NetworkException e) {
        NetworkException.NetExcep netExcep = e.getExceptionType();
        if (netExcep == NetworkException.NetExcep.item_not_deleted) {
            showTips(getString(R.string.exception_item_not_found));
        } else if (netExcep == NetworkException.NetExcep.folder_not_deleted) {
            showTips(getString(R.string.exception_target_item_deleted));
        } else if (netExcep == NetworkException.NetExcep.copy_to_itself) {
            showTips(getString(R.string.exception_copy_to_itself));
        } else if (netExcep == NetworkException.NetExcep.copy_to_subfolders) {
            showTips(getString(R.string.exception_copy_to_subfolders));
        } else if (netExcep == NetworkException.NetExcep.copy_many_items_in_diff_enterprises) {
            showTips(getString(R.string.exception_copy_many_items_in_diff_enterprises));
        }
        else if(netExcep== NetworkException.NetExcep.cross_storage_copy_move_is_forbidden){
            showTips(getString(R.string.exception_cross_storage_copy_move_is_forbidden));
        }
        else if(netExcep== NetworkException.NetExcep.move_not_allowed_between_two_enterprises){
            showTips(getString(R.string.exception_move_not_allowed_between_two_enterprises));
        }
        else {
            // Any other type goes through handleException, which still handles resource_not_found
            // here before passing the error to the base class.
            handleException(e);
        }
    }

    @Override
    protected void initLocation() {
        // A location passed in the intent is opened directly, with loading switched off, instead
        // of using the base class's default start.
        if(spaceLocation!=null) {
            setLoading(false);
            openLocation(spaceLocation);
        }
        else
            super.initLocation();
    }

    @Override
    public String getPageTag() {
        return CopyMoveActivity.class.toString();
    }

    @Override
    public boolean allowsSelection() {
        // The list here is used only to choose a destination, so its items cannot be selected.
        return false;
    }

    @Override
    public boolean allowsMultiSelect() {
        return true;
    }

}
