/*
 * Drives the upload flow across screens. Static helpers start the picker, file-select,
 * folder-select, select-and-upload and UploadBusinessActivity screens with fixed request codes.
 * They also read the chosen files from a bundle under one of three keys. onActivityResult maps
 * each returned code to one call on the FileUploadHandleInterface, or sends an outside pick to the
 * URI listener. upload turns each chosen file into an upload record for the location, reports the
 * batch and closes the page with the location as its result, unless the mobile traffic warning
 * takes over that step.
 */
package com.cybezo.upload;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.cybezo.MainActivity;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.filepicker.FilePickerActivity;
import com.cybezo.folderselect.SelectAndUploadActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.FileSelectActivity;
import com.cybezo.folderselect.folder.FolderSelectActivity;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseMixedListDataFragment.PermissionCallback;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.imagechoose.ImageSelectedActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.security.lock.LockManager;
import com.cybezo.upload.listener.FileUploadHandleInterface;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * Starts picker and selection screens for an upload and turns their results into handler calls.
 * Every request code passed to startActivityForResult here must match a branch in
 * onActivityResult, except 41005 and 41006: those screens upload by themselves, and the false
 * result closes an UploadBusinessActivity that waited for them.
 */
public class FileUploadPresenter extends BaseEventPresenter {
    /**
     * Set only by the first constructor; onActivityResult calls it for every handled result except
     * an outside pick when uriListener is set.
     */
    private FileUploadHandleInterface handler;
    /**
     * Set only by the second constructor; when present it receives outside picks instead of
     * handler.
     */
    private OnImageUriSelectListener uriListener;

    public FileUploadPresenter(BasePageInterface page, FileUploadHandleInterface handler) {
        super(page);
        this.handler = handler;
    }

    /**
     * For a page that takes the photo of requestFilePick by its URI rather than by a path.
     */
    public FileUploadPresenter(BasePageInterface page, OnImageUriSelectListener uriListener) {
        super(page);
        this.uriListener = uriListener;
    }

    /**
     * Told of a file made or picked outside the app: its URI, the kind of upload and its name.
     */
    public interface OnImageUriSelectListener {
        void onUriSelect(Uri file, UploadType type, String fromName);
    }

