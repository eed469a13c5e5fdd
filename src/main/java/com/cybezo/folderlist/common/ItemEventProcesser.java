package com.cybezo.folderlist.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.collection.presenter.CollectionRedirectorPresenter;
import com.cybezo.common.ItemMenuCreator;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.folderlist.property.ItemPropertyActivity;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.framework.mvp.Presenter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.DataTypes;
import com.cybezo.model.permission.Permissions;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.restful.ItemApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.review.ReviewCreateActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A page's handling of its items' menus: the item menu of a row, and each picked row handed to the
 * presenters registered with addEventPresenter, in the order they were added, until one carries it
 * out. Results of the screens they start go the same way. The page is told of the items' changes
 * through its IItemEventUpdate.
 */
public class ItemEventProcesser extends BaseEventPresenter {
    protected final IItemEventUpdate itemEventUpdate;
    private final List<Presenter> presenters = new ArrayList<>();

    public ItemEventProcesser(BasePageInterface page) {
        this(page, null);
    }

    public ItemEventProcesser(BasePageInterface page, IItemEventUpdate itemEventUpdate) {
        super(page);
        this.itemEventUpdate = itemEventUpdate;
    }

    public void addEventPresenter(Presenter presenter) {
        presenters.add(presenter);
    }

    public void setCreateFolderPresenter(CreateFolderPresenter presenter) {
        addEventPresenter(presenter);
    }

    /**
     * A new folder in the location, or (chooseLocation, or no location) in one the user picks.
     */
    public void createFolder(SpaceLocation location, boolean chooseLocation) {
        for (Presenter presenter : presenters) {
            if (presenter instanceof CreateFolderPresenter) {
                ((CreateFolderPresenter) presenter).createFolder(location, chooseLocation);
            }
        }
    }

