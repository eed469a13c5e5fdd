/*
 * Fragment tab that uploads a file as a new version of an existing file the user picks. The list
 * shows up to three recent files from ExtersionHistoryProcessor, or a freshly picked file followed
 * by them. The selection is kept in two places that change together: selectedFile and the
 * delegate's selected id. The upload button loads the selected file's parent folder, starts the
 * upload against it with the selected file as target, and saves that file to history.
 */
package com.cybezo.folderselect.file;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cybezo.coredata.FileFolderService;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.processor.ExtersionHistoryProcessor;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.tab.TabPageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadType;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;

import java.util.ArrayList;
import java.util.List;

public class UploadNewVersioFragment extends BaseFragment implements TabPageInterface {


    UploadNewVersioFragment$ExternListDelegationAdapter adapter;
    ExtersionFileItemDelegate listDelegate;

    FileUploadPresenter uploadPresenter;

    /**
     * The local file to upload; taken from the fragment arguments and given the target id just
     * before the upload starts.
     */
    UploadFileBeen uploadFile;

    ExtersionHistoryProcessor historyProcessor;

    private void handleUploadError(NetworkException e, final FileItem selected) {
        BaseActivity activity = getBaseActivity();
        // Validation errors, missing resources and denied access all mean the chosen target cannot
        // be used, so it is dropped and the list reselects; any other error goes to
        // handleException.
        if (e.getExceptionType() == NetExcep.action_validation_error
                || e.getExceptionType() == NetExcep.resource_not_found
                || e.getExceptionType() == NetExcep.resource_access_denied) {
            activity.showToast(getString(R.string.file_not_exist_and_rechoose), ToastType.info);
            onFileSelected(activity, selected);
        } else if (e.getExceptionType() == NetExcep.action_permission_denied) {
            activity.showToast(getString(R.string.no_permission_and_rechoose), ToastType.info);
            onFileSelected(activity, selected);
        } else {
            handleException(e);
        }
    }

    private LinearLayout selectOtherFileLayout;


