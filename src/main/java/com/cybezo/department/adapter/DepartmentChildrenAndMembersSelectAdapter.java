/*
 * Adds member checkboxes to the department rows and, when showHeader is set, a header with
 * department and group shortcut rows. Subclasses decide which contacts are selected and which can
 * be selected. Clicks, check changes and header clicks are forwarded to the listeners set here.
 * With the header shown, PathElement gets false and the path row uses the taller transparent
 * delegate.
 */
package com.cybezo.department.adapter;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.view.View;

import com.cybezo.department.delegate.DepartmentMemberItemDelegate;
import com.cybezo.department.delegate.TitlePathDelegate;
import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.mingyuan.R;
import com.cybezo.model.user.Contact;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class DepartmentChildrenAndMembersSelectAdapter extends DepartmentChildrenAndMembersAdapter {

    private boolean showHeader;

    public DepartmentChildrenAndMembersSelectAdapter(Context context, boolean showHeader) {
        super(context);
        this.showHeader = showHeader;
    }

    ItemCheckedChangeListener<Contact> checkedChangeListener;


    public void setCheckedChangeListener(ItemCheckedChangeListener<Contact> checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    protected void initDelegates(Context context) {
        // The header row delegate is added after the base delegates; its clicks go to
        // elementClickListener, which is read at click time.
        super.initDelegates(context);
        CommonElementDelegate elementDelegate = new CommonElementDelegate(context);
        elementDelegate.setItemClickListener(new ItemClickListener<CommonElement>() {
            @Override
            public void onItemClick(View v, CommonElement commonElement, int pos) {
                if (elementClickListener != null) {
                    elementClickListener.onItemClick(v, commonElement, pos);
                }
            }
        });
        addDelegate(elementDelegate);
    }

    /**
     * Backs the member delegate's isItemSelected for each contact row.
     */
    protected abstract boolean isContactSelected(Contact contact);

    @Override
    protected DepartmentMemberItemDelegate createMemberDelegate(Context context) {
        // The true flag and these overrides pass the selection state to the abstract methods and
        // forward check changes to checkedChangeListener.
        return new DepartmentMemberItemDelegate(context, SettingProvider.getUserInfo(context), true) {
            @Override
            public void onItemClick(View v, Contact contact, int pos) {
                if (contactClickListener != null) {
                    contactClickListener.onItemClick(v, contact, pos);
                }
            }

            @Override
            public void onItemCheckedChanged(View v, Contact contact, int pos, boolean checked) {
                if (checkedChangeListener != null) {
                    checkedChangeListener.onItemCheckedChanged(v, contact, pos, checked);
                }
            }

            @Override
            protected boolean isItemSelected(Contact contact) {
                return isContactSelected(contact);
            }

            @Override
            protected boolean isItemSelectable(Contact contact) {
                return isContactSelectable(contact);
            }
        };
    }

    /**
     * Backs the member delegate's isItemSelectable for each contact row.
     */
    protected abstract boolean isContactSelectable(Contact contact);


    @Override
    protected TitlePathDelegate createPathDelegate(Context context) {
        // With the header, the path delegate is 52 dp high on a transparent background instead of
        // the base 34 dp one.
        if (showHeader) {
            return new TitlePathDelegate(context, SystemHelper.dpToPx(context, 52), false, context.getResources().getColor(R.color.transparent), context.getResources().getColor(R.color.goto_path_clickable_text), context.getResources().getColor(R.color.goto_path_default_text), R.drawable.vector_arrow_route);
        } else {
            return super.createPathDelegate(context);
        }
    }

    ItemClickListener<CommonElement> elementClickListener;

    public void setElementClickListener(ItemClickListener<CommonElement> elementClickListener) {
        this.elementClickListener = elementClickListener;
    }

    @Override
    protected List<Serializable> buildItems() {
        List<Serializable> items;
        // The two shortcut rows and a 1 dp divider are inserted at index 1, right after the search
        // row that the base list always starts with, e.g. search, department, group, divider,
        // path, and so on.
        if (showHeader) {
            List<Serializable> commonItems = new ArrayList<>();
            commonItems.add(new CommonElement(context.getString(R.string.select_department), R.drawable.vector_circle_department, true, false));
            commonItems.add(new CommonElement(context.getString(R.string.select_group), R.drawable.vector_circle_group, false, false));
            commonItems.add(new DividerElement(SystemHelper.dpToPx(context, 1), 0, 0));
            items = super.buildItems();
            items.addAll(1, commonItems);
        } else {
            items = super.buildItems();
        }
        return items;
    }

    @Override
    protected boolean isPathShown() {
        // The path is shown only when the header is not.
        return !showHeader;
    }

}
