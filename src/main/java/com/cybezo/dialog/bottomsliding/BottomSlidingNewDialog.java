/*
 * Builds the bottom sheet menu's view through a ViewHolderBinder and wires three kinds of taps
 * into it. The dialog asks createContentView for its view. The binder then inflates the layout,
 * fills the header, sets up the list with dividers, spacing and row delegates, and shows or hides
 * the two buttons. Row taps come back through an ItemClickListener that the dialog passes in;
 * confirm and cancel come back as plain view click listeners. The binder must be set before the
 * view is created, and its width is applied to the window when the dialog starts.
 */
package com.cybezo.dialog.bottomsliding;

import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.adapter.CheckableMenuItemDelegate;
import com.cybezo.dialog.bottomsliding.adapter.MenuGroupItemDelegate;
import com.cybezo.dialog.bottomsliding.adapter.MenuNormalItemDelegate;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.bottomsliding.listener.OnCancelClickedListener;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.mingyuan.R;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that slides up from the bottom of the screen: an optional header, the rows its binder
 * holds, then an optional confirm and cancel button. A tap on a row goes to the menu item listener
 * and closes the menu. Confirm and cancel go to their listeners, which close the menu themselves;
 * without a listener they just close it.
 */
public class BottomSlidingNewDialog extends OptionDialog {
    private ViewHolderBinder binder;
    private MenuItemClickListener menuItemClickListener;
    private OnConfirmClickedListener onConfirmClickedListener;
    private OnCancelClickedListener onCancelClickedListener;

    public BottomSlidingNewDialog() {
    }

    public BottomSlidingNewDialog(Context context) {
        super(context);
    }

    public BottomSlidingNewDialog setBinder(ViewHolderBinder binder) {
        this.binder = binder;
        return this;
    }

    public void setOnMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    public void setOnConfirmClickedListener(OnConfirmClickedListener onConfirmClickedListener) {
        this.onConfirmClickedListener = onConfirmClickedListener;
    }