    @Override
    public boolean handleItemAction(BaseItem item, String action) {
        for (Presenter presenter : presenters) {
            if (presenter.handleItemAction(item, action)) {
                return true;
            }
        }
        return openItemPage(item, action);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Presenter presenter : presenters) {
            if (presenter.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The menu of the item's more button: the item's row on top, then the actions its permissions
     * allow (ItemMenuCreator).
     */
    public void showMoreMenu(final BaseItem item) {
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createItemMenu(item, ItemMenuCreator.createItemMenus(getContext(), item));
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean menuItem, View view, int position) {
                handleItemAction(item, menuItem.text);
            }
        });
        dialog.show(getPage().getBaseActivity(), "item_more_menu");
    }

    /**
     * Opens the file in the viewer, unless its permissions forbid it (dbType: the space it was
     * listed in).
     */
    public void openFile(FileItem file, String dbType) {
        if (!checkForbidden(getContext(), getPage().getSupportFragmentManager(), file.parsePermissions())) {
            CybezoRedirector.previewFile(getPage().getBaseActivity(), file, false, null, null);
        }
    }

    /**
     * Asks first; the server moves the item into the trash, then the page is told.
     */
    public void deleteItem(final BaseItem item) {
        SimpleDialogBuilder.builder().setTitle(getString(R.string.sure_to_delete_item, item.name))
                .setPositiveText(getString(R.string.delete)).setNegativeText(getString(R.string.cancel))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        NetEngine.getInstance().request(ItemApi.deleteItem(item)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
                            @Override
                            public void onSuccess(DataTypes.SimpleResponse response) {
                                if (response.success && itemEventUpdate != null) {
                                    itemEventUpdate.onItemsDeleted(item);
                                }
                            }

                            @Override
                            public void onFailure(final NetworkException error) {
                                runOnPageThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNetworkError(error);
                                    }
                                });
                            }
                        });
                    }
                }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "delete_item");
    }

    /**
     * True, after telling the user so, when the permissions let the user neither see nor download
     * the item.
     */
    public static boolean checkForbidden(Context context, FragmentManager fragmentManager, Permissions[] permissions) {
        if (!PermissionsManager.isPermissionDenied(permissions)) {
            return false;
        }
        DialogBuilder.builder().setTitle(context.getString(R.string.tips)).setPositiveText(context.getString(R.string.ok))
                .setContent(new DialogContent.TextTips(context).setText(context.getString(R.string.exception_action_permission_denied)))
                .build().show(fragmentManager, "item_forbidden");
        return true;
    }

    /**
     * The item's menu (its row on top, then the actions its permissions allow), the picked row
     * handed to the listener.
     */
    public void showItemMenu(BaseItem item, MenuItemClickListener listener) {
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createItemMenu(item, ItemMenuCreator.createItemMenus(getContext(), item));
        dialog.setOnMenuItemClickListener(listener);
        dialog.show(getPage().getBaseActivity(), "item_more_menu");
    }

    public void setFileUploadPresenter(com.cybezo.upload.FileUploadPresenter presenter) {
        addEventPresenter(presenter);
    }

    /**
     * A new online document or sheet, named as its menu row, in the folder (none: the personal
     * space), opened in the viewer once the server made it.
     */
    private void createOnlineDocument(BaseItem folder, String name, String type) {
        NetEngine.getInstance().request(FileFolderApi.createOnlineDocument(folder == null ? 0 : folder.id, name, type)).enqueue(new NetCallBack<FileItem>() {
            @Override
            public void onSuccess(final FileItem file) {
                runOnPageThread(new Runnable() {
                    @Override
                    public void run() {
                        if (itemEventUpdate != null) {
                            itemEventUpdate.onItemsAdded(file);
                        }
                        CybezoRedirector.previewFile(getPage().getBaseActivity(), file, false, null, null);
                    }
                });
            }

            @Override
            public void onFailure(final NetworkException error) {
                runOnPageThread(new Runnable() {
                    @Override
                    public void run() {
                        showNetworkError(error);
                    }
                });
            }
        });
    }

    /**
     * The item's properties, an image saved to the album, and a file's feed (a folder's opens on
     * its folder page).
     */
    private boolean openItemPage(BaseItem item, String action) {
        if (getString(R.string.property).equals(action)) {
            getPage().getBaseActivity().startActivity(new Intent(getContext(), ItemPropertyActivity.class).putExtra("item", item));
            return true;
        }
        if (getString(R.string.save_to_photo_album).equals(action)) {
            getPage().getBaseActivity().startActivity(new Intent(getContext(), ImageSaveToPhoto.class).putExtra("ItemInfo", item));
            return true;
        }
        if (getString(R.string.yiqixie_doc).equals(action) || getString(R.string.yiqixie_excel).equals(action)) {
            createOnlineDocument(item, action, getString(R.string.yiqixie_doc).equals(action) ? "doc" : "sheet");
            return true;
        }
        if (getString(R.string.initiate_collection).equals(action)) {
            new CollectionRedirectorPresenter().openInitSetting(getPage().getBaseActivity(), item);
            return true;
        }
        if (getString(R.string.manage_collections).equals(action)) {
            new CollectionRedirectorPresenter().openCollectionManager(getPage().getBaseActivity(), item);
            return true;
        }
        if (getString(R.string.see_feeds).equals(action) && !item.isFolder()) {
            CybezoRedirector.showFeeds(getPage().getBaseActivity(), item, false, false);
            return true;
        }
        return false;
    }

    /**
     * Asks whether to copy or to move the item; either opens the picker, whose result goes to the
     * page in front (or the screen, context, when it shows no page).
     */
    public static void showCopyOrMoveDialog(final Context context, final FragmentManager fragmentManager, final BaseItem item) {
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(context).createItemMenu(item,
                Arrays.asList(new MenuItemBean(context.getString(R.string.copy)), new MenuItemBean(context.getString(R.string.move))));
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean menuItem, View view, int position) {
                BasePageInterface page = findPage(fragmentManager);
                ItemCopyMoveEventProcessor.startCopyMove(page != null ? page : (BasePageInterface) context, Collections.singletonList(item));
            }
        });
        dialog.show(fragmentManager, "copy_or_move");
    }

    /**
     * The innermost page shown by the fragment manager.
     */
    private static BasePageInterface findPage(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BasePageInterface && fragment.isVisible() && fragment.getUserVisibleHint()) {
                BasePageInterface inner = findPage(fragment.getChildFragmentManager());
                return inner != null ? inner : (BasePageInterface) fragment;
            }
        }
        return null;
    }

    /** Opens the screen that sends the items for review. */
    public void sendReview(Activity activity, List<BaseItem> items) {
        ReviewCreateActivity.open(activity, items);
    }
}
