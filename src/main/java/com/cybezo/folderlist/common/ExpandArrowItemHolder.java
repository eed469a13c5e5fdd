/*
 * Row holder for an expandable list section: it finds the tips label and arrow image once when
 * built, and bindTipAndArrow then sets the label text, points the arrow up when expanded or down
 * when collapsed, and optionally recolors the label.
 */
package com.cybezo.folderlist.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.mingyuan.R;

public class ExpandArrowItemHolder extends RecyclerView.ViewHolder {
    private TextView tipsView;
    private ImageView arrowView;

    public ExpandArrowItemHolder(View view) {
        super(view);
        tipsView = (TextView) view.findViewById(R.id.tips);
        arrowView = (ImageView) view.findViewById(R.id.arrow);
    }

    // A color of -1 keeps the current text color
    public void bindTipAndArrow(String text, boolean expanded, int color) {
        tipsView.setText(text);
        arrowView.setImageResource(expanded ? R.drawable.vector_arrow_up : R.drawable.vector_arrow_down);
        if (color != -1) {
            tipsView.setTextColor(color);
        }
    }

}
