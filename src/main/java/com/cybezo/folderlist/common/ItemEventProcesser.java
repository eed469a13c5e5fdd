package com.cybezo.folderlist.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cybezo.common.ItemMenuCreator;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.framework.mvp.Presenter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;

import java.util.ArrayList;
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

    @Override
    public boolean handleItemAction(BaseItem item, String action) {
        for (Presenter presenter : presenters) {
            if (presenter.handleItemAction(item, action)) {
                return true;
            }
        }
        return false;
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
}