    /**
     * Copies the file behind the URI into the cache under its name, off the main thread, then
     * starts its upload into the location (null: the user chooses one).
     */
    public void dispatchFileSelected(final Uri file, final UploadType type, final SpaceLocation location, final String fromName) {
        TaskBuilder.getInstance().execute(new BaseProcessable<String>() {
            @Override
            protected String doInBackground(ProcessParam param) throws Exception {
                // Copies go to an upload folder in the app cache; a false result from mkdirs is
                // ignored, as happens when the folder already exists.
                File dir = new File(getContext().getCacheDir(), "upload");
                dir.mkdirs();
                // Only the last path part of fromName is kept, so the copy lands directly in that
                // folder: a/b/c.jpg becomes c.jpg. A second file with the same name overwrites the
                // first.
                File copy = new File(dir, new File(fromName).getName());
                InputStream in = getContext().getContentResolver().openInputStream(file);
                // Nested finally blocks close the output stream, then the input stream, even when
                // the copy throws; the exception still leaves doInBackground.
                try {
                    OutputStream out = new FileOutputStream(copy);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                return copy.getAbsolutePath();
            }

            @Override
            protected void onSuccess(ProcessParam param, String path) {
                // The single copy goes through UploadBusinessActivity, which sends it to the
                // select-and-upload screen when location is null.
                startUploadSingle(page, location, new UploadFileBeen(path), type);
            }
        });
    }

    /**
     * Starts the upload that the extras of a page's intent carry (files handed on from another
     * app, by the routing screen), once storage may be read; without it the callback is told.
     */
    public void dispatchBundle(Bundle bundle, final PermissionCallback callback) {
        // A missing bundle, or one with no files or an empty list, does nothing and leaves
        // callback uncalled.
        if (bundle == null || !hasSelectedFiles(bundle)) {
            return;
        }
        // Location and type may be absent from the bundle, and are then passed on as null.
        final SpaceLocation location = (SpaceLocation) bundle.getSerializable("spaceLocation");
        final ArrayList<UploadFileBeen> files = getSelectedFiles(bundle);
        final UploadType type = (UploadType) bundle.getSerializable("uploadType");
        SystemPermissionHelper.requestStoragePermission(page.getBaseActivity(), new SystemPermissionHelper.RequestResultListener() {
            @Override
            public void onResult(boolean successful) {
                if (successful) {
                    // files is non-empty here, so the upload screen receives it under
                    // itemSelected.
                    startUploadActivity(page, location, files, type);
                } else {
                    callback.onNoPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
    }

    /**
     * Sums the sizes SystemHelper reports for each path, for the mobile traffic check; an empty
     * list gives 0.
     */
    public static long totalSize(List<UploadFileBeen> list) {
        long total = 0;
        for (int i = 0; i < list.size(); i++) {
            UploadFileBeen uploadFileBeen = list.get(i);
            total += SystemHelper.getFileSize(uploadFileBeen.getPath());
        }
        return total;
    }


    /**
     * Keys are checked in a fixed order and the first one present wins: itemSelectedImage, then
     * ItemSelectedFile, then itemSelected. With none of them the result is null, not an empty
     * list.
     */
    public static ArrayList<UploadFileBeen> getSelectedFiles(Bundle bundle) {
        ArrayList<UploadFileBeen> files = null;
        if (bundle.containsKey("itemSelectedImage")) {
            files = ImageSelectedActivity.getSelectedImages(bundle);
        } else if (bundle.containsKey("ItemSelectedFile")) {
            files = FilePickerActivity.getSelectedFiles(bundle);
        } else if (bundle.containsKey("itemSelected")) {
            files = (ArrayList<UploadFileBeen>) bundle.getSerializable("itemSelected");
        }
        return files;
    }

    /**
     * Unlike the instance overload, this needs no permission and calls back even when the bundle
     * has no files, so any of the values may be null. A null bundle means no call at all.
     */
    public static void dispatchBundle(Bundle bundle, BundleInitCallback callback) {
        if (bundle != null) {
            SpaceLocation location = (SpaceLocation) bundle.getSerializable("spaceLocation");
            ArrayList<UploadFileBeen> files = getSelectedFiles(bundle);
            UploadType type = (UploadType) bundle.getSerializable("uploadType");
            callback.onInit(location, files, type);
        }
    }

    public static interface BundleInitCallback {
        public void onInit(SpaceLocation location, ArrayList<UploadFileBeen> list, UploadType type);
    }

    /**
     * Ends the page with RESULT_OK and the location under spaceLocation for the starting screen's
     * onActivityResult; MainActivity only names the result intent's component.
     */
    private void finishWithLocation(SpaceLocation location) {
        BaseActivity activity = page.getBaseActivity();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("spaceLocation", location);
        activity.setResult(BaseActivity.RESULT_OK, intent);
        activity.supportFinishAfterTransition();
        CybezoAnimationUtils.playExitAnimation(activity);
    }

    /**
     * Does nothing when storage permission is refused. Before leaving for the outside picker it
     * tells LockManager to ignore the next lock for this activity class; the result returns as
     * request 41002.
     */
    public static void requestFilePick(final BasePageInterface bpi){
        SystemPermissionHelper.requestStoragePermission(bpi.getBaseActivity(), new SystemPermissionHelper.RequestResultListener() {
            @Override
            public void onResult(boolean result) {
                if(result){
                    LockManager.getInstance().ignoreNextLock(bpi.getBaseActivity().getClass());
                    ThirdPartyRedirect.pickExternalFile(bpi, 41002);
                }
            }
        });
    }

    /**
     * The chosen file item returns as request 41003 and reaches onFileItemSelected.
     */
    public static void openFileSelect(BasePageInterface bpi, SpaceLocation location) {
        Intent intent = new Intent(bpi.getContext(), FileSelectActivity.class);
        intent.putExtra("spaceLocation", location);
        bpi.startActivityForResult(intent, 41003);
        CybezoAnimationUtils.applyOpenAnimation(bpi.getBaseActivity());
    }

    /**
     * A null bean sends no file list, so UploadBusinessActivity opens the picker for uploadType.
     */
    public static void startUploadSingle(BasePageInterface bpi, SpaceLocation location, UploadFileBeen bean, UploadType uploadType){
        if(bean != null){
            ArrayList<UploadFileBeen> files = new ArrayList<>();
            files.add(bean);
            startUploadActivity(bpi, location, files, uploadType);
        }else{
            startUploadActivity(bpi, location, (ArrayList<UploadFileBeen>)null, uploadType);
        }
    }

    /**
     * A null location, and null or empty files, are left out of the intent, and
     * UploadBusinessActivity treats them as still to be chosen.
     */
    public static void startUploadActivity(BasePageInterface bpi, SpaceLocation location, ArrayList<UploadFileBeen> files, UploadType uploadType){
        Intent intent = new Intent(bpi.getContext(), UploadBusinessActivity.class);
        if (location != null) {
            intent.putExtra("spaceLocation", location);
        }
        if (files != null && !files.isEmpty()) {
            intent.putExtra("itemSelected", files);
        }
        intent.putExtra("uploadType", uploadType);
        bpi.startActivityForResult(intent, 41006);
    }

    public static void startPicker(BasePageInterface bpi, String buttonName, UploadType uploadType) {
        Intent intent = null;
        // Starts at 4100, the image code; a type that no branch matches leaves intent null and
        // launches nothing.
        int requestCode = 4100;
        Bundle bundle = new Bundle();
        Context context = bpi.getContext();
        // The three image types allow several images and photo allows one, all under code 4100;
        // allfiles and collection_upload use the file picker under 41001.
        if (uploadType == UploadType.image || uploadType == UploadType.home_image || uploadType == UploadType.collection_image) {
            intent = new Intent(context, ImageSelectedActivity.class);
            bundle.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, true);
            requestCode = 4100;
        } else if (uploadType == UploadType.photo) {
            intent = new Intent(context, ImageSelectedActivity.class);
            bundle.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, false);
            requestCode = 4100;
        } else if (uploadType == UploadType.allfiles || uploadType == UploadType.collection_upload) {
            intent = new Intent(context, FilePickerActivity.class);
            // This flag goes straight on the intent rather than into bundle; both end up as extras
            // after putExtras.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            requestCode = 41001;
        }
        if(intent != null){
            intent.putExtras(bundle);
            intent.putExtra("uploadType", uploadType);
            // confirmText is sent only when a button name is given.
            if (!TextUtils.isEmpty(buttonName)) {
                intent.putExtra("confirmText", buttonName);
            }
            bpi.startActivityForResult(intent, requestCode);
            CybezoAnimationUtils.applyOpenAnimation(bpi.getBaseActivity());
        }
    }


    /**
     * Hands the files and type to the select-and-upload screen under the keys that
     * getSelectedFiles and dispatchBundle read.
     */
    public static void openSelectAndUpload(BasePageInterface bpi, ArrayList<UploadFileBeen> files, UploadType uploadType) {
        BaseActivity activity = bpi.getBaseActivity();
        Intent intent = new Intent(activity, SelectAndUploadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("uploadType", uploadType);
        bundle.putSerializable("itemSelected", files);
        intent.putExtras(bundle);
        bpi.startActivityForResult(intent, 41005);
        CybezoAnimationUtils.applyOpenAnimation(bpi.getBaseActivity());
    }


    /**
     * The chosen location returns as request 41004 under spaceLocation and reaches
     * onLocationSelected.
     */
    public static void openFolderSelect(BasePageInterface bpi) {
        Intent intent = new Intent(bpi.getContext(), FolderSelectActivity.class);
        bpi.startActivityForResult(intent, 41004);
        CybezoAnimationUtils.applyOpenAnimation(bpi.getBaseActivity());
    }

    /**
     * False when no key holds files or when the list is empty.
     */
    public static boolean hasSelectedFiles(Bundle bundle) {
        ArrayList<UploadFileBeen> beans = getSelectedFiles(bundle);
        return beans != null && beans.size() > 0;
    }

    /**
     * Returns true when the traffic warning is shown. In that case enqueuing and finishing happen
     * in the dialog callback, so the caller must not enqueue as well. Only the positive button
     * enqueues and finishes with the location; cancel closes the screen without a result.
     */
    private boolean confirmMobileUpload(final SpaceLocation location, final ArrayList<UploadFileBeen> list) {
        boolean isConfirm = false;
        // Whether to warn depends on the summed file size, as SystemHelper decides.
        if (SystemHelper.shouldWarnMobileTraffic(getContext(), totalSize(list))) {
            isConfirm = true;
            SimpleDialogBuilder.builder().setMessage(getString(R.string.tips_network_cost_mobile_traffic))
                    .setPositiveText(getString(R.string.still_continue)).setNegativeText(getString(R.string.cancel))
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                for (UploadFileBeen bean : list) {
                                    // location must be non-null here, as in upload.
                                    UploadItemHelper.getInstance().addRecordFromBean(location.getFolderId(), location.getDepartmentId(), bean);
                                }
                                AnalysisManager.reportUpload(getContext(), list);
                                finishWithLocation(location);
                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                page.getBaseActivity().finish();
                            }
                            dialog.dismiss();
                        }
                    }).build().show(page.getSupportFragmentManager(), "uploadFile");

        }
        return isConfirm;
    }


