/*
 * Base picker activity that hosts a stack of space and folder pages and hands the chosen location
 * back to its caller. onCreate builds the action bar, the page container and the fragment stack,
 * and registers the page class for each redirect action. It then either restores saved state or
 * calls initLocation to choose the first space. Each page change, whether by navigation, slide or
 * closing a page, goes through refreshSelectPage. That method reads the top page's location and
 * permissions, passes them to the subclass through onLocationReady, and rewrites the title.
 * Loading is switched on in onCreate and cleared once a starting page is shown.
 */
package com.cybezo.folderselect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.contacts.business.ContactOperatorHelper;
import com.cybezo.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.folderselect.folder.FolderSelectActivity;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.folderselect.page.FolderSelectCollabFragment;
import com.cybezo.folderselect.page.FolderSelectDepartmentSpaceListFragment;
import com.cybezo.folderselect.page.FolderSelectExternalCollabFragment;
import com.cybezo.folderselect.page.FolderSelectFragment;
import com.cybezo.folderselect.page.FolderSelectPersonalFragment;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.fragmentstack.FragmentStackManageInterface;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.framework.fragmentstack.OnPageChangeActionBarProcesser;
import com.cybezo.mingyuan.R;
import com.cybezo.model.SpaceType;
import com.cybezo.model.SpaceType.Type;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.utils.SettingProvider;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文件选择器Base
 */

