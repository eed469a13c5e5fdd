package com.cybezo.common.swipedelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.common.MenuItemBean;
import com.cybezo.mingyuan.R;
import com.cybezo.view.SwipeMenuLayout;

import java.util.List;

/**
 * A row of a list that wraps another row's holder (contentHolder) in a SwipeMenuLayout: swiping the
 * row to the left uncovers one button for each of its menu items.
 */
public class SwipeViewHolder extends RecyclerView.ViewHolder {
    public final RecyclerView.ViewHolder contentHolder;
    private final Context context;
    private final SwipeMenuLayout swipeLayout;

    public SwipeViewHolder(Context context, ViewGroup parent, RecyclerView.ViewHolder contentHolder) {
        super(new SwipeMenuLayout(context));
        this.context = context;
        this.contentHolder = contentHolder;
        swipeLayout = (SwipeMenuLayout) itemView;
        swipeLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        swipeLayout.addView(contentHolder.itemView);
    }

    /**
     * Replaces the buttons, in the order of the items; the row closes.
     */
    public void setMenuItems(List<MenuItemBean> items) {
        swipeLayout.scrollTo(0, 0);
        while (swipeLayout.getChildCount() > 1) {
            swipeLayout.removeViewAt(1);
        }
        int width = context.getResources().getDimensionPixelSize(R.dimen.swipe_menu_button_width);
        for (MenuItemBean item : items) {
            TextView button = new TextView(context);
            button.setText(item.text);
            button.setGravity(Gravity.CENTER);
            button.setTag(item);
            button.setEnabled(item.enable);
            if (item.getShownTextColor() != 0) {
                button.setTextColor(item.getShownTextColor());
            }
            if (item.textSize > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            }
            button.setBackgroundColor(item.bgColor);
            swipeLayout.addView(button, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * A tap on a button closes the row and tells the listener the button's text, this item and
     * the row's position.
     */
    public <T> void setOnMenuClickListener(final T item, final OnSwipeMenuClickListener<T> listener) {
        for (int i = 1; i < swipeLayout.getChildCount(); i++) {
            final View button = swipeLayout.getChildAt(i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeLayout.close();
                    listener.onMenuClick(v, ((MenuItemBean) v.getTag()).text, item, getAdapterPosition());
                }
            });
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeLayout.setSwipeEnabled(enabled);
    }
}
