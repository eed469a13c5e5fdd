/*
 * Static helpers that fill list-row views from items: thumbnails, names, size-and-date
 * descriptions, breadcrumb paths, a location line, space names and a download badge. Most of them
 * check the item's parsed permissions first and, when access is denied, show a placeholder icon or
 * the no-permission text instead of item data. Most helpers do nothing when their target view is
 * null. The download badge is the one asynchronous step: the view is tagged with the item, the
 * lookup runs through TaskBuilder, and the result is applied on the UI thread only if the tag
 * still matches.
 */
package com.cybezo.folderlist.holder.holdertools;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.coredata.OfflineItemService;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.mingyuan.R;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.view.AutoFitPathTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

public class ItemHolderTools implements Serializable {
    /**
     * A denied file item gets the generic file icon. Otherwise the placeholder comes from the file
     * type of the record's name, and a thumbnail is requested only when file_version_key is
     * non-empty.
     */
    public static void updateThumbPic(Context context, PreviewRecord previewRecord, ImageView album_thumb) {

        if (album_thumb != null) {
            if (previewRecord.getFileItem() != null && PermissionsManager.isPermissionDenied(previewRecord.getFileItem().parsePermissions())) {
                // In both overloads, every branch that sets a fixed icon calls cancelDisplay on
                // the view first; only the thumbnail branches call displayThumbnail.
                ImageLoaderHelper.getInstance(context).cancelDisplay(album_thumb);
                album_thumb.setImageResource(R.drawable.vector_type_file_default);
            } else {
                final String key = previewRecord.file_version_key;
                final int placeResource = ImageLoaderHelper.getIconResource(FileIconUtils.getFileType(previewRecord.name()));
                if (!TextUtils.isEmpty(key)) {
                    ImageLoaderHelper.getInstance(context).displayThumbnail(album_thumb, key, previewRecord.file_id, placeResource);
                } else {
                    ImageLoaderHelper.getInstance(context).cancelDisplay(album_thumb);
                    album_thumb.setImageResource(placeResource);
                }
            }
        }
    }

    /**
     * Unlike the PreviewRecord overload, a denied item here keeps its type-specific icon rather
     * than the generic file icon. A null item gets the generic icon.
     */
    public static void updateThumbPic(Context context, BaseItem baseItem, ImageView album_thumb) {

        if (album_thumb != null) {
            if (baseItem == null) {
                album_thumb.setImageResource(R.drawable.vector_type_file_default);
            } else {
                // Computed once and used both as the fixed icon and as the placeholder argument of
                // displayThumbnail.
                final int placeResource = ImageLoaderHelper.getIconResource(FileIconUtils.getIconType(baseItem));
                if (PermissionsManager.isPermissionDenied(baseItem.parsePermissions())) {
                    ImageLoaderHelper.getInstance(context).cancelDisplay(album_thumb);
                    album_thumb.setImageResource(placeResource);
                } else {
                    if (baseItem instanceof FileItem) {
                        FileItem fileItem = (FileItem) baseItem;

                        // Only files that have a thumbnail are loaded, by version key and id.
                        // Folders and other items fall through to the type icon.
                        if (FileIconUtils.hasThumbnail(context, baseItem)) {
                            ImageLoaderHelper.getInstance(context).displayThumbnail(album_thumb, fileItem.getFile_version_key(), fileItem.id, placeResource);
                        } else {
                            ImageLoaderHelper.getInstance(context).cancelDisplay(album_thumb);
                            album_thumb.setImageResource(placeResource);
                        }
                    } else {
                        ImageLoaderHelper.getInstance(context).cancelDisplay(album_thumb);
                        album_thumb.setImageResource(placeResource);
                    }
                }
            }
        }

    }

