/*
 * Shows a single list row of upload actions (create folder, photograph, yiqixie, upload file) on
 * the home folder screen and turns taps on it into folder creation, photo or file picking, or a
 * bottom sliding menu. Each tap reaches menuItemClickListener, which picks a branch by comparing
 * the tapped title with string resources. It then hands the work to ItemEventProcesser,
 * FileUploadPresenter or CreateFolderPresenter. onCreate builds the presenters and wires them into
 * the event processor. Activity results are offered to the processor first and to the upload
 * presenter only when the processor does not consume them.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.DropdownMenuMaker.OnMenuItemClickedListener;
import com.cybezo.common.MenuItemBean;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseMixedListDataFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.user.UserInfo;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadType;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;

import java.util.List;

public class HomeUploadFragment extends BaseMixedListDataFragment {
    ItemEventProcesser eventProcesser;
    CreateFolderPresenter createFolderPresenter;
    private FileUploadPresenter uploadPresenter;

    /**
     * List adapter delegate that inflates the upload row and binds its buttons to the menu
     * listener given through setMenuListener.
     */
    static class UploadDelegate extends ListAdapterDelegate<UploadElement> {
        Context context;

        public UploadDelegate(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.folder_home_upload, parent, false));
        }

        /**
         * Holds the four action views looked up once from the inflated folder_home_upload layout.
         */
        class Holder extends RecyclerView.ViewHolder {
            private View createFolderView;
            private View photographView;
            private View yiqixieView;
            private View uploadFileView;

            public Holder(View view) {
                super(view);
                createFolderView = view.findViewById(R.id.upload_folder_create);
                photographView = view.findViewById(R.id.upload_photograph);
                yiqixieView = view.findViewById(R.id.upload_yiqixie);
                uploadFileView = view.findViewById(R.id.upload_file);
            }


            /**
             * The yiqixie button is removed from layout with GONE, not just hidden, when the
             * user's setting is off. Each click passes a fixed position (0 to 3) and a title
             * string, and the fragment's listener branches on the title alone, so the title must
             * match the resource it compares against.
             */
            public void bind(UserInfo userInfo, final OnMenuItemClickedListener listener) {
                yiqixieView.setVisibility(userInfo.isYiQiXieEnable() ? View.VISIBLE : View.GONE);
                createFolderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMenuItemClick(v, 0, context.getString(R.string.create_folder));
                    }
                });
                photographView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMenuItemClick(v, 1, context.getString(R.string.photograph));
                    }
                });
                yiqixieView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMenuItemClick(v, 2, context.getString(R.string.yiqixie));
                    }
                });
                uploadFileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMenuItemClick(v, 3, context.getString(R.string.uploadfile));
                    }
                });
            }
        }


        /**
         * Must be set before the row is bound, because bind passes it straight into the click
         * handlers; initAdapterDelegates sets it right after construction.
         */
        private OnMenuItemClickedListener menuListener;

        public void setMenuListener(OnMenuItemClickedListener listener) {
            this.menuListener = listener;
        }

        @Override
        protected void onBindItem(UploadElement element, int position, RecyclerView.ViewHolder holder, List<Object> list) {
            // User info is read again on every bind, so the yiqixie button's visibility follows
            // the current stored setting whenever the row rebinds.
            UserInfo info = SettingProvider.getUserInfo(context);
            // The cast relies on the holder having been created by this delegate's
            // onCreateViewHolder.
            Holder holderFooter = (Holder) holder;
            holderFooter.bind(info, menuListener);
        }
    }

    @Override
    protected void initAdapterDelegates(List<ListAdapterDelegate> delegates) {
        Context context = getContext();
        UploadDelegate uploadDelegate = new UploadDelegate(context);
        // menuItemClickListener is a field initializer, so it already holds its value when the
        // base class asks for delegates.
        uploadDelegate.setMenuListener(menuItemClickListener);
        delegates.add(uploadDelegate);
    }


    /**
     * Empty marker element; the row needs no data beyond the user info read at bind time.
     */
    static class UploadElement {
    }

    @Override
    public Object createElement(int position) {
        return new UploadElement();
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A true return means the event processor handled the request, and the upload presenter
        // never sees it; both fields are set in onCreate, so results arriving before it would
        // fail.
        if (eventProcesser.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        uploadPresenter.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the intent's upload as dispatched, so a recreated page does not send it again.
        outState.putBoolean("upload_dispatched", true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDebug.debug(getFragmentTag(), "==========================>>>>>>>>>>>>>>>> onCreate ");
        eventProcesser = new ItemEventProcesser(this);
        // Every selected URI, whatever its upload type, goes to dispatchFileSelected with a null
        // third argument and the source name.
        uploadPresenter = new FileUploadPresenter(this, new FileUploadPresenter.OnImageUriSelectListener() {
            @Override
            public void onUriSelect(Uri file, UploadType type, String fromName) {
                if (type == UploadType.allfiles) {
                    uploadPresenter.dispatchFileSelected(file, type, null, fromName);
                } else {
                    uploadPresenter.dispatchFileSelected(file, type, null, fromName);
                }
            }
        });
        // Upload work attached to the launching activity's intent extras is processed on first
        // creation, and a toast is shown when a permission is missing.
        if (savedInstanceState == null) {
            uploadPresenter.dispatchBundle(getActivity().getIntent().getExtras(), new PermissionCallback() {
                @Override
                public void onNoPermission(String permission) {
                    toastPermission();
                }
            });
        }
        // The processor needs both presenters before its createFolder or handleItemAction calls
        // can open pickers or dialogs, so these setters must follow the presenters' construction.
        eventProcesser.setFileUploadPresenter(uploadPresenter);
        // The callback reads the createFolderPresenter field, so it relies on being called only
        // after this assignment has finished.
        createFolderPresenter = new CreateFolderPresenter(this, new RequestSpaceLocationCallback() {
            @Override
            public void onSpaceSelect(SpaceLocation fatherLocation) {
                createFolderPresenter.showCreateFolderDialog(fatherLocation);
            }
        });
        eventProcesser.setCreateFolderPresenter(createFolderPresenter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Titles are checked in order and the first equal resource string wins. For example, a tap on
     * the photograph button sends getString(R.string.photograph). As long as that text differs
     * from the four titles checked before it, the tap opens the photo sliding menu.
     */
    OnMenuItemClickedListener menuItemClickListener = new OnMenuItemClickedListener() {
        @Override
        public void onMenuItemClick(View view, int position, String title) {
            // Assumes the fragment is attached to a BaseActivity, which both dialogs below need in
            // order to show.
            BaseActivity activity = (BaseActivity) getContext();
            if (getString(R.string.create_folder).equals(title)) {
                eventProcesser.createFolder(null, true);
                AnalysisManager.trackEvent(getContext(), EventType.FolderMain_create_newfolder);
            } else if (getString(R.string.menu_photo).equals(title)) {
                AnalysisManager.trackEvent(getContext(), EventType.FolderMain_take_photo);
                FileUploadPresenter.requestFilePick(HomeUploadFragment.this);
            } else if (getString(R.string.menu_photo_select).equals(title)) {
                FileUploadPresenter.startUploadSingle(HomeUploadFragment.this, null, null, UploadType.image);
                AnalysisManager.trackEvent(getContext(), EventType.FolderMain_upload_photo);
            } else if (getString(R.string.uploadfile).equals(title)) {
                FileUploadPresenter.startUploadSingle(HomeUploadFragment.this, null, null, UploadType.allfiles);
                AnalysisManager.trackEvent(getContext(), EventType.FolderMain_upload_other_file);
            } else if (getString(R.string.photograph).equals(title)) {
                final BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createPhotoMenu();
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean item, View view, int position) {
                        // The chosen item's text is forwarded to the processor with no target
                        // item. Analytics then log take_photo for the take-photo entry and
                        // upload_photo for any other entry.
                        eventProcesser.handleItemAction(null, item.text);
                        if (getString(R.string.take_photo).equals(item.text)) {
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_take_photo);
                        } else {
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_upload_photo);
                        }
                    }
                });
                dialog.show(activity, getString(R.string.photo));
            } else if (getString(R.string.yiqixie).equals(title)) {
                final BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createYiQiXieMenu();
                dialog.show(activity, getString(R.string.yiqixie));
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean item, View view, int position) {
                        // Only the doc and excel entries record an analytics event; any other
                        // entry in this menu is handled but not tracked.
                        eventProcesser.handleItemAction(null, item.text);
                        if (getString(R.string.yiqixie_doc).equals(item.text)) {
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_create_yiqixie_doc);
                        } else if (getString(R.string.yiqixie_excel).equals(item.text)) {
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_create_yiqixie_xls);
                        }
                    }
                });
            }
        }
    };
}
