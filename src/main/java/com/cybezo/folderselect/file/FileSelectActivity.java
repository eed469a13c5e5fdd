/*
 * Activity that lets the user pick a single file and hands it back to the caller. onItemSelected
 * stores the item in the result under the key itemSelected, sets RESULT_OK and closes the screen.
 * The caller reads it back with getSelectedItem. Folder picks return false and multi-select is
 * turned off, so one file is the only result this screen produces.
 */
package com.cybezo.folderselect.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.folderselect.BaseFolderSelectActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.fragmentstack.FragmentStackManageInterface;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;

public class FileSelectActivity extends BaseFolderSelectActivity implements ItemSelecterManagerInterface, FragmentStackManageInterface {

    /**
     * Returns null when the bundle is null or has no itemSelected entry; the key must match the
     * one written in onItemSelected.
     */
    public static FileItem getSelectedItem(Bundle bundle) {
        FileItem selectedItem = null;
        if (bundle != null) {
            selectedItem = (FileItem) bundle.getSerializable("itemSelected");
        }
        return selectedItem;
    }

    @Override
    protected void setupContainer(ViewGroup sloganLayout) {
        // The slogan area is hidden, so this picker shows no header above the list.
        sloganLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onLocationReady(SpaceLocation spaceLocation, SpacePermission[] spacePermissions, Permissions[] permissions) {
    }

    @Override
    public boolean onItemSelected(FileItem fileItem, SpaceLocation spaceLocation) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("itemSelected", fileItem);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        CybezoAnimationUtils.playExitAnimation(this);
        // Returning true reports the pick as handled once the result is set and the screen is
        // finishing.
        return true;
    }

    public boolean onFolderSelected(SpaceLocation spaceLocation) {
        return false;
    }

    @Override
    public String getPageTag() {
        return FileSelectActivity.class.toString();
    }

    @Override
    public boolean allowsSelection() {
        return true;
    }

    @Override
    public boolean allowsMultiSelect() {
        return false;
    }

}
