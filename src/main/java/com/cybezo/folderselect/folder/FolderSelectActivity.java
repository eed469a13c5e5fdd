/*
 * Adds a two-button bottom bar to the folder picker and enables the buttons from the permissions
 * of the location being shown. The new-folder button asks the top page on the stack to start
 * creating a folder, and the select button passes that page's current location to selectLocation.
 * onLocationReady decides what is enabled. Space permissions take priority when present. Otherwise
 * item permissions apply, and write access governs both buttons. With neither kind of permission,
 * both buttons stay disabled.
 */
package com.cybezo.folderselect.folder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderselect.BaseFolderSelectActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;

public class FolderSelectActivity extends BaseFolderSelectActivity {


    /**
     * Both buttons are looked up in setupContainer, and onLocationReady uses them without a null
     * check, so it relies on setupContainer having already run.
     */
    private TextView newFolderButton;
    private TextView selectButton;

    @Override
    protected void setupContainer(ViewGroup bottomLayout) {
        // Inflating into bottomLayout attaches the buttons to the activity's view tree, which is
        // why the activity's own findViewById below can find them.
        LayoutInflater.from(this).inflate(R.layout.bottom_layout_select, bottomLayout);
        newFolderButton = (TextView) findViewById(R.id.operator_newFolder);
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap asks the current page to call createFolder(false). Nothing
                // happens if no page is showing.
                FolderSelecterPageInterface page = (FolderSelecterPageInterface) getStackManager().getTopFragment();
                if (page != null) {
                    page.createFolder(false);
                }
            }
        });
        selectButton = (TextView) findViewById(R.id.operator_select);
        selectButton.setText(getString(R.string.choose_location));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment baseFragment = getStackManager().getTopFragment();
                // A top fragment that is not a picker page is ignored, so selectLocation is only
                // ever called with a location a page reported.
                if (baseFragment != null && baseFragment instanceof FolderSelecterPageInterface) {
                    SpaceLocation spaceLocation = ((FolderSelecterPageInterface) baseFragment).getCurrentLocation();
                    selectLocation(spaceLocation);
                }
            }
        });
    }

    @Override
    protected void onLocationReady(SpaceLocation location, SpacePermission[] spacePermissions, Permissions[] permissionses) {
        boolean newFolderEnable = false;
        boolean selectEnable = false;

        // Example: a page giving both arrays has only its space permissions read. A page giving
        // null space permissions and item permissions with write access gets both buttons enabled.
        if (spacePermissions != null) {
            newFolderEnable = PermissionsManager.canCreateFolder(spacePermissions);
            selectEnable = PermissionsManager.canSelectFolder(spacePermissions);
        } else if (permissionses != null) {
            newFolderEnable = PermissionsManager.hasWritePermission(permissionses);
            selectEnable = PermissionsManager.hasWritePermission(permissionses);
        }
        newFolderButton.setEnabled(newFolderEnable);
        selectButton.setEnabled(selectEnable);
    }

    /**
     * The picker hides search and always shows the bottom bar this class fills.
     */
    public boolean isSearchEnabled() {
        return false;
    }

    public boolean isBottomBarEnabled() {
        return true;
    }
}