    private UploadFileBeen getUploadFileFromArguments() {
        // Takes the first of the selected files; an empty list makes get(0) throw.
        return FileUploadPresenter.getSelectedFiles(getArguments()).get(0);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upload_to_newversion, null);
        final Context context = getContext();
        historyProcessor = new ExtersionHistoryProcessor(context);
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onFileItemSelected(FileItem item) {
                // A file not yet in the list goes first, ahead of up to three recent files, so the
                // list can hold four rows, e.g. [picked, r1, r2, r3]; a file already shown is only
                // reselected and redrawn.
                if (!adapter.containsItem(item)) {
                    List<FileItem> data = new ArrayList<>();
                    selectedFile = item;
                    listDelegate.setSelectedItemId(item.getItemId());
                    data.add(item);
                    data.addAll(historyProcessor.getRecentItems(3));
                    adapter.setItems(data);
                } else {
                    selectedFile = item;
                    listDelegate.setSelectedItemId(item.getItemId());
                    adapter.notifyDataSetChanged();
                }
            }
        });

        FileUploadPresenter.dispatchBundle(getArguments(), new FileUploadPresenter.BundleInitCallback() {
            @Override
            public void onInit(SpaceLocation location, ArrayList<UploadFileBeen> uploadFileBeens, UploadType sourcePage) {
                uploadFile = uploadFileBeens.get(0);
            }
        });

        // Assigned again after dispatchBundle, so from here uploadFile is the first entry from
        // getSelectedFiles, whatever onInit set.
        uploadFile = getUploadFileFromArguments();
        // The adapter must exist before initDelegate, which adds the delegate to it and fills it
        // through refreshList; historyProcessor is created above for the same reason.
        adapter = new UploadNewVersioFragment$ExternListDelegationAdapter(this);
        initDelegate();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context, LinearLayoutManager.VERTICAL, true));
        recyclerView.setAdapter(adapter);

        Button button = (Button) view.findViewById(R.id.btn_update_newversion);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, e.g. after an empty history, only a prompt toast is shown
                // and no upload starts.
                if (selectedFile == null) {
                    MessageToast.show(getContext(),getString(R.string.please_select_file));
                    return;
                }else if (selectedFile!=null){
                    // Resolve the parent folder first; the new version is uploaded into it
                    ItemOperatorHelper.getInstance(getContext()).loadFolderInfo(selectedFile.parent_folder_id, new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
                        @Override
                        public void onSuccess(FolderItem folderItem) {
                            // A null folder ends the click silently, with no upload and no history
                            // entry.
                            if (folderItem!=null){
                                // Looked up by the delegate's selected id, which matches
                                // selectedFile because both are always set together. The result is
                                // recorded as history after the upload starts; a file the local
                                // store does not hold is recorded as selected.
                                FileItem currentItem = FileFolderService.getInstance().getFileItem(listDelegate.getSelectedItemId());
                                // The selected file's id becomes the upload's target before
                                // startUploadSingle receives uploadFile.
                                uploadFile.setTarget_file_id(selectedFile.getItemId());
                                FileUploadPresenter.startUploadSingle(UploadNewVersioFragment.this,new SpaceLocation(folderItem),uploadFile,UploadType.external_single);
                                historyProcessor.saveHistory(context,currentItem != null ? currentItem : selectedFile);
                            }
                        }

                        @Override
                        public void onFailure(NetworkException e) {
                            // Handling is posted to the UI thread because it shows toasts and
                            // reloads the adapter; selectedFile is read when the runnable runs.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handleUploadError(e,selectedFile);
                                }
                            });
                        }
                    });
                }
            }
        });
        selectOtherFileLayout = (LinearLayout) view.findViewById(R.id.selectOtherFile);
        selectOtherFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileUploadPresenter.openFileSelect(UploadNewVersioFragment.this,null);
            }
        });
        return view;
    }

    @Override
    protected String getFragmentTag() {
        return UploadNewVersioFragment.class.toString();
    }

    /**
     * Removes the file from history, drops it as the target and reloads the list from what
     * remains.
     */
    public void onFileSelected(Context context, FileItem fileItem) {
        ExtersionHistoryProcessor.removeHistory(context, fileItem);
        // Clearing selectedFile before refreshList lets it choose the first remaining recent file
        // as the new target.
        selectedFile = null;
        refreshList();
    }

    // Shows the three most recent files and selects the first one if nothing is selected yet
    private void refreshList() {
        List<FileItem> data = historyProcessor.getRecentItems(3);
        adapter.setItems(data);
        // A selection made earlier is kept even if the reloaded list lacks it; with nothing
        // selected and history [a, b, c], a is selected.
        if (selectedFile == null) {
            if (adapter.getItems().size() > 0) {
                selectedFile = adapter.getItems().get(0);
                listDelegate.setSelectedItemId(selectedFile.getItemId());
            }
        }
        // A full redraw is needed because the delegate decides each checkbox only when a row is
        // bound.
        adapter.notifyDataSetChanged();
    }

    /**
     * The file that receives the new version; null means nothing is selected. Each non-null
     * assignment is paired with setSelectedItemId.
     */
    FileItem selectedFile;


    protected void initDelegate() {
        Context context = getContext();
        listDelegate = new ExtersionFileItemDelegate(context);
        listDelegate.setItemClickListener(new ItemClickListener<FileItem>() {
            @Override
            public void onItemClick(View v, FileItem item, int position) {
                // Updates both selection holders, then redraws every row so the previously checked
                // one is unchecked.
                selectedFile = item;
                listDelegate.setSelectedItemId(item.getItemId());
                adapter.notifyDataSetChanged();
            }
        });
        adapter.addDelegate(listDelegate);
        refreshList();
    }


    @Override
    public CharSequence getTabTitle() {
        return getString(R.string.update_new_version);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter without checking the request code, including results
        // of requests it started from this fragment.
        uploadPresenter.onActivityResult(requestCode, resultCode, data);
    }

}
