// Stand-in for MuPDF's MuPDFPageAdapter (com.artifex.mupdf), which no Maven registry serves: hands
// the reader view one page view per page of the document, each the core's plain page.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class MuPDFPageAdapter extends BaseAdapter {
    /** The plain page's size in points (A4). */
    static final int PAGE_WIDTH = 595;
    static final int PAGE_HEIGHT = 842;

    private final Context context;
    private final MuPDFCore core;

    public MuPDFPageAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core != null ? core.countPages() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView page = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.setBackgroundColor(Color.DKGRAY);
        page.setImageBitmap(core.drawPage(position, PAGE_WIDTH, PAGE_HEIGHT));
        return page;
    }
}
