/*
 * Builds the rows of one item's menu from its parsed permissions and its state, in the order they
 * are shown. A trashed item gets a restore row when that is allowed, then one delete row, and the
 * method returns early. An item whose permissions are denied gets an empty list. Otherwise any
 * download, copy or move, collection and collaboration rows the item allows come first, and the
 * frequent-use toggle, feeds and properties rows close every such menu.
 */
package com.cybezo.common;

import android.content.Context;

import com.cybezo.coredata.OfflineItemService;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows of an item's menu: the actions its permissions allow, each named by the text its
 * handler (a presenter of the page) looks for. An item in the trash has the trash's actions.
 */
public class ItemMenuCreator {

    public static List<MenuItemBean> createItemMenus(Context context, BaseItem item) {
        List<MenuItemBean> menus = new ArrayList<>();
        Permissions[] permissions = item.parsePermissions();
        if (item.isIn_trash()) {
            if (PermissionsManager.canRestore(permissions)) {
                menus.add(new MenuItemBean(context.getString(R.string.restore)));
            }
            UserInfo currentUser = SettingProvider.getUserInfo(context);
            // The delete row's text depends on ownership: it reads as cleaning the trash when the
            // signed-in user's info equals the item's owner, and as deleting the record otherwise.
            menus.add(new MenuItemBean(context.getString(currentUser.equals(item.owned_by) ? R.string.cleanTrash : R.string.delete_record)));
            return menus;
        }
        // Checked before any other row, so a denied item shows an empty menu instead of the rows
        // added to every item below.
        if (PermissionsManager.isPermissionDenied(permissions)) {
            return menus;
        }
        if (item instanceof FileItem && PermissionsManager.canDownload(permissions)) {
            // A file already kept offline offers to update or cancel that copy instead of
            // downloading it again.
            if (OfflineItemService.getInstance().isOfflineItemExist(item.getId())) {
                menus.add(new MenuItemBean(context.getString(R.string.update)));
                menus.add(new MenuItemBean(context.getString(R.string.cancel_offline)));
            } else {
                menus.add(new MenuItemBean(context.getString(R.string.downloaded_files_tolocal)));
            }
            if (CybezoFileCache.isImage(item)) {
                menus.add(new MenuItemBean(context.getString(R.string.save_to_photo_album)));
            }
        }
        // canCopyOrMove takes a list, so the single item is wrapped in one.
        if (PermissionsManager.canCopyOrMove(Collections.singletonList(item))) {
            menus.add(new MenuItemBean(context.getString(R.string.copyormove)));
        }
        if (item instanceof FolderItem && PermissionsManager.hasWritePermission(permissions)) {
            menus.add(new MenuItemBean(context.getString(R.string.initiate_collection)));
            menus.add(new MenuItemBean(context.getString(R.string.manage_collections)));
        }
        if (item instanceof FolderItem && (((FolderItem) item).isCollaberFolder() || ((FolderItem) item).isExternalCollabFolder())) {
            menus.add(new MenuItemBean(context.getString(R.string.check_collaboration_members)));
        }
        menus.add(new MenuItemBean(context.getString(item.is_frequently_used() ? R.string.delete_common_use : R.string.set_as_common_use)));
        menus.add(new MenuItemBean(context.getString(R.string.see_feeds)));
        menus.add(new MenuItemBean(context.getString(R.string.property)));
        return menus;
    }
}
