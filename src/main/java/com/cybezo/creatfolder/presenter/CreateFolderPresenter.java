/*
 * Handles two entry points for making a folder. In the first, createFolder(location,
 * chooseLocation) either opens the name dialog at once or starts FolderSelectActivity under
 * REQUEST_LOCATION. In the second, onActivityResult takes that request's result and either hands
 * the picked location to locationCallback or opens the dialog. The dialog's OK button passes the
 * typed name to the private createFolder overload, which sends the location's folder id, space
 * type and department id to ItemApi. Both network callbacks switch to the page thread before
 * reporting to createItemInterface or showing the error. Each constructor sets only one of the two
 * listeners; the other stays null.
 */
package com.cybezo.creatfolder.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.folderlist.home.RequestSpaceLocationCallback;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.folder.FolderSelectActivity;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ItemApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;

/**
 * Creates a folder: asks for its name, in the given place or in one the user picks first
 * (FolderSelectActivity), and tells the page of the new folder.
 */
public class CreateFolderPresenter extends BaseEventPresenter {
    /**
     * Tags the picker request so onActivityResult can tell its result from the others the page
     * receives.
     */
    private static final int REQUEST_LOCATION = 41005;
    private SimpleCreateItemInterface createItemInterface;
    private RequestSpaceLocationCallback locationCallback;

    /**
     * With this constructor locationCallback is null, so a picked location leads to the name
     * dialog, and a created folder is reported to createItemInterface.
     */
    public CreateFolderPresenter(BasePageInterface page, SimpleCreateItemInterface createItemInterface) {
        super(page);
        this.createItemInterface = createItemInterface;
    }

    /**
     * With this constructor a picked location goes only to the callback and no dialog is shown;
     * createItemInterface is null, so a folder created through this instance is not reported.
     */
    public CreateFolderPresenter(BasePageInterface page, RequestSpaceLocationCallback locationCallback) {
        super(page);
        this.locationCallback = locationCallback;
    }

    public void createFolder(SpaceLocation location, boolean chooseLocation) {
        // A null location forces the picker even when chooseLocation is false, since the dialog
        // and the request both need a location.
        if (chooseLocation || location == null) {
            page.startActivityForResult(new Intent(getContext(), FolderSelectActivity.class), REQUEST_LOCATION);
        } else {
            showCreateFolderDialog(location);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves request codes that are not this presenter's to other handlers of
        // the page.
        if (requestCode != REQUEST_LOCATION) {
            return false;
        }
        // Any result code other than RESULT_OK gives a null location, so nothing more happens, but
        // the result still counts as handled.
        SpaceLocation location = resultCode == BaseActivity.RESULT_OK ? (SpaceLocation) data.getSerializableExtra("spaceLocation") : null;
        // When a callback is set it takes the location instead of the dialog.
        if (location != null && locationCallback != null) {
            locationCallback.onSpaceSelect(location);
        } else if (location != null) {
            showCreateFolderDialog(location);
        }
        return true;
    }

    public void showCreateFolderDialog(final SpaceLocation location) {
        // Final so the click listener can read the typed name once the OK button is pressed.
        final EditText input = new EditText(getContext());
        input.setHint(R.string.folder_name_hint);
        DialogBuilder.builder().setTitle(getString(R.string.create_folder)).setContent(new DialogContent(getContext(), input) {
        }).setPositiveText(getString(R.string.ok)).setNegativeText(getString(R.string.cancel))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes on either button; only the positive one sends a
                        // request, with the name as typed, empty or not.
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Resolves to the private (location, name) overload, not the public
                            // (location, boolean) one.
                            createFolder(location, input.getText().toString());
                        }
                    }
                }).build().show(page.getSupportFragmentManager(), "create_folder");
    }

    private void createFolder(final SpaceLocation location, String name) {
        // A location without a space type sends null for it.
        String spaceType = location.spaceType == null ? null : location.spaceType.type;
        NetEngine.getInstance().request(ItemApi.createFolder(location.getFolderId(), spaceType, location.getDepartmentId(), name))
                .enqueue(new NetCallBack<FolderItem>() {
                    @Override
                    public void onSuccess(final FolderItem folder) {
                        runOnPageThread(new Runnable() {
                            @Override
                            public void run() {
                                if (createItemInterface != null) {
                                    createItemInterface.onFolderCreated(folder, location);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final NetworkException error) {
                        runOnPageThread(new Runnable() {
                            @Override
                            public void run() {
                                // Failures are shown on the page and are not passed to
                                // createItemInterface.
                                showNetworkError(error);
                            }
                        });
                    }
                });
    }
}