    public static void updateFilePath(Context context, BaseItem baseItem, AutoFitPathTextView album_path) {
        if (album_path != null) {
            //地址栏
            if (PermissionsManager.isPermissionDenied(baseItem.parsePermissions())) {
                album_path.setText(context.getString(R.string.no_permission_item_desc));
            } else {
                SpaceType spaceType = baseItem.full_space;
                List<BaseItem> baseItems = baseItem.path;
                // The breadcrumb is the space name followed by the name of each non-null path
                // entry. For example, a personal-space item under path [A, B] for a non-personal
                // user gives [personal files text, A, B]. When path or full_space is null, the
                // view is left unchanged.
                if (baseItems != null && spaceType != null) {
                    List<String> strings = new ArrayList<>();
                    strings.add(getSpaceTypeName(context, spaceType));
                    for (BaseItem item : baseItems) {
                        if (item != null) {
                            strings.add(item.name);
                        }
                    }
                    album_path.setSeparatorFont("fonts/arrow_route.ttf", context.getString(R.string.arrow_route_font));
                    album_path.setPath(strings);
                }
            }
        }

    }

    public static void updateItemDesc(Context context, BaseItem baseItem, TextView album_date) {
        if (album_date != null && baseItem != null) {
            //desc label
            if (PermissionsManager.isPermissionDenied(baseItem.parsePermissions())) {
                album_date.setText(R.string.no_permission_item_desc);
            } else {
                // A trashed item reads as delete_at_sometime filled with "<deleted time>, <size>",
                // time first. A live item puts its size first.
                if (baseItem.isIn_trash()) {
                    StringBuilder values = new StringBuilder();
                    values.append(TimeUtils.formatTime(context.getResources(), baseItem.deleted_at));
                    values.append(", ");
                    values.append(SystemHelper.formatSize(baseItem.size));
                    album_date.setText(context.getString(R.string.delete_at_sometime, values.toString()));
                } else {
                    StringBuilder showValue = new StringBuilder();
                    String sizeString = SystemHelper.formatSize(baseItem.size);
                    showValue.append(sizeString);
                    // modified_at wins over created_at. When both are 0, only the size is shown,
                    // with no comma.
                    if (baseItem.modified_at != 0) {
                        String fileDate = TimeUtils.formatTime(context.getResources(), baseItem.modified_at);
                        showValue.append(", ");
                        showValue.append(fileDate);
                    } else if (baseItem.created_at != 0) {
                        String fileDate = TimeUtils.formatTime(context.getResources(), baseItem.created_at);
                        showValue.append(", ");
                        showValue.append(fileDate);
                    }
                    album_date.setText(showValue.toString());
                }
            }
        }

    }

    public static void updateItemName(Context context, BaseItem baseItem, TextView album_name) {
        if (album_name != null) {
            album_name.setText(baseItem.name);
        }
    }

    public static void updateRecentPath(Context context, RecentItem recentItem, AutoFitPathTextView album_path) {
        // A recent item without a file item is shown with the no-permission text.
        if (recentItem.getFileItem() == null) {
            album_path.setText(context.getString(R.string.no_permission_item_desc));
        } else {
            updateFilePath(context, recentItem.getFileItem(), album_path);
        }

    }

    public static void updateDescFileLocation(Context context, BaseItem baseItem, View position_container, TextView des_position, boolean selectable) {
        if (des_position != null) {
            //desc label
            if (baseItem == null || PermissionsManager.isPermissionDenied(baseItem.parsePermissions())) {
                des_position.setText(context.getString(R.string.no_permission_item_desc));
            } else {
                String locationTitle = null;
                List<BaseItem> baseItems = baseItem.getPath();
                // Inside a folder (parent_folder_id > 0 with a non-empty path), the last path
                // entry names the location; for example, path [Projects, Q3] gives "Q3". At a
                // space root or with no path, the space name is used instead.
                if (baseItem.getParent_folder_id() > 0 && baseItems != null && !baseItems.isEmpty()) {
                    locationTitle = baseItems.get(baseItems.size() - 1).name;
                } else {
                    SpaceType spaceType = baseItem.full_space;
                    locationTitle = ItemHolderTools.getSpaceTypeName(context, spaceType);
                }
                // An empty title, such as the one getSpaceTypeName returns for an unrecognised
                // type, hides the whole location container.
                if (TextUtils.isEmpty(locationTitle)) {
                    position_container.setVisibility(View.GONE);
                } else {
                    position_container.setVisibility(View.VISIBLE);
                    String showValue = context.getString(R.string.at_where, locationTitle);
                    // When selectable is true, only the location title inside the at_where text is
                    // coloured with the theme color.
                    des_position.setText(selectable
                            ? SpannableHelper.highlight(showValue, locationTitle, ContextCompat.getColor(context, R.color.application_theme_color))
                            : showValue);
                }
            }
        }
    }