    /**
     * location and list must be non-null. Each bean becomes an upload record for the location's
     * folder and department; then the batch is reported and the page closes with the location.
     */
    public void upload(SpaceLocation location, ArrayList<UploadFileBeen> list) {
        if (!confirmMobileUpload(location, list)) {
            for (UploadFileBeen bean : list) {
                AppDebug.debug("FileUploadPresenter", "==========================>>>>>>>>> " + " startUpload " + bean.getName());
                UploadItemHelper.getInstance().addRecordFromBean(location.getFolderId(), location.getDepartmentId(), bean);
            }
            AnalysisManager.reportUpload(getContext(), list);
            finishWithLocation(location);
        }

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        //选择外部文件
        if (41002 == requestCode && resultCode == BaseActivity.RESULT_OK) {
            if(ThirdPartyRedirect.selectedUri != null){
                // Only the display name is needed. With no cursor, no row or no such column
                // nothing is passed on, but the result still counts as handled.
                Cursor  cursor = getContext().getContentResolver().query(ThirdPartyRedirect.selectedUri, null, null, null, null);
                if(cursor != null){
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (cursor.moveToFirst() && nameIndex >= 0) {
                        if (uriListener != null) {
                            uriListener.onUriSelect(ThirdPartyRedirect.selectedUri, UploadType.photo,
                                    cursor.getString(nameIndex));
                        } else {
                            // The photo lies under its name in the folder that pickExternalFile shares.
                            handler.onPathSelected(new File(new File(getContext().getExternalCacheDir(), "photo"), cursor.getString(nameIndex)).getAbsolutePath());
                        }
                    }
                    cursor.close();
                }
            }
            result = true;
        } else if (data != null) {
            //选择文件夹
            if (resultCode == BaseActivity.RESULT_OK && requestCode == 41003) {
                FileItem fileItem = FileSelectActivity.getSelectedItem(data.getExtras());
                if (fileItem != null) {
                    handler.onFileItemSelected(fileItem);
                }
                result = true;
            } else if (resultCode == BaseActivity.RESULT_OK && requestCode == 41004) {
                SpaceLocation spaceLocation = (SpaceLocation) data.getSerializableExtra("spaceLocation");
                if (spaceLocation != null) {
                    handler.onLocationSelected(spaceLocation);
                }
                result = true;
            } else
            //选择图片
            if (resultCode == BaseActivity.RESULT_OK && requestCode == 4100) {
                ArrayList<UploadFileBeen> selecedImages = ImageSelectedActivity.getSelectedImages(data.getExtras());

                if (selecedImages != null) {
                    handler.onFilesSelected(selecedImages);
                }
                result = true;
            } else if (resultCode == BaseActivity.RESULT_OK && requestCode == 41001) {
                ArrayList<UploadFileBeen> selecedFiles = FilePickerActivity.getSelectedFiles(data.getExtras());
                if (selecedFiles != null) {
                    handler.onFilesSelected(selecedFiles);
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * The rows of the photo menu: an image from the album (into the folder item, or one the user
     * chooses), or a photo taken now.
     */
    @Override
    public boolean handleItemAction(com.cybezo.model.item.BaseItem item, String action) {
        if (getString(R.string.photo).equals(action)) {
            // A folder item gives the location and any other item gives null; the null bean makes
            // UploadBusinessActivity open the image picker first.
            startUploadSingle(page, item instanceof com.cybezo.model.item.FolderItem ? new SpaceLocation((com.cybezo.model.item.FolderItem) item) : null, null, UploadType.image);
            return true;
        } else if (getString(R.string.take_photo).equals(action)) {
            // The taken photo comes back as request 41002.
            requestFilePick(page);
            return true;
        }
        return false;
    }
}
