/*
 * Builds the app's bottom sliding menus. Each public method fills a
 * BottomSlidingNewDialog.ViewHolderBinder with MenuItemBean rows and, where needed, a title,
 * confirm or cancel item, then returns a new BottomSlidingNewDialog holding that binder, not yet
 * shown. Most menus use the stock binder. Some subclass it inline to inflate a custom header,
 * switch the list to a four-column grid or register their own row delegates. createBinder supplies
 * a binder whose checkable rows act as a single-choice group, and the message filter, member
 * scope, coactor and sort menus use it. Every label and color is resolved through the one Context
 * the factory holds.
 */
package com.cybezo.dialog;

import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybezo.common.CheckableMenuItemBean;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.MenuItemAdapter;
import com.cybezo.dialog.bottomsliding.adapter.CheckableMenuItemDelegate;
import com.cybezo.dialog.bottomsliding.adapter.MenuGridItemDelegate;
import com.cybezo.dialog.bottomsliding.adapter.MenuGroupItemDelegate;
import com.cybezo.dialog.bottomsliding.adapter.MenuNormalItemDelegate;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserInfo;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.sort.Sort;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SlidingMenuFactory {
    /**
     * The single Context behind every string and color lookup, every inflated header view, and
     * each binder and dialog this factory creates; it is set once by the constructor.
     */
    Context context;

    public SlidingMenuFactory(Context context) {
        this.context = context;
    }

    /**
     * Shorthand for context.getString, so every label resolves against the same context the dialog
     * is built with.
     */
    private String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * This binder adds single-choice handling for checkable rows. Menus built with it show a
     * selection that moves on tap, while sortable rows are handed to the caller's listener as they
     * are.
     */
    private BottomSlidingNewDialog.ViewHolderBinder createBinder() {
        // Only registerDelegates is overridden here; the rest of the binder behaves as the stock
        // ViewHolderBinder.
        return new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void registerDelegates(MenuItemAdapter adapter, final ItemClickListener<MenuItemBean> callBack) {
                // Group headers and normal rows get the caller's listener unchanged; only
                // checkable rows get the wrapping listener below, so only they get the
                // single-choice behavior.
                MenuGroupItemDelegate headerDelegate = new MenuGroupItemDelegate(context);
                headerDelegate.setItemClickListener(callBack);
                MenuNormalItemDelegate itemDelegate = new MenuNormalItemDelegate(context);
                itemDelegate.setItemClickListener(callBack);
                CheckableMenuItemDelegate checkDelegate = new CheckableMenuItemDelegate(context);
                // sortable items are passed on; other checkable items behave as a single-choice group
                checkDelegate.setItemClickListener(new ItemClickListener<MenuItemBean>() {
                    @Override
                    public void onItemClick(View view, MenuItemBean item, int position) {
                        // The instanceof test is needed because the listener is typed on
                        // MenuItemBean; an item that is not a CheckableMenuItemBean falls into the
                        // single-choice branch as well.
                        if (item instanceof CheckableMenuItemBean && ((CheckableMenuItemBean) item).isSortable()) {
                            // callBack may be null, and the check lets the menu be used without a
                            // listener; a sortable tap then does nothing in this listener.
                            if (callBack != null) {
                                callBack.onItemClick(view, item, position);
                            }
                        } else {
                            // Every non-sortable checkable item in the adapter is rewritten, so
                            // exactly one stays checked: the one clicked. Then the click goes on
                            // to callBack like any other row's.
                            CheckableMenuItemBean checkableList[] = adapter.getCheckableItems();
                            // The checked row is chosen by identity (==), not equals, so two rows
                            // with the same text still end with only the tapped one checked.
                            // Example: with three rows and the second tapped, the loop sets false,
                            // true, false.
                            for (CheckableMenuItemBean checkableItem : checkableList) {
                                checkableItem.setChecked(item == checkableItem);
                            }
                            // The refresh comes after the whole loop, so the adapter is asked to
                            // redraw only once every check state is final.
                            adapter.refresh();
                            if (callBack != null) {
                                callBack.onItemClick(view, item, position);
                            }
                        }
                    }
                });
                adapter.addDelegate(checkDelegate);
                adapter.addDelegate(headerDelegate);
                adapter.addDelegate(itemDelegate);
                // bindContent runs last, after all three delegates are registered; menuContent
                // comes from ViewHolderBinder, since the factory declares no such field.
                adapter.bindContent(menuContent);
            }
        };
    }

    /**
     * Two centered black rows for the two isYiQiXieEnable document kinds, then a cancel item typed
     * MenuType.cancel; there is no title or confirm item.
     */
    public BottomSlidingNewDialog createYiQiXieMenu() {
        ArrayList<MenuItemBean> list = new ArrayList<>();

        list.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.yiqixie_doc))
                .setTextColor(Color.BLACK)
                .setGravity(Gravity.CENTER)
        );
        list.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.yiqixie_excel))
                .setTextColor(Color.BLACK)
                .setGravity(Gravity.CENTER)
        );

        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        binder.addItems(list);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText(context.getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    /**
     * A null header, confirm or cancel is skipped, and a null or empty items array adds no rows,
     * so a call with only a cancel item yields a menu holding just that cancel item. The varargs
     * rows are copied into a new ArrayList in argument order before going to the binder.
     */
    public BottomSlidingNewDialog createCustomMenu(MenuItemBean header, MenuItemBean confirm, MenuItemBean cancel, MenuItemBean... items) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        if (header != null) {
            binder.setTitleItem(header);
        }
        if (confirm != null) {
            binder.setConfirmItem(confirm);
        }
        if (cancel != null) {
            binder.setCancelItem(cancel);
        }
        if (items != null && items.length > 0) {
            ArrayList<MenuItemBean> list = new ArrayList<>();
            Collections.addAll(list, items);
            binder.addItems(list);
        }
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    /**
     * An anonymous collection gets the send-link row first, so its rows are send link, edit, stop
     * (three), while any other collection has only edit and stop (two); code reading the click
     * position must allow for that shift.
     */
    public BottomSlidingNewDialog createCollectionMenu(Collection collection) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> list = new ArrayList<>();
        if (collection.is_anonymous) {
            list.add(new MenuItemBean(getString(R.string.send_colleciton_link)).setGravity(Gravity.CENTER).setTextColor(Color.parseColor("#3d95f2")));
        }
        list.add(new MenuItemBean(getString(R.string.edit_collection)).setGravity(Gravity.CENTER).setTextColor(Color.parseColor("#3d95f2")));
        list.add(new MenuItemBean(getString(R.string.stop_collection)).setGravity(Gravity.CENTER).setTextColor(Color.parseColor("#ff5555")));
        binder.addItems(list);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    public BottomSlidingNewDialog createDepartmentMenu(Department department) {
        // One group headed by the new_create label with a single create-folder row; this menu sets
        // no cancel item.
        MenuItemBean head = new MenuItemBean(MenuItemBean.MenuType.group)
                .setText(getString(R.string.new_create))
                .setTextColor(ContextCompat.getColor(context, R.color.slidmenu_group_text));

        ArrayList<MenuItemBean> list = new ArrayList<>();
        list.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(context.getString(R.string.create_folder))
                .setImageResNormal(R.drawable.vector_plus_new_folder));

        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        binder.addGroup(head, list);

        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    /**
     * The rows come from the caller's menuList as given, under a header that shows the item
     * itself, with dividers off and a fixed width.
     */
    public BottomSlidingNewDialog createItemMenu(final BaseItem item, List<MenuItemBean> menuList) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void addHeaderView(FrameLayout flRootContainer, ViewGroup viewGroup) {
                // Inflating with a null parent means the layout root's own layout_ attributes are
                // not applied; the view takes its parameters only from the FrameLayout it is added
                // to.
                View view = LayoutInflater.from(context).inflate(R.layout.file_item_sliding_title, null);
                FileInfoHolder infoHolder = new FileInfoHolder(context, view);
                infoHolder.setItem(item);
                infoHolder.setMoreVisible(false);
                flRootContainer.addView(view);
            }
        };
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText(getString(R.string.cancel)));
        binder.setShowDivider(false);
        binder.addItems(menuList);
        // 375 dp is converted to pixels by SystemHelper.dpToPx, so the width in pixels scales with
        // screen density.
        binder.setWidth(SystemHelper.dpToPx(context, 375.0F));
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    public BottomSlidingNewDialog createFolderMenu(FolderItem item) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        // User info is read once and drives two choices: whether the isYiQiXieEnable rows appear
        // in the new group and whether the inside-member invite row appears.
        UserInfo info = SettingProvider.getUserInfo(context);
        // Each group has its own permission check, so a folder may show the new group, the invite
        // group, both, or neither; with neither, only the cancel item remains. parsePermissions is
        // called separately for each check.
        if (PermissionsManager.hasWritePermission(item.parsePermissions())) {
            MenuItemBean newFileHeader = new MenuItemBean(MenuItemBean.MenuType.group)
                    .setText(getString(R.string.new_create))
                    .setTextColor(context.getResources().getColor(R.color.slidmenu_group_text));
            ArrayList<MenuItemBean> menuList = new ArrayList<>();
            menuList.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.create_folder))
                    .setImageResNormal(R.drawable.vector_plus_new_folder));
            menuList.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.photo))
                    .setImageResNormal(R.drawable.vector_plus_new_img));
            menuList.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.take_photo))
                    .setImageResNormal(R.drawable.vector_plus_new_photo));

            // With this flag on, the new group has six rows (folder, photo, take photo, the two
            // isYiQiXieEnable rows, upload); with it off, it has four.
            if (info.isYiQiXieEnable()) {
                menuList.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                        .setText(getString(R.string.yiqixie_doc))
                        .setImageResNormal(R.drawable.vector_plus_new_ydoc));
                menuList.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                        .setText(getString(R.string.yiqixie_excel))
                        .setImageResNormal(R.drawable.vector_plus_new_yxls));
            }

            menuList.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.uploadfile))
                    .setImageResNormal(R.drawable.vector_plus_new_upload));
            binder.addGroup(newFileHeader, menuList);
        }

        if (PermissionsManager.canInvite(item.parsePermissions())) {
            MenuItemBean inviteHeader = new MenuItemBean(MenuItemBean.MenuType.group)
                    .setText(getString(R.string.invite_collabermember))
                    .setTextColor(context.getResources().getColor(R.color.slidmenu_group_text));
            ArrayList<MenuItemBean> menuList = new ArrayList<>();
            // Personal users get only the outside-member row, so the invite group has one row for
            // them and two for everyone else.
            if (!info.isPersonal_user()) {
                menuList.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                        .setText(getString(R.string.insidemember))
                        .setImageResNormal(R.drawable.vector_plus_invite_corporate_member));
            }
            menuList.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.outside_member))
                    .setImageResNormal(R.drawable.vector_plus_invite_external_member));
            binder.addGroup(inviteHeader, menuList);
        }

        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    /**
     * The checked row follows type. A null type, or a type with no row, leaves every row
     * unchecked. Rows use createBinder, so tapping one moves the check and notifies the listener.
     */
    public BottomSlidingNewDialog createMessageFilterMenu(MessageType type) {
        // Personal users lose the share and review rows, which shifts every later row: the follow
        // row is third for them and fifth for others, so position-based click handling must check
        // the same flag.
        UserInfo info = SettingProvider.getUserInfo(context);
        BottomSlidingNewDialog.ViewHolderBinder binder = createBinder();

        List<MenuItemBean> list = new ArrayList<>();
        // equals is called on the enum constant rather than on type, so a null type yields false
        // for each row instead of throwing.
        list.add(new CheckableMenuItemBean(getString(R.string.menu_all_message)).setChecked(MessageType.all.equals(type)).setGravity(Gravity.CENTER));
        list.add(new CheckableMenuItemBean(getString(R.string.menu_comment_message)).setChecked(MessageType.comment.equals(type)).setGravity(Gravity.CENTER));
        if (!info.isPersonal_user()) {
            list.add(new CheckableMenuItemBean(getString(R.string.menu_share_message)).setChecked(MessageType.share_link.equals(type)).setGravity(Gravity.CENTER));
            list.add(new CheckableMenuItemBean(getString(R.string.menu_review_message)).setChecked(MessageType.review.equals(type)).setGravity(Gravity.CENTER));
        }
        list.add(new CheckableMenuItemBean(getString(R.string.menu_follow_message)).setChecked(MessageType.follow.equals(type)).setGravity(Gravity.CENTER));
        list.add(new CheckableMenuItemBean(getString(R.string.menu_collab_message)).setChecked(MessageType.collab.equals(type)).setGravity(Gravity.CENTER));
        // Both process_collection and process_collection_notice check the same collection row, so
        // either stored type shows that row selected.
        list.add(new CheckableMenuItemBean(getString(R.string.menu_collection_message)).setChecked(MessageType.process_collection.equals(type) || MessageType.process_collection_notice.equals(type)).setGravity(Gravity.CENTER));

        binder.addItems(list);
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    /**
     * No ordinary rows are added; the menu is the custom header, a delete confirm item and a
     * cancel item.
     */
    public BottomSlidingNewDialog createContactDeleteMenu(final Contact contact) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void addHeaderView(FrameLayout flRootContainer, ViewGroup viewGroup) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_delete_user, null);
                TextView tvTitle = (TextView) view.findViewById(R.id.title);
                // The shown name is the contact's name, with the email in parentheses appended
                // only for email logins; a name N and an email E give N(E).
                StringBuilder builder = new StringBuilder(contact.getName());
                if (contact.isLoginByEmail()) {
                    builder.append("(").append(contact.getEmail()).append(")");
                }
                // The format string receives two arguments in this order: the built name, then the
                // app name.
                tvTitle.setText(String.format(getString(R.string.tips_contact_delete_confirm), builder.toString(), getString(R.string.app_name)));
                TextView subTitle = (TextView) view.findViewById(R.id.tips_contact_delete_subtitle);
                subTitle.setText(R.string.tips_contact_delete_subtitle);
                flRootContainer.addView(view);
            }
        };
        // Delete is set as the confirm item and typed MenuType.confirm explicitly, colored with
        // the swipe-delete color resource.
        binder.setConfirmItem(new MenuItemBean(getString(R.string.delete)).setMenuType(MenuItemBean.MenuType.confirm).setGravity(Gravity.CENTER).setTextColor(context.getResources().getColor(R.color.swipe_button_bg_delete)));
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    public BottomSlidingNewDialog createTitledMenu(String title, String confirm, String cancel, MenuItemBean... items) {
        // TextUtils.isEmpty is true for null and for an empty string, so either omits that item,
        // and createCustomMenu then skips the null. Example: createTitledMenu(null, "", "Cancel",
        // rows) gives the rows plus a cancel item, with no title and no confirm.
        MenuItemBean titleItem = TextUtils.isEmpty(title) ? null : new MenuItemBean(MenuItemBean.MenuType.title).setText(title).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.apapter_item_subtitle));
        MenuItemBean cancelItem = TextUtils.isEmpty(cancel) ? null : new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(cancel);
        MenuItemBean confirmItem = TextUtils.isEmpty(confirm) ? null : new MenuItemBean(MenuItemBean.MenuType.confirm).setGravity(Gravity.CENTER).setText(confirm);
        return createCustomMenu(titleItem, confirmItem, cancelItem, items);
    }

    public BottomSlidingNewDialog createExternalCoactorMenu(List<DataTypes.ExternalCoactor> allExternal, DataTypes.ExternalCoactor selected) {
        List<MenuItemBean> menuItems = new ArrayList<>();
        // One checkable row per coactor, in list order; a row is checked when its coactor equals
        // selected, so by the equals contract a null selected leaves every row unchecked, and an
        // empty list leaves only the cancel item.
        for (DataTypes.ExternalCoactor coactor : allExternal) {
            menuItems.add(new CheckableMenuItemBean(coactor.getName()).setGravity(Gravity.CENTER).setChecked(coactor.equals(selected)));
        }
        BottomSlidingNewDialog.ViewHolderBinder binder = createBinder();
        binder.addItems(menuItems);
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    public BottomSlidingNewDialog createMemberScopeMenu(boolean isOrgPermission) {
        // Exactly one of the two rows starts checked: false checks all members, true checks direct
        // members.
        BottomSlidingNewDialog.ViewHolderBinder binder = createBinder();
        List<MenuItemBean> items = new ArrayList<>();
        items.add(new CheckableMenuItemBean(getString(R.string.all_members)).setChecked(!isOrgPermission).setGravity(Gravity.CENTER));
        items.add(new CheckableMenuItemBean(getString(R.string.direct_members)).setChecked(isOrgPermission).setGravity(Gravity.CENTER));
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    /**
     * Same shape as createYiQiXieMenu: two centered black rows for the photo and take_photo
     * labels, then a typed cancel item.
     */
    public BottomSlidingNewDialog createPhotoMenu() {
        ArrayList<MenuItemBean> list = new ArrayList<>();
        list.add(new MenuItemBean(getString(R.string.photo))
                .setTextColor(Color.BLACK)
                .setGravity(Gravity.CENTER)
        );
        list.add(new MenuItemBean(getString(R.string.take_photo))
                .setTextColor(Color.BLACK)
                .setGravity(Gravity.CENTER)
        );

        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        binder.addItems(list);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText(context.getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    public BottomSlidingNewDialog createReadDeleteMenu(boolean isRead) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();
        // A read message gets no mark-as-read row, so delete is the first row for read messages
        // and the second for unread ones.
        if (!isRead) {
            items.add(new MenuItemBean(getString(R.string.mark_as_read)).setGravity(Gravity.CENTER));
        }
        items.add(new MenuItemBean(getString(R.string.delete)).setGravity(Gravity.CENTER));
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    /**
     * Builds the same new group as createFolderMenu but with no permission check, so every caller
     * gets it; the isYiQiXieEnable rows still follow the user's flag.
     */
    public BottomSlidingNewDialog createNewMenu() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        MenuItemBean newFileHeader = new MenuItemBean(MenuItemBean.MenuType.group)
                .setText(getString(R.string.new_create))
                .setTextColor(context.getResources().getColor(R.color.slidmenu_group_text));
        ArrayList<MenuItemBean> menuList = new ArrayList<>();
        menuList.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.create_folder))
                .setImageResNormal(R.drawable.vector_plus_new_folder));
        menuList.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.photo))
                .setImageResNormal(R.drawable.vector_plus_new_img));
        menuList.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.take_photo))
                .setImageResNormal(R.drawable.vector_plus_new_photo));

        if (SettingProvider.getUserInfo(context).isYiQiXieEnable()) {
            menuList.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.yiqixie_doc))
                    .setImageResNormal(R.drawable.vector_plus_new_ydoc));
            menuList.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.yiqixie_excel))
                    .setImageResNormal(R.drawable.vector_plus_new_yxls));
        }

        menuList.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.uploadfile))
                .setImageResNormal(R.drawable.vector_plus_new_upload));
        binder.addGroup(newFileHeader, menuList);

        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    public BottomSlidingNewDialog createSortMenu() {
        // The stored sort picks which of the three sort rows is checked and the order set on all
        // of them.
        BaseItemSort sortMode = SettingProvider.getItemSort(context);
        BottomSlidingNewDialog.ViewHolderBinder binder = createBinder();
        List<MenuItemBean> list = new ArrayList<>();
        // setSortable(true) sends taps on these rows straight to the caller through createBinder,
        // so the binder does not move their check; the caller owns that state.
        CheckableMenuItemBean timeSortItem = new CheckableMenuItemBean(getString(R.string.file_sort_by_time)).setSortable(true).setGravity(Gravity.CENTER);
        CheckableMenuItemBean sortByName = new CheckableMenuItemBean(getString(R.string.file_sort_by_name)).setSortable(true).setGravity(Gravity.CENTER);
        CheckableMenuItemBean sortBySiz = new CheckableMenuItemBean(getString(R.string.file_sort_by_size)).setSortable(true).setGravity(Gravity.CENTER);
        // set sort item selected
        switch (sortMode.type) {
            case time:
                timeSortItem.setChecked(true);
                sortByName.setChecked(false);
                sortBySiz.setChecked(false);
                break;
            case name:
                timeSortItem.setChecked(false);
                sortByName.setChecked(true);
                sortBySiz.setChecked(false);
                break;
            case size:
                timeSortItem.setChecked(false);
                sortByName.setChecked(false);
                sortBySiz.setChecked(true);
                break;
            // Any other type value checks the time row, so for every non-null type exactly one
            // sort row starts checked.
            default:
                timeSortItem.setChecked(true);
                sortByName.setChecked(false);
                sortBySiz.setChecked(false);
                break;
        }

        // All three rows get the same order, so whichever row is checked shows the stored
        // direction; any order other than desc or asc falls back to desc.
        switch (sortMode.order) {
            case desc:
                timeSortItem.setOrder(Sort.Order.desc);
                sortByName.setOrder(Sort.Order.desc);
                sortBySiz.setOrder(Sort.Order.desc);
                break;
            case asc:
                timeSortItem.setOrder(Sort.Order.asc);
                sortByName.setOrder(Sort.Order.asc);
                sortBySiz.setOrder(Sort.Order.asc);
                break;
            default:
                timeSortItem.setOrder(Sort.Order.desc);
                sortByName.setOrder(Sort.Order.desc);
                sortBySiz.setOrder(Sort.Order.desc);
                break;
        }

        list.add(timeSortItem);
        list.add(sortByName);
        list.add(sortBySiz);
        // The multiple-select row is a plain MenuItemBean, not checkable, placed after the three
        // sort rows.
        list.add(new MenuItemBean(getString(R.string.multiple_select)).setGravity(Gravity.CENTER));

        binder.addItems(list);
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    /**
     * A single delete-link row and a cancel item built from text alone, without MenuType.cancel.
     */
    public BottomSlidingNewDialog createDeleteLinkMenu() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);

        List<MenuItemBean> list = new ArrayList<>();
        list.add(new MenuItemBean(getString(R.string.delete_link)).setGravity(Gravity.CENTER));
        binder.addItems(list);
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    /**
     * A title asking whether to save the current edit sits above the save and not-save rows,
     * followed by a typed cancel item.
     */
    public BottomSlidingNewDialog createUnsavedChangesMenu() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> list = new ArrayList<>();
        list.add(new MenuItemBean(getString(R.string.save)).setGravity(Gravity.CENTER));
        list.add(new MenuItemBean(getString(R.string.not_save)).setGravity(Gravity.CENTER));
        binder.addItems(list);
        binder.setTitleItem(new MenuItemBean(MenuItemBean.MenuType.title).setText(getString(R.string.save_current_edit_or_not)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.apapter_item_subtitle)));
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    /**
     * A single colored remove-user row and a typed cancel item.
     */
    public BottomSlidingNewDialog createRemoveUserMenu() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> list = new ArrayList<>();
        list.add(new MenuItemBean(getString(R.string.remove_user)).setGravity(Gravity.CENTER).setTextColor(Color.parseColor("#3d95f2")));
        binder.addItems(list);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    /**
     * A single delete row in its own color and a typed cancel item; unlike
     * createContactDeleteMenu, delete here is an ordinary row, not a confirm item.
     */
    public BottomSlidingNewDialog createDeleteMenu() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> list = new ArrayList<>();
        list.add(new MenuItemBean(getString(R.string.delete)).setGravity(Gravity.CENTER).setTextColor(Color.parseColor("#ff5555")));
        binder.addItems(list);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    /**
     * Six share targets with icons in a four-column grid; with the default span of one cell per
     * item they fill one row of four and a second row of two, under a size-16 title with dividers
     * off.
     */
    public BottomSlidingNewDialog createShareMenu() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void setupRecyclerView(RecyclerView recyclerView) {
                // The override gives this list a four-column GridLayoutManager with 12 dp top and
                // 15 dp bottom padding, each converted to pixels by dpToPx.
                recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                recyclerView.setPadding(0, SystemHelper.dpToPx(context, 12.0F), 0, SystemHelper.dpToPx(context, 15.0F));
            }

            @Override
            protected void registerDelegates(MenuItemAdapter adapter, ItemClickListener<MenuItemBean> callBack) {
                MenuGroupItemDelegate headerDelegate = new MenuGroupItemDelegate(context);
                headerDelegate.setItemClickListener(callBack);
                MenuGridItemDelegate itemDelegate = new MenuGridItemDelegate(context);
                itemDelegate.setItemClickListener(callBack);
                adapter.addDelegate(headerDelegate);
                adapter.addDelegate(itemDelegate);
                adapter.bindContent(menuContent);
            }
        };
        List<MenuItemBean> list = new ArrayList<>();
        list.add(new MenuItemBean(getString(R.string.qq_msg)).setImageResNormal(R.drawable.send_wx).setTextColor(Color.parseColor("#8894a1")));
        list.add(new MenuItemBean(getString(R.string.QQ)).setImageResNormal(R.drawable.send_qq).setTextColor(Color.parseColor("#8894a1")));
        list.add(new MenuItemBean(getString(R.string.dingding)).setImageResNormal(R.drawable.send_dingding).setTextColor(Color.parseColor("#8894a1")));
        list.add(new MenuItemBean(getString(R.string.sms)).setImageResNormal(R.drawable.send_sms).setTextColor(Color.parseColor("#8894a1")));
        list.add(new MenuItemBean(getString(R.string.email)).setImageResNormal(R.drawable.send_email).setTextColor(Color.parseColor("#8894a1")));
        list.add(new MenuItemBean(getString(R.string.copy_url)).setImageResNormal(R.drawable.share_copy).setTextColor(Color.parseColor("#8894a1")));
        binder.addItems(list);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        binder.setTitleItem(new MenuItemBean(MenuItemBean.MenuType.title).setText(getString(R.string.send_colleciton_link)).setGravity(Gravity.CENTER).setTextColor(Color.BLACK).setTextSize(16));
        // 1 dp of spacing, converted to pixels, replaces the dividers, which are turned off.
        binder.setSpacing((SystemHelper.dpToPx(context, 1.0F))).setShowDivider(false);
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }

    /**
     * Same grid setup as createShareMenu, but with three upload sources that fill three of the
     * four cells in one row, and no title item.
     */
    public BottomSlidingNewDialog createUploadMenu() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void setupRecyclerView(RecyclerView recyclerView) {
                recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                recyclerView.setPadding(0, SystemHelper.dpToPx(context, 12.0F), 0, SystemHelper.dpToPx(context, 15.0F));
            }

            @Override
            protected void registerDelegates(MenuItemAdapter adapter, ItemClickListener<MenuItemBean> callBack) {
                MenuGroupItemDelegate headerDelegate = new MenuGroupItemDelegate(context);
                headerDelegate.setItemClickListener(callBack);
                MenuGridItemDelegate itemDelegate = new MenuGridItemDelegate(context);
                itemDelegate.setItemClickListener(callBack);
                adapter.addDelegate(headerDelegate);
                adapter.addDelegate(itemDelegate);
                adapter.bindContent(menuContent);
            }
        };
        List<MenuItemBean> list = new ArrayList<>();
        list.add(new MenuItemBean(getString(R.string.photo)).setImageResNormal(R.drawable.vector_upload_album).setTextColor(Color.parseColor("#8894a1")));
        list.add(new MenuItemBean(getString(R.string.take_photo)).setImageResNormal(R.drawable.vector_upload_camera).setTextColor(Color.parseColor("#8894a1")));
        list.add(new MenuItemBean(getString(R.string.local_file)).setImageResNormal(R.drawable.vector_upload_collection_local_file).setTextColor(Color.parseColor("#8894a1")));
        binder.addItems(list);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        // As in the share menu, 1 dp of spacing in pixels is used and dividers are turned off.
        binder.setSpacing((SystemHelper.dpToPx(context, 1.0F))).setShowDivider(false);
        return new BottomSlidingNewDialog(context).setBinder(binder);
    }
}
