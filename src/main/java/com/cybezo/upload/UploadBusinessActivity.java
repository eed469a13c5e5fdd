/*
 * Runs one upload from its intent extras. onCreate reads the location, files and type, and on
 * first creation handleUpload picks the next step: a picker when there are no files, the
 * select-and-upload screen when there is no location, otherwise the presenter's upload. Picker and
 * selection results return through the presenter to the handler here, which updates the fields and
 * calls handleUpload again.
 */
package com.cybezo.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.upload.listener.FileUploadHandleInterface;

import java.util.ArrayList;
import java.util.Collections;

public class UploadBusinessActivity extends BaseActivity {


    private FileUploadPresenter presenter;
    UploadType type;
    SpaceLocation location;
    ArrayList<UploadFileBeen> list;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result the presenter does not claim, such as a cancelled picker, closes this screen.
        if(!presenter.onActivityResult(requestCode, resultCode, data)){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FileUploadPresenter(this, new FileUploadHandleInterface() {
            @Override
            public void onLocationSelected(SpaceLocation spaceLocation) {
                // A chosen folder switches the type to multiple and retries with the files held so
                // far.
                type = UploadType.multiple;
                handleUpload(spaceLocation, list, type);
            }

            @Override
            public void onFilesSelected(ArrayList<UploadFileBeen> files) {
                // Keeps location and type from the intent; while location is null, the files go on
                // to the select-and-upload screen.
                list = files;
                handleUpload(location, files, type);
            }

            @Override
            public void onFileItemSelected(FileItem fileItem) {
                // The files become new versions of the picked file, which is in the current
                // location, so location must be non-null here.
                for (UploadFileBeen bean : list) bean.setTarget_file_id(fileItem.getId());
                presenter.upload(location, list);

            }

            @Override
            public void onPathSelected(String path) {
                type = UploadType.external_single;
                // Wrapped in an ArrayList because handleUpload and the intent extras take that
                // type.
                list = new ArrayList<>(Collections.singletonList(new UploadFileBeen(path)));
                handleUpload(location, list, type);
            }
        });
        FileUploadPresenter.dispatchBundle(getIntent().getExtras(), new FileUploadPresenter.BundleInitCallback() {
            @Override
            public void onInit(SpaceLocation spaceLocation, ArrayList<UploadFileBeen> files, UploadType uploadType) {
                location = spaceLocation;
                list = files;
                type = uploadType;
            }
        });
        // Only on first creation, so a recreated screen does not start the picker or the upload
        // again.
        if (savedInstanceState == null) {
            handleUpload(location, list, type);
        }
    }

    protected void handleUpload(SpaceLocation location, ArrayList<UploadFileBeen> list, UploadType uploadType){
        if(uploadType == null){
            // The intent must carry uploadType; without it, creation fails here.
            throw new NullPointerException("no uploadType set");
        }
        if (list == null || list.isEmpty()) {
            // The button reads next while a location is still to be chosen, and done when it is
            // known.
            FileUploadPresenter.startPicker(this, location == null ? getString(R.string.next) : getString(R.string.done), uploadType);
        } else {
            if (location == null) {
                // Passes the list field, which holds the same files in every call shown, then
                // closes and leaves the upload to that screen.
                FileUploadPresenter.openSelectAndUpload(this, this.list, uploadType);
                supportFinishAfterTransition();
            } else {
                presenter.upload(location, list);
                // For files handed on from outside the app, the target location is opened after
                // upload is called.
                if(uploadType.equals(UploadType.external_single) || uploadType.equals(UploadType.external_multiple)){
                    CybezoRedirector.openSpaceLocation((Context) this, location, null);
                }
            }
        }
    }
}