    /**
     * Type strings are compared with the enum constant names. The result is "" for a null space,
     * an unrecognised type, or a department or external space that lacks its owner object.
     */
    public static String getSpaceTypeName(Context context, SpaceType spaceType) {
        String locationTitle = "";
        if (spaceType != null) {
            Resources resources = context.getResources();
            String type = spaceType.type;
            if (SpaceType.Type.department_space.name().equals(type)) {
                if (spaceType.department != null) {
                    locationTitle = spaceType.department.getName();
                }
            } else if (SpaceType.Type.external_space.name().equals(type)) {
                // An external space prefers the enterprise name and falls back to the user's name.
                if (spaceType.enterprise != null) {
                    locationTitle = spaceType.enterprise.name;
                } else if (spaceType.user != null) {
                    locationTitle = spaceType.user.getName();
                }
            } else if (SpaceType.Type.personal_space.name().equals(type)) {
                // The personal-space label depends on the signed-in user's account kind read from
                // SettingProvider, not on the space itself.
                if (SettingProvider.getUserInfo(context).isPersonal_user()) {
                    locationTitle = resources.getString(R.string.my_files);
                } else {
                    locationTitle = resources.getString(R.string.personal_files);
                }
            } else if (SpaceType.Type.collab_space.name().equals(type)) {
                locationTitle = context.getString(R.string.collab_about_me);
            } else if (SpaceType.Type.offline_space.name().equals(type)) {
                locationTitle = context.getString(R.string.offline);
            } else if (SpaceType.Type.trash_space.name().equals(type)) {
                locationTitle = context.getString(R.string.menu_trash);
            }
        }
        return locationTitle;
    }

    public static void updateDownloadTag(final Context context, UserInfo userInfo, final BaseItem baseItem, final ImageView imageView) {
        if (imageView != null) {
            // The badge is reset first, INVISIBLE rather than GONE so it keeps its layout space,
            // and it becomes visible again only through the background result.
            imageView.setVisibility(View.INVISIBLE);
            imageView.setTag(null);
            // Only non-folder items that are preview- or file-cacheable, or are video or audio
            // with that preview enabled for the user, are looked up. All others keep the hidden
            // badge.
            if (baseItem != null && !baseItem.isFolder() && (CybezoFileCache.isPreviewCacheable(baseItem) || CybezoFileCache.isFileCacheable(baseItem)
                    || (CybezoFileCache.isVideoFile(baseItem) && userInfo.isVideoPreviewEnable()) || (CybezoFileCache.isAudioFile(baseItem) && userInfo.isAudioPreviewEnable()))) {
                // the tag lets the background task check that the view still shows this item
                imageView.setTag(baseItem);
                // The download and offline lookup runs through the task pool, and its result is
                // handed to showIcon in onSuccess.
                TaskBuilder.getInstance()
                        .execute(new BaseProcessable() {
                            @Override
                            protected Object doInBackground(ProcessParam processParam) {
                                return queryIconRes(processParam);
                            }

                            protected void showIcon(ProcessParam processParam, final Integer iconRes) {
                                // Comparing against the current tag drops results for a view that
                                // was reset or tagged with another item while the lookup ran.
                                if (baseItem.equals(imageView.getTag())) {
                                    // post runs the image change on the view's UI thread,
                                    // whichever thread delivers onSuccess.
                                    imageView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (iconRes != null) {
                                                imageView.setImageResource(iconRes);
                                                imageView.setVisibility(View.VISIBLE);
                                            } else {
                                                imageView.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            protected void onSuccess(ProcessParam processParam, Object o) {
                                showIcon(processParam, (Integer) o);
                            }

                            protected Integer queryIconRes(ProcessParam processParam) {
                                Integer iconRes = null;
                                // Downloaded takes priority over offline: an item that is both
                                // gets the download corner icon. Null means no badge.
                                if (OfflineItemService.getInstance().isDownloaded(baseItem.id)) {
                                    iconRes = R.drawable.vector_corner_download;
                                } else if (baseItem instanceof FileItem && OfflineHelper.isOffline((FileItem) baseItem)) {
                                    iconRes = R.drawable.vector_corner_sync;
                                }
                                return iconRes;
                            }
                        });
            }
        }

    }
}
