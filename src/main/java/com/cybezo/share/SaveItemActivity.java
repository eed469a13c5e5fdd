/*
 * Lets the user pick a destination folder and copies into it the items whose type-id strings
 * arrive in the "item_type_id_list" extra. onCreate stores those ids, builds an
 * ItemCopyMoveEventProcessor with this activity as its listener, resets the NetUtils API
 * registrations and disables both bottom buttons. onLocationReady re-enables the buttons from the
 * permissions of the location being shown. The save button shows a blocking loading dialog and
 * starts copyItems. The processor then reports back through onItemsCopied or onCopyFailed: success
 * returns the location and copied ids to the caller, and failure shows a tip dialog chosen by the
 * error type.
 */
package com.cybezo.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.copymove.OnCopyMovUpdateListener;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderselect.BaseFolderSelectActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;

public class SaveItemActivity extends BaseFolderSelectActivity implements OnCopyMovUpdateListener {

    private TextView newFolderButton;
    private TextView selectButton;
    /**
     * Holds the type ids read from the intent in onCreate. The whole array goes unchanged to
     * copyItems, and containsNonFolderItem checks each entry with isTypeIdFolder.
     */
    String[] itemTypeIds;//id array
    /**
     * Created in onCreate with this activity as both context and OnCopyMovUpdateListener, so copy
     * results come back to onItemsCopied and onCopyFailed below.
     */
    ItemCopyMoveEventProcessor copyMoveProcessor;