public abstract class BaseFolderSelectActivity extends BaseActivity implements
        ItemSelecterManagerInterface, FragmentStackManageInterface {


    /**
     * Created in onCreate; refreshSelectPage and onBackPressed check it for null, while the other
     * uses expect it to exist.
     */
    private FragmentStackManager fragmentStackManager;
    private ActionLayoutManager actionLayoutManager;
    /**
     * Package-private so the department callback and setLoading can switch its loading state; it
     * is found in onCreate.
     */
    PageContainer pageContainer;

    /**
     * 获取用户所在部门，打开部门空间；没有部门时打开个人空间
     */
    private void selectContact() {
        // The result is ignored once the activity is finishing; otherwise the navigation is posted
        // to the UI thread. A null department falls back to the personal space. In both cases the
        // page is refreshed and loading is cleared, which ends the loading set in onCreate.
        ContactOperatorHelper.requestDepartment(this, new PerformCallback<Department>() {
            @Override
            public void onComplete(final Department department) {
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (department == null) {
                                navigateTo(new SpaceLocation(new SpaceType(Type.personal_space)));
                            } else {
                                navigateTo(new SpaceLocation(department));
                            }
                            refreshSelectPage();
                            pageContainer.setIsLoading(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Called once from onCreate with the operator_layout frame, so the subclass can place its own
     * controls in it.
     */
    protected abstract void setupContainer(ViewGroup container);

    /**
     * Only passes the location and the stack manager to FragmentRedirector. Callers in this class
     * follow with refreshSelectPage so that the title and onLocationReady match the new page.
     */
    protected final void navigateTo(final SpaceLocation spaceType) {
        FragmentRedirector.redirect(fragmentStackManager, spaceType, null);
    }

    /**
     * Receives the top page's location and permissions from refreshSelectPage, or three nulls when
     * no stack manager exists, so implementations must accept nulls.
     */
    protected abstract void onLocationReady(SpaceLocation spaceType, SpacePermission[] spacePermissions, Permissions[] permissions);

    /**
     * The title arrow points up while the dropdown is open and turns down again on dismiss; the
     * menu list holds only the given space type.
     */
    void showSpaceTypeMenu(final SpaceType spaceType) {
        final ActionLayoutManager manager = getActionLayoutManager();
        manager.setTitleIcon(R.drawable.vector_arrow_up);
        ArrayList<Serializable> selectors = new ArrayList<>();
        selectors.add(spaceType);
        DropdownMenuMaker.getInstance().showDropdown(this, getSupportFragmentManager(), manager.getTitleView(), selectors, new OptionDialog.OnDialogStateChangeListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                manager.setTitleIcon(R.drawable.vector_arrow_down);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Switches the loading state of the page container.
     */
    protected void setLoading(boolean loading) {
        pageContainer.setIsLoading(loading);
    }


    /**
     * 设置页面标题
     */
    public boolean setActionBarTitle(SpaceType spaceType, String title) {
        // Returns true every time, even when the action bar manager is null. The right-hand cancel
        // text always finishes the activity. With a space type and a non-empty title, the title
        // gets a down arrow, tapping it opens the space menu if navigation is enabled, and the
        // left click goes to the personal space. Otherwise the title shows the loading text, as
        // onCreate does before any page exists.
        ActionLayoutManager manager = getActionLayoutManager();
        if (manager != null) {
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().setTitleCentered(true)
                    .setShowBack(false).setRightText(getString(R.string.cancel)).setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
            if (spaceType != null && !TextUtils.isEmpty(title)) {
                final SpaceType finalSpaceType = spaceType;
                builder.setTitle(title)
                        .setTitleIcon(R.drawable.vector_arrow_down)
                        .setTitleClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isNavigationEnabled()) {
                                    showSpaceTypeMenu(finalSpaceType);
                                }
                            }
                        })
                        .setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navigateTo(new SpaceLocation(new SpaceType(Type.personal_space)));
                            }
                        })
                        .build();
            } else {
                builder.setTitle(getString(R.string.loading_1_with_ending));
            }
            manager.setParams(builder.build());
        }

        return true;
    }


    /**
     * 单文件选择listener
     *
     * @return true consumered 选择结果
     */
    @Override
    public boolean onItemSelected(FileItem fileItem, SpaceLocation location) {
        // Returns false, so a single file pick is not consumed by the base picker.
        return false;
    }


    /**
     * The base picker does not allow items to be selected.
     */
    @Override
    public boolean allowsSelection() {
        return false;
    }

    /**
     * onCreate reads this to choose the heading: true shows the folder prompt and false shows the
     * file prompt.
     */
    @Override
    public boolean allowsMultiSelect() {
        return true;
    }

    /**
     * 目标位置选择
     */
    public boolean selectLocation(SpaceLocation currentLocation) {
        // The caller reads the result from the spaceLocation extra with RESULT_OK; SpaceLocation
        // is Serializable, so it can travel in the Intent.
        Intent sendIntent = new Intent();
        sendIntent.putExtra("spaceLocation", currentLocation);
        setResult(RESULT_OK, sendIntent);
        finish();
        CybezoAnimationUtils.playExitAnimation(this);
        return true;
    }

    protected void initLocation() {
        // Personal users start in the personal space at once and loading is cleared here. Other
        // users wait for the department lookup, which clears loading when it answers.
        if (SettingProvider.getUserInfo(getContext()).isPersonal_user()) {
            navigateTo(new SpaceLocation(new SpaceType(Type.personal_space)));
            refreshSelectPage();
            pageContainer.setIsLoading(false);
        } else {
            selectContact();
        }
    }

    public String getPageTag() {
        // The tag is the FolderSelectActivity class string whatever the subclass, so every picker
        // shares one tag.
        return FolderSelectActivity.class.toString();
    }

    @Override
    public void finish() {
        // Every close path runs the exit animation, including the cancel button and
        // selectLocation.
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    /**
     * 获取当前位置
     */
    public SpaceLocation getCurrentLocation() {
        // The cast is unchecked, so the top page must implement FolderSelecterPageInterface or a
        // ClassCastException follows. Returns null when the stack is empty.
        FolderSelecterPageInterface fragment = (FolderSelecterPageInterface) getStackManager().getTopFragment();
        return fragment != null ? fragment.getCurrentLocation() : null;
    }

    @Override
    public FragmentStackManager getStackManager() {
        return fragmentStackManager;
    }

    /**
     * 页面刷新
     */
    public boolean refreshSelectPage() {
        // Returns true on every path, because setActionBarTitle always returns true. If the top
        // page is not a picker page, or has no location yet, neither the subclass nor the title is
        // updated.
        if (fragmentStackManager != null) {
            BaseFragment curFragment = fragmentStackManager.getTopFragment();
            if (curFragment != null && curFragment instanceof FolderSelecterPageInterface) {
                FolderSelecterPageInterface fragment = (FolderSelecterPageInterface) curFragment;
                SpaceLocation spaceType = fragment.getCurrentLocation();
                if (spaceType != null) {
                    onLocationReady(spaceType, fragment.getSpacePermissions(), fragment.getPermissions());
                    return setActionBarTitle(fragment.getSpaceType(), fragment.getTitle());
                }
            }
        } else {
            onLocationReady(null, null, null);
        }
        return true;
    }


    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return actionLayoutManager;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The stack gets the back press first. The activity itself goes back only when the stack
        // is null or handleBack returns false.
        if (fragmentStackManager == null || !fragmentStackManager.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folderselecthome);
        TextView titleTV = (TextView) findViewById(R.id.select_title);
        // allowsMultiSelect chooses between the folder and the file prompt for the heading.
        if (allowsMultiSelect()) {
            titleTV.setText(getString(R.string.selecte_operate_folder));
        } else {
            titleTV.setText(getString(R.string.selecte_operate_file));
        }
        titleTV.setVisibility(isTitleBarVisible() ? View.VISIBLE : View.GONE);
        // The action bar must exist before setActionBarTitle runs further down.
        actionLayoutManager = new ActionLayoutManager(this, (ViewGroup) findViewById(R.id.actionbar_area));
        pageContainer = (PageContainer) findViewById(R.id.pageContentContainer);
        // Loading stays on until initLocation has resolved a starting location, unless state is restored.
        setLoading(true);
        fragmentStackManager = new FragmentStackManager(getBaseActivity(), this.getSupportFragmentManager());
        // Every slide or close of a page updates the action bar, so the title follows whichever
        // page is showing.
        fragmentStackManager.setOnFragSlideListener(new OnPageChangeActionBarProcesser(this, this) {
            @Override
            public void onFragmentClosed() {
                refreshSelectPage();
            }

            @Override
            public void onSliding(Fragment leftFragment, Fragment rightFragment, int offset) {
                getActionLayoutManager().setSlideProgress(offset);
                FolderSelecterPageInterface left = (FolderSelecterPageInterface) leftFragment;
                FolderSelecterPageInterface right = (FolderSelecterPageInterface) rightFragment;
                // Offsets below 50 show the right page's title and 50 or more show the left
                // page's; for example an offset of 30 shows the right page.
                if (offset < 50) {
                    setActionBarTitle(right.getSpaceType(), right.getTitle());
                } else {
                    setActionBarTitle(left.getSpaceType(), left.getTitle());
                }
            }

            @Override
            public void onSlideEnd(boolean finish) {
                refreshSelectPage();
            }
        });

        // Maps each redirect action to its picker page, so navigateTo opens these classes rather
        // than the normal list pages.
        fragmentStackManager.registerAction(FragmentRedirector.ACTION_DEPARTMENT_SPACE, FolderSelectDepartmentSpaceListFragment.class);
        fragmentStackManager.registerAction(FragmentRedirector.ACTION_FOLDER_DETAIL, FolderSelectFragment.class);
        fragmentStackManager.registerAction(FragmentRedirector.ACTION_COLLABORATION_SPACE, FolderSelectCollabFragment.class);
        fragmentStackManager.registerAction(FragmentRedirector.ACTION_EXTERNAL_COLLABORATION_SPACE, FolderSelectExternalCollabFragment.class);
        fragmentStackManager.registerAction(FragmentRedirector.ACTION_PERSONAL_SPACE, FolderSelectPersonalFragment.class);
        pageContainer.addView(fragmentStackManager.createView("folder_select"));
        setupContainer((FrameLayout) findViewById(R.id.operator_layout));
        // Sets the cancel button and the loading title before any page exists.
        setActionBarTitle(null, null);
        if (savedInstanceState != null) {
            fragmentStackManager.restoreState(savedInstanceState);
        }
        // After a restore the top page exists, so loading is cleared at once. A fresh start goes
        // through initLocation, which clears loading after it has chosen a location.
        if (fragmentStackManager.getTopFragment() == null) {
            initLocation();
        } else {
            setLoading(false);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate also restores from this bundle. The refresh after it makes the subclass and the
        // title match the restored top page.
        fragmentStackManager.restoreState(savedInstanceState);
        refreshSelectPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page stack so that onCreate and onRestoreInstanceState can rebuild it.
        fragmentStackManager.saveState(outState);
    }



    /**
     * Opens the location as the picker's page, with the buttons set for it.
     */
    protected void openLocation(SpaceLocation location) {
        // The refresh after navigating makes onLocationReady and the title follow the new top
        // page.
        navigateTo(location);
        refreshSelectPage();
    }

    /**
     * Whether the line above the pages tells what is being picked.
     */
    public boolean isTitleBarVisible() {
        return true;
    }

    /**
     * Whether the title opens the menu of spaces to move to.
     */
    public boolean isNavigationEnabled() {
        // When false, tapping the title does nothing, although the down arrow is still shown.
        return true;
    }
}