    public void setOnCancelClickedListener(OnCancelClickedListener onCancelClickedListener) {
        this.onCancelClickedListener = onCancelClickedListener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Without a binder there is nothing to lay out, so no view is built and none of the bottom
        // placement, fill-width or drag settings are applied.
        if (binder == null) {
            return null;
        }
        setFillWidth(true);
        setDialogGravity(Gravity.BOTTOM);
        setDragOverDistance(getResources().getDimensionPixelOffset(R.dimen.option_dialog_drag_over_distance));
        // Each of the three listeners reads the dialog's listener fields when tapped, not when
        // created, so listeners set after the view is built still receive taps.
        View view = binder.createView(inflater, new ItemClickListener<MenuItemBean>() {
            @Override
            public void onItemClick(View view, MenuItemBean item, int position) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(item, view, position);
                }
                dismissDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmClickedListener != null) {
                    onConfirmClickedListener.onConfirmClicked(v);
                } else {
                    dismissDialog();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelClickedListener != null) {
                    onCancelClickedListener.onCancelClicked(v);
                } else {
                    dismissDialog();
                }
            }
        });
        setDraggable(true, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, when the dialog's window exists. A width of 0 or less, the
        // default, skips this and keeps the width set up in createContentView. A positive width is
        // capped at the screen's: 1200 on a screen 1080 pixels wide gives 1080, while 600 stays
        // 600. Height always wraps the content.
        if (binder != null && binder.width > 0 && getDialog() != null && getDialog().getWindow() != null) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            getDialog().getWindow().setLayout(Math.min(binder.width, screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * What a bottom sheet menu holds and how its rows are made. Subclasses change the header
     * (addHeaderView), the list's layout (setupRecyclerView) or the row delegates
     * (registerDelegates, which binds menuContent to the adapter).
     */
    public static class ViewHolderBinder {
        protected final Context context;
        /** The rows of the menu, group headers among them. */
        protected final List<MenuItemBean> menuContent = new ArrayList<>();
        /**
         * Each of these three items is optional. A null title adds no header, and a null confirm
         * or cancel item hides that button.
         */
        private MenuItemBean titleItem;
        private MenuItemBean confirmItem;
        private MenuItemBean cancelItem;
        private boolean showDivider = true;
        private int spacing;
        /**
         * Package-private so the dialog's onStart can read it; 0 leaves the window width
         * unchanged.
         */
        int width;

        public ViewHolderBinder(Context context) {
            this.context = context;
        }

        public ViewHolderBinder addItems(List<MenuItemBean> items) {
            menuContent.addAll(items);
            return this;
        }

        /**
         * A group: its header row, then its rows.
         */
        public ViewHolderBinder addGroup(MenuItemBean header, List<MenuItemBean> items) {
            // The header is marked as a group so that MenuGroupItemDelegate, which matches on that
            // type, draws it. The items follow it unchanged in menuContent.
            menuContent.add(header.setMenuType(MenuItemBean.MenuType.group));
            menuContent.addAll(items);
            return this;
        }

        public ViewHolderBinder setTitleItem(MenuItemBean titleItem) {
            this.titleItem = titleItem;
            return this;
        }

        public ViewHolderBinder setConfirmItem(MenuItemBean confirmItem) {
            this.confirmItem = confirmItem;
            return this;
        }

        public ViewHolderBinder setCancelItem(MenuItemBean cancelItem) {
            this.cancelItem = cancelItem;
            return this;
        }

        public ViewHolderBinder setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
            return this;
        }

        /**
         * The menu's width in pixels, at most the screen's; by default it fills the screen.
         */
        public ViewHolderBinder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Pixels left around each row.
         */
        public ViewHolderBinder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /**
         * Called from createView with the row callback. Every delegate gets the same callback, so
         * group headers, checkable rows and plain rows all report taps the same way. The content
         * is bound only after all delegates are registered.
         */
        protected void registerDelegates(MenuItemAdapter adapter, ItemClickListener<MenuItemBean> callBack) {
            CheckableMenuItemDelegate checkDelegate = new CheckableMenuItemDelegate(context);
            checkDelegate.setItemClickListener(callBack);
            MenuGroupItemDelegate headerDelegate = new MenuGroupItemDelegate(context);
            headerDelegate.setItemClickListener(callBack);
            MenuNormalItemDelegate itemDelegate = new MenuNormalItemDelegate(context);
            itemDelegate.setItemClickListener(callBack);
            adapter.addDelegate(checkDelegate);
            adapter.addDelegate(headerDelegate);
            adapter.addDelegate(itemDelegate);
            adapter.bindContent(menuContent);
        }

        /**
         * By default the title item, if any, heads the menu.
         */
        protected void addHeaderView(FrameLayout flRootContainer, ViewGroup viewGroup) {
            if (titleItem != null) {
                // Inflated with the header frame as parent for its layout params but not attached
                // (false), then added explicitly once its text is bound.
                TextView title = (TextView) LayoutInflater.from(context).inflate(R.layout.bottom_sliding_title, flRootContainer, false);
                bindText(title, titleItem);
                flRootContainer.addView(title);
            }
        }

        protected void setupRecyclerView(RecyclerView recyclerView) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        View createView(LayoutInflater inflater, ItemClickListener<MenuItemBean> callBack, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
            ViewGroup root = (ViewGroup) inflater.inflate(R.layout.bottom_sliding_dialog, null);
            FrameLayout header = (FrameLayout) root.findViewById(R.id.bottom_sliding_header);
            // Both the header frame and the whole root are handed to addHeaderView, so a subclass
            // can add to either.
            addHeaderView(header, root);
            RecyclerView list = (RecyclerView) root.findViewById(R.id.bottom_sliding_list);
            setupRecyclerView(list);
            if (showDivider) {
                list.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            }
            if (spacing > 0) {
                list.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // The same spacing is set on all four sides, so two neighbouring rows end
                        // up twice as far apart as a row is from the list's edge. For example,
                        // spacing 8 gives 16 pixels between rows and 8 at the edges.
                        outRect.set(spacing, spacing, spacing, spacing);
                    }
                });
            }
            MenuItemAdapter adapter = new MenuItemAdapter();
            registerDelegates(adapter, callBack);
            list.setAdapter(adapter);
            // An empty menu hides the list, leaving only the header and whichever buttons have
            // items.
            list.setVisibility(menuContent.isEmpty() ? View.GONE : View.VISIBLE);
            bindButton((TextView) root.findViewById(R.id.bottom_sliding_confirm), confirmItem, onConfirm);
            bindButton((TextView) root.findViewById(R.id.bottom_sliding_cancel), cancelItem, onCancel);
            return root;
        }

        private static void bindButton(TextView button, MenuItemBean item, View.OnClickListener listener) {
            // The button is hidden when it has no item, and only a shown button gets its text and
            // listener.
            button.setVisibility(item == null ? View.GONE : View.VISIBLE);
            if (item != null) {
                bindText(button, item);
                button.setOnClickListener(listener);
            }
        }

        /**
         * Shows the item's text as the item asks: colour, size and gravity.
         */
        public static void bindText(TextView view, MenuItemBean item) {
            view.setText(item.text);
            // Zero counts as unset for colour, size and gravity, and leaves what the layout gives.
            // textSize is in sp, so 16 means 16 scale-independent pixels.
            if (item.getShownTextColor() != 0) {
                view.setTextColor(item.getShownTextColor());
            }
            if (item.textSize > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            }
            if (item.gravity != 0) {
                view.setGravity(item.gravity);
            }
            // The enabled flag is copied every time, so a reused view never keeps the enabled
            // state of an earlier item.
            view.setEnabled(item.enable);
        }
    }
}
