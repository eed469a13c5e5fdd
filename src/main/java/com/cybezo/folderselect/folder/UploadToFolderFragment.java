/*
 * Uploads externally chosen files to a location the user picks from a recent-locations list held
 * in a child fragment. The upload button sends personal-space and department-space locations
 * straight to uploadToLocation. Other locations are first reloaded from the server, then checked
 * by uploadToLocation, or passed to handleUploadError if the request fails. A good location starts
 * the upload activity, is saved to history, and ends the host activity. A name mismatch or a
 * missing upload right drops the location through forgetLocation and shows an error toast. That
 * removes the stale entry from both stored history and the list on screen.
 */
package com.cybezo.folderselect.folder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cybezo.dialog.toast.ToastType;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.ISelectExternalFileManager;
import com.cybezo.folderselect.RecentLocationFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.processor.ExtersionHistoryProcessor;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.tab.TabPageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadType;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;

public class UploadToFolderFragment extends BaseFragment implements TabPageInterface {
    /**
     * Set in onAttach by casting the host activity, so a host that does not implement
     * ISelectExternalFileManager makes onAttach throw ClassCastException.
     */
    private ISelectExternalFileManager fileManager;
    private FileUploadPresenter uploadPresenter;

    /**
     * Drops the location from stored history and from the visible recent
     * list, so the user has to pick again.
     */
    private void forgetLocation(Context context, SpaceLocation location) {
        // A null location leaves both history and the list untouched.
        if (location != null) {
            ExtersionHistoryProcessor.removeLocation(context, location);
            // The child list may not be present; stored history is pruned either way.
            RecentLocationFragment recent = (RecentLocationFragment) getSupportFragmentManager().findFragmentById(R.id.recentLocation);
            if (recent != null) {
                recent.removeLocation(location);
            }
        }
    }

    /**
     * Checks a location against the entry still selected in the recent list. When the location was
     * reloaded from the server, a folder renamed since it was saved fails the check. Example: the
     * list holds "Reports", the server now returns "Reports Q2", and the entry is dropped with the
     * folder-not-exist toast.
     */
    void uploadToLocation(SpaceLocation location) {
        BaseActivity activity = getBaseActivity();
        if (location != null) {
            if (location.getFileName().equals(getSelectedLocation().getFileName())) {
                if (location.shouldUpload()) {
                    // The files to upload are read from the extras of the intent that started the
                    // host activity.
                    FileUploadPresenter.startUploadActivity(
                            this,
                            location,
                            FileUploadPresenter.getSelectedFiles(getActivity().getIntent().getExtras()),
                            UploadType.external_multiple);
                    // Saving must come before finish, because finish ends the activity that
                    // supplies the context.
                    ExtersionHistoryProcessor.saveLocation(activity, location);
                    getBaseActivity().finish();
                } else {
                    forgetLocation(activity, location);
                    activity.showToast(getString(R.string.no_permission_and_rechoose), ToastType.error);
                }
            } else {
                forgetLocation(activity, location);
                activity.showToast(getString(R.string.folder_not_exist_and_rechoose), ToastType.error);
            }
        }
    }

    /**
     * Request failures are mapped to two messages. Validation, not-found and access-denied errors
     * mean the folder is gone; a permission-denied error means no upload right. Both drop the
     * location. Any other error type shows nothing and keeps the location in the list.
     */
    void handleUploadError(NetworkException e, SpaceLocation location) {
        BaseActivity activity = getBaseActivity();
        if (e.getExceptionType() == NetworkException.NetExcep.action_validation_error
                || e.getExceptionType() == NetworkException.NetExcep.resource_not_found
                || e.getExceptionType() == NetworkException.NetExcep.resource_access_denied) {
            activity.showToast(getString(R.string.folder_not_exist_and_rechoose), ToastType.info);
            forgetLocation(activity, location);
        } else if (e.getExceptionType() == NetworkException.NetExcep.action_permission_denied) {
            activity.showToast(getString(R.string.no_permission_and_rechoose), ToastType.info);
            forgetLocation(activity, location);
        }
    }

    /**
     * Returns null when the child list is not attached or nothing is selected in it.
     */
    final SpaceLocation getSelectedLocation() {
        RecentLocationFragment recentLocationFragment
                = (RecentLocationFragment) getSupportFragmentManager().findFragmentById(R.id.recentLocation);
        return recentLocationFragment != null ? recentLocationFragment.getSelectedLocation() : null;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upload_to_target, null);
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this));
        ((Button) view.findViewById(R.id.btn_upload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list entry, not the reloaded copy, is what handleUploadError forgets, so the
                // removal matches what the user sees.
                final SpaceLocation location = getSelectedLocation();
                if (location != null) {
                    // Personal-space locations and the top of a department's space are uploaded to
                    // directly. Other locations are first re-fetched from the server so the check
                    // uses current folder data.
                    if (location.spaceType.type.equals(SpaceType.Type.personal_space.name()) || location.isDepartmentSpace()) {
                        uploadToLocation(location);
                    } else {
                        // The folder is reloaded by id. The callbacks may run off the UI thread,
                        // which is why both of them post back.
                        ItemOperatorHelper.getInstance(getContext()).loadFolderInfo(location.getFolderId(), new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
                            @Override
                            public void onSuccess(final FolderItem item) {
                                // A null folder from the server ends the attempt with no message.
                                // Both answers are handled on the UI thread: they show toasts and
                                // redraw the recent list.
                                if (item != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadToLocation(new SpaceLocation(item));
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(final NetworkException e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleUploadError(e, location);
                                    }
                                });
                            }
                        });
                    }
                }

            }
        });
        // A new recent-locations fragment is added into R.id.recentLocation each time the view is
        // created, with the "space_department" argument set to true; getSelectedLocation finds it
        // again through that container id.
        RecentLocationFragment recent = new RecentLocationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("space_department", true);
        recent.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(com.cybezo.mingyuan.R.id.recentLocation, recent)
                .commit();
        return view;
    }

    @Override
    protected String getFragmentTag() {
        // Class.toString adds a prefix, giving "class
        // com.cybezo.folderselect.folder.UploadToFolderFragment" as the tag.
        return UploadToFolderFragment.class.toString();
    }

    @Override
    public CharSequence getTabTitle() {
        return getString(R.string.update_new_file);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fileManager = (ISelectExternalFileManager) activity;
    }
}