    @Override
    protected void setupContainer(ViewGroup bottomContainer) {
        LayoutInflater.from(this).inflate(R.layout.bottom_layout_select, bottomContainer);
        newFolderButton = (TextView) findViewById(R.id.operator_newFolder);
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FolderSelecterPageInterface) getStackManager().getTopFragment()).createFolder(false);
            }
        });

        selectButton = (TextView) findViewById(R.id.operator_select);
        selectButton.setText(getString(R.string.save));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getCurrentLocation() is read at click time, so the copy goes to whatever folder
                // is open at that moment.
                final SpaceLocation location = getCurrentLocation();
                // The dialog cannot be cancelled, so the user cannot start a second copy while
                // this one runs. It is closed from onCopyFailed for non-network errors, or by the
                // OK button of showErrorTips.
                LoadingBuilder.builder().setMessage(getString(R.string.save)).setCancelable(false).build().show(getSupportFragmentManager());
                copyMoveProcessor.copyItems(location, itemTypeIds);
            }
        });
    }

    @Override
    public boolean isTitleBarVisible() {
        return false;
    }

    @Override
    public boolean isNavigationEnabled() {
        return true;
    }


    /**
     * Stops at the first entry that is not a folder. An empty array returns false. itemTypeIds
     * must not be null, or the for-each throws.
     */
    private boolean containsNonFolderItem() {
        boolean containsNonFolder = false;
        for (String typeId : itemTypeIds) {
            if (!BaseItem.ItemType.isTypeIdFolder(typeId)) {
                containsNonFolder = true;
                break;
            }
        }
        return containsNonFolder;
    }

    @Override
    protected void onLocationReady(SpaceLocation location, SpacePermission[] permission, Permissions[] extentPermission) {
        boolean isNewFolderEnabled = false;
        boolean isSelectEnabled = false;
        // A null location leaves both flags false. This is how the call from onCreate disables
        // both buttons before any folder has loaded.
        if (location != null) {
            if (permission != null) {
                // The folder-create permission enables both buttons at first. If even one item is
                // a file, saving instead needs upload permission. Example: items [folder, file]
                // with create allowed but upload denied gives new folder on and save off.
                isNewFolderEnabled = isSelectEnabled = PermissionsManager.canCreateFolder(permission);
                if (containsNonFolderItem()) {
                    isSelectEnabled = PermissionsManager.canUploadFile(permission);
                }
            } else {
                // When there is no SpacePermission array, the extent permissions decide, and both
                // buttons follow the same write check.
                isSelectEnabled = PermissionsManager.hasWritePermission(extentPermission);
                isNewFolderEnabled = PermissionsManager.hasWritePermission(extentPermission);
            }

        }
        // Also requires the activity's own current location, which is read separately from the
        // location parameter. A null current location disables both buttons whatever the
        // permissions say.
        SpaceLocation currentLocation = getCurrentLocation();
        newFolderButton.setEnabled(isNewFolderEnabled && currentLocation != null);
        selectButton.setEnabled(isSelectEnabled && currentLocation != null);
    }

    @Override
    public void onItemsMoved(final SpaceLocation location, final String[] itemIds) {

    }

    @Override
    public void onItemsCopied(final SpaceLocation location, final String[] itemIds) {
        // The processor may call back on another thread, so the dialog and result work is posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingBuilder.builder().setMessage(getString(R.string.save_success)).setType(LoadingBuilder.Type.success).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The result is handed over only after the success dialog is dismissed.
                        // The caller receives the target location under "spaceLocation" and the
                        // copied ids under "itemCopyed".
                        Intent intent = new Intent();
                        intent.putExtra("spaceLocation", location);
                        intent.putExtra("itemCopyed", itemIds);
                        setResult(RESULT_OK, intent);
                        finish();
                        CybezoAnimationUtils.slideOutToBottom(SaveItemActivity.this);
                    }
                }).build().show(getSupportFragmentManager());
            }
        });

    }

    @Override
    public void onMoveFailed(Exception exception) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemTypeIds = getIntent().getStringArrayExtra("item_type_id_list");
        copyMoveProcessor = new ItemCopyMoveEventProcessor(this, this);
        // Clears the registered API paths before registering this screen's set, and onDestroy
        // clears them again. While this activity lives, the registrations start from just these
        // paths.
        NetUtils.clearRegisteredApis();
        NetUtils.registerApi("/folder/file_list");
        NetUtils.registerApi("/department/info");
        NetUtils.registerApi("/folder/file_list_for_collabs");
        NetUtils.registerApi("/folder/file_list_for_external_enterprise");
        NetUtils.registerApi("/department/find_user_in_departments_tree");
        NetUtils.registerApi("/department/get_user_departments");
        NetUtils.registerApi("/enterprise/get_external_enterprises");
        NetUtils.registerApi("/folder/create");
        // This must run after the bottom buttons exist, since onLocationReady calls setEnabled on
        // them.
        onLocationReady(null, null, null);
    }


    /**
     * Shows a non-cancellable tip with a single OK button.
     */
    protected void showErrorTips(final String error) {
        DialogBuilder.builder().setTitle(getString(R.string.tips)).setPositiveText(getString(R.string.ok))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button closes the tip, and it also removes the loading
                        // dialog left over from the save click, so the user can pick another
                        // folder and try again.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            LoadingBuilder.dismiss(getSupportFragmentManager());
                            dialog.dismiss();
                        }
                    }
                })
                .setContent(new DialogContent.TextTips(getContext()).setText(error))
                .setCancelable(false).build().show(getSupportFragmentManager(), "exceptionTips");
    }


    @Override
    public boolean handleException(NetworkException netExcep) {
        // A missing resource gets the "selected item deleted" tip and returns true. Every other
        // type goes to the parent handler.
        if (netExcep.getExceptionType() == NetworkException.NetExcep.resource_not_found) {
            showErrorTips(getString(R.string.exception_selected_item_deleted));
            return true;
        }
        return super.handleException(netExcep);
    }

    /**
     * Maps copy/move error types to messages. action_validation_error and item_not_deleted share
     * one message, and any unmatched type falls back to handleException.
     */
    protected void handleCopyMoveException(NetworkException netExcep) {
        NetworkException.NetExcep excepType = netExcep.getExceptionType();
        if (excepType == NetworkException.NetExcep.action_validation_error) {
            showErrorTips(getString(R.string.exception_item_not_found));
        } else if (excepType == NetworkException.NetExcep.item_not_deleted) {
            showErrorTips(getString(R.string.exception_item_not_found));
        } else if (excepType == NetworkException.NetExcep.folder_not_deleted) {
            showErrorTips(getString(R.string.exception_target_item_deleted));
        } else if (excepType == NetworkException.NetExcep.copy_to_itself) {
            showErrorTips(getString(R.string.exception_copy_to_itself));
        } else if (excepType == NetworkException.NetExcep.action_permission_denied) {
            showErrorTips(getString(R.string.exception_cannot_save_permission_denied));
        } else if (excepType == NetworkException.NetExcep.copy_to_subfolders) {
            showErrorTips(getString(R.string.exception_copy_to_subfolders));
        } else if (excepType == NetworkException.NetExcep.copy_many_items_in_diff_enterprises) {
            showErrorTips(getString(R.string.exception_copy_many_items_in_diff_enterprises));
        } else if (excepType == NetworkException.NetExcep.cross_storage_copy_move_is_forbidden) {
            showErrorTips(getString(R.string.exception_cross_storage_copy_move_is_forbidden));
        } else if (excepType == NetworkException.NetExcep.move_not_allowed_between_two_enterprises) {
            showErrorTips(getString(R.string.exception_move_not_allowed_between_two_enterprises));
        } else {
            // Also covers resource_not_found, because handleException above gives it its own tip.
            handleException(netExcep);
        }
    }

    @Override
    public void onCopyFailed(final Exception exception) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only NetworkException is mapped to a message. Any other failure just removes the
                // loading dialog, with no tip.
                if (exception instanceof NetworkException) {
                    handleCopyMoveException((NetworkException) exception);
                } else {
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                }
            }
        });
    }

    @Override
    public String getLogTag() {
        return SaveItemActivity.class.getSimpleName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetUtils.clearRegisteredApis();
    }
}
