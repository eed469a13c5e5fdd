/*
 * Uploads files chosen elsewhere, which arrive in the launching intent's extras. It offers a tab
 * for uploading into a folder and, for a single file, a second tab for uploading as a new version.
 * onCreate shows a toast and finishes when the extras hold no selected files. Otherwise initTabs
 * builds the tabs and shows the file list in a separate fragment.
 */
package com.cybezo.folderselect;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ViewSwitcher;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.extension.SelectedFilesFragment;
import com.cybezo.folderselect.file.UploadNewVersioFragment;
import com.cybezo.folderselect.folder.UploadToFolderFragment;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.framework.tab.TabManageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;

import java.util.ArrayList;

/**
 * 选择上传位置，或上传新版本
 */
public class SelectAndUploadActivity extends BaseActionBarActivity implements ISelectExternalFileManager, TabManageInterface {

    private TabLayout tabLayout;
    private ViewSwitcher viewSwitcher;
    private TabLayoutManager tabLayoutManager;
    FileUploadPresenter uploadPresenter = null;


    private void initTabs() {
        // The files are copied into an ArrayList, which is Serializable, so it can be put into the
        // bundle for SelectedFilesFragment.
        ArrayList selectedFiles = new ArrayList<>();
        selectedFiles.addAll(FileUploadPresenter.getSelectedFiles(getIntent().getExtras()));
        tabLayoutManager = new TabLayoutManager(getBaseActivity(), tabLayout, R.id.tab_container);
        // With more than one file the switcher shows child 1 and only the folder tab is added.
        // With one file it shows child 0 and both tabs are added.
        if(selectedFiles.size()>1){
            viewSwitcher.setDisplayedChild(1);
            // Each tab fragment gets the full intent extras, which include the selected files.
            tabLayoutManager.addTab(getString(R.string.update_new_file),Tab.upload_target.name(), UploadToFolderFragment.class,getIntent().getExtras());
        }else{
            viewSwitcher.setDisplayedChild(0);
            tabLayoutManager.addTab(getString(R.string.update_new_file),Tab.upload_target.name(), UploadToFolderFragment.class,getIntent().getExtras());
            tabLayoutManager.addTab(getString(R.string.update_new_version),Tab.upload_newversion.name(), UploadNewVersioFragment.class,getIntent().getExtras());
        }
        // The folder tab is selected in both cases, before setup binds the tabs to the fragment
        // manager.
        tabLayoutManager.selectTab(Tab.upload_target.name());
        tabLayoutManager.setup(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        // The key selectedFiles is what SelectedFilesFragment receives in its arguments.
        bundle.putSerializable("selectedFiles", selectedFiles);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SelectedFilesFragment filesFragment = new SelectedFilesFragment();
        transaction.replace(R.id.selected_files, filesFragment.withArguments(bundle));
        transaction.commit();
    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabLayoutManager;
    }

    @Override
    public boolean setupActionBar() {
        // Cancel sits on the left and closes with the exit animation; the title names the upload
        // target.
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setLeftText(getString(R.string.cancel)).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CybezoAnimationUtils.playExitAnimation(SelectAndUploadActivity.this );
            }
        }).setTitle(
                getString(R.string.upload_to_cybezo)).build());
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_externsion_upload);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this));
        // Without selected files there is nothing to show, so the activity closes before the tabs
        // are built.
        if (!FileUploadPresenter.hasSelectedFiles(this.getIntent().getExtras())) {
            MessageToast.show(this, getString(R.string.exception_data_source_get_fail));
            finish();
        } else {
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            initTabs();
        }
    }

    /**
     * The constant names serve as tab tags in TabLayoutManager, so renaming one changes its tag.
     */
    private enum Tab {
        upload_target, upload_newversion
    }
}
