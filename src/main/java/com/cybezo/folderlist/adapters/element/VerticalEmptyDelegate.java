/*
 * Draws the two-line empty row from element_vertical_empty. A shared helper fills each line: it
 * hides the line when its text is empty, and either applies the element's sp size or restores the
 * view's own size. That own size is cached in the view's tag on first use, so a row that earlier
 * showed a custom size can return to the layout default.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.mingyuan.R;

import java.io.Serializable;
import java.util.List;

/**
 * The row a list shows under its header when it has nothing else: a text and a second line, one
 * above the other, each in its own size (sp).
 */
public class VerticalEmptyDelegate extends ListAdapterDelegate<VerticalEmptyDelegate.Element> {

    /**
     * Sizes are in sp; 0 (the default) keeps the layout's own size.
     */
    public static class Element implements Serializable {
        String content;
        String subContent;
        int contentSize;
        int subContentSize;

        public Element(String content) {
            this.content = content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setSubContent(String subContent) {
            this.subContent = subContent;
        }

        public void setContentSize(int contentSize) {
            this.contentSize = contentSize;
        }

        public void setSuContentSize(int subContentSize) {
            // This sets the size of the second line.
            this.subContentSize = subContentSize;
        }
    }

    private final Context context;

    public VerticalEmptyDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getDataClass() {
        return Element.class;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.element_vertical_empty, parent, false)) {
        };
    }

    @Override
    protected void onBindItem(Element item, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        bindText((TextView) holder.itemView.findViewById(R.id.element_content), item.content, item.contentSize);
        bindText((TextView) holder.itemView.findViewById(R.id.element_sub_content), item.subContent, item.subContentSize);
    }

    /**
     * Each view caches its layout size once, before any setTextSize call changes it, so the cached
     * value is always the layout's own size.
     */
    private static void bindText(TextView view, String text, int size) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // The same tag key serves both views, but each view keeps its own tag.
        Object defaultSize = view.getTag(R.id.element_content);
        if (defaultSize == null) {
            // getTextSize returns pixels, which is why the default is restored with
            // COMPLEX_UNIT_PX.
            defaultSize = view.getTextSize();
            view.setTag(R.id.element_content, defaultSize);
        }
        // For example, with size 14 the line shows at 14 sp. If the row is later rebound with size
        // 0, it goes back to the cached pixel size.
        if (size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) defaultSize);
        }
    }
}
