package com.cybezo.contacts.departmentlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapterdelegates.ItemClickListener;

import java.util.List;

/**
 * A path row, "A > B > C", laid into the holder's view (a horizontal ViewGroup): every entry but
 * the current one is drawn in the clickable colour and, unless read-only, taken by the path click
 * listener; the current one in the normal colour. Subclasses give each entry's title.
 */
public abstract class BasePathTitleHolder extends RecyclerView.ViewHolder {
    protected final Context context;
    private final int clickColor;
    private final int normalColor;
    private final int arrowIconId;
    private int itemLayout;
    private boolean readOnly;
    private ItemClickListener<Object> pathClickListener;

    /**
     * height: the row's height in pixels, -1 to keep the view's own; paddingLeft in pixels.
     */
    public BasePathTitleHolder(View itemView, int height, int bgColor, int clickColor, int normalColor, int arrowIconId, int paddingLeft) {
        super(itemView);
        this.context = itemView.getContext();
        this.clickColor = clickColor;
        this.normalColor = normalColor;
        this.arrowIconId = arrowIconId;
        if (height > 0) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        itemView.setBackgroundColor(bgColor);
        itemView.setPadding(paddingLeft, itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom());
    }

    protected abstract String getTitle(Object item);

    /** The layout of one entry, a TextView; 0: a plain TextView. */
    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setPathClickListener(ItemClickListener<Object> pathClickListener) {
        this.pathClickListener = pathClickListener;
    }

    /**
     * Shows the path, current being the entry that is not a link.
     */
    public void setPath(Object current, List<?> path) {
        ViewGroup row = (ViewGroup) itemView;
        row.removeAllViews();
        if (path == null) {
            return;
        }
        for (int i = 0; i < path.size(); i++) {
            final Object entry = path.get(i);
            final int position = i;
            TextView title = itemLayout != 0 ? (TextView) LayoutInflater.from(context).inflate(itemLayout, row, false) : new TextView(context);
            title.setText(getTitle(entry));
            boolean link = !readOnly && !entry.equals(current);
            title.setTextColor(link ? clickColor : normalColor);
            if (link) {
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pathClickListener != null) {
                            pathClickListener.onItemClick(v, entry, position);
                        }
                    }
                });
            }
            row.addView(title);
            if (i < path.size() - 1) {
                ImageView arrow = new ImageView(context);
                arrow.setImageResource(arrowIconId);
                arrow.setPadding(8, 0, 8, 0);
                row.addView(arrow);
            }
        }
    }
}
