/*
 * Base holder for folder-list rows. It looks up an optional more button and checkbox by id and
 * gives subclasses setters for their visibility, enabled look and checked state. It passes a
 * per-row divider drawable to ListDividerItemDecoration through getDivider. Static helpers enable
 * or dim whole sets of views at once.
 */
package com.cybezo.folderlist.holder;

import adapterdelegates.ListDividerItemDecoration;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.mingyuan.R;

public abstract class BaseItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

    /**
     * Stays null until setDivider is called, and getDivider returns it whatever index is asked
     * for.
     */
    private Drawable dividerDrawable;
    protected ImageView moreButton;
    public CheckBox checkBox;

    public BaseItemHolder(View itemView) {
        super(itemView);
        // Either lookup yields null when the row layout lacks that id, which is why every setter
        // below checks for null first.
        moreButton = (ImageView) itemView.findViewById(R.id.item_more);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);


    }

    @Override
    public Drawable getDivider(int i) {
        return dividerDrawable;
    }

    public void setDivider(Drawable dividerDrawable) {
        this.dividerDrawable = dividerDrawable;
    }

    public void setMoreClickListener(View.OnClickListener listener) {
        if (moreButton != null)
            moreButton.setOnClickListener(listener);
    }


    public void setMoreVisible(boolean visible) {
        if (moreButton != null)
            moreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCheckBoxVisible(boolean visible) {
        if (checkBox != null)
            checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMoreEnabled(boolean enabled) {
        if (moreButton != null) {
            moreButton.setEnabled(enabled);
            // A disabled button also drops to 30% opacity, so it both ignores clicks and looks
            // faded.
            moreButton.setAlpha(enabled ? 1f : .3f);
        }
    }

    public void setChecked(boolean checked) {
        if (checkBox != null)
            checkBox.setChecked(checked);
    }

    /**
     * Text views are enabled or disabled; all other views are dimmed instead.
     */
    public static void setViewsEnabled(boolean enabled, View... views) {
        // Null entries are skipped. A disabled non-text view goes to 20% opacity. A CheckBox is a
        // TextView subclass, so it is switched with setEnabled rather than dimmed.
        final float alpha = enabled ? 1f : .2f;
        for (View v : views) {
            if (v != null) {
                if (v instanceof TextView) {
                    v.setEnabled(enabled);
                } else {
                    v.setAlpha(alpha);
                }
            }
        }

    }

    public static void setGroupEnabled(boolean enabled, ViewGroup viewGroup) {
        // Only direct children are collected. Views inside a nested group are not visited, though
        // the nested group itself is dimmed as a non-text view.
        int count = viewGroup.getChildCount();
        View[] views = new View[count];
        for (int i = 0; i < count; i++) {
            views[i] = viewGroup.getChildAt(i);
        }
        setViewsEnabled(enabled, views);
        viewGroup.setClickable(enabled);
    }

    public void setClickable(boolean clickable) {
        this.itemView.setClickable(clickable);

    }
}
