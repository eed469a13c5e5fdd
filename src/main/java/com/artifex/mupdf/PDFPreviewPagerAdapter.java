/*
 * The page count comes from the core, and each row's position is the page index handed to
 * core.drawPage. setImageLayout must be called before rows are created: onCreateViewHolder sizes
 * the image view from imageWidth and imageHeight, and bindImage asks the core for a bitmap of that
 * size, and both start at 0. The click listener is given to each holder when it is created, so a
 * listener set later reaches only holders created after it.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.decoder.R;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;

/**
 * The pages of a PDF as a list of thumbnails, each drawn by the core at the image size set here
 * and labelled with its one-based page number.
 */
public class PDFPreviewPagerAdapter extends RecyclerView.Adapter<PreviewItemViewHolder> {
    private final Context context;
    private final MuPDFCore core;
    private int imageWidth;
    private int imageHeight;
    private PreviewItemViewHolder.OnItemClickListener itemClickListener;

    public PDFPreviewPagerAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    public void setImageLayout(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public void setItemClickListener(PreviewItemViewHolder.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Draws page pageNum into the holder's image.
     */
    public void bindImage(PreviewItemViewHolder holder, int pageNum) {
        // The bitmap is drawn anew at each bind, at the width and height last given to
        // setImageLayout.
        holder.imageView.setImageBitmap(core.drawPage(pageNum, imageWidth, imageHeight));
    }

    @Override
    public PreviewItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setId(R.id.imageView);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.addView(image, new FrameLayout.LayoutParams(imageWidth, imageHeight));
        TextView position = new TextView(context);
        position.setId(R.id.positionText);
        position.setTextColor(Color.WHITE);
        position.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        // The page label sits over the bottom centre of the image and is only as large as its
        // text.
        cell.addView(position, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return new PreviewItemViewHolder(cell, itemClickListener);
    }

    @Override
    public void onBindViewHolder(PreviewItemViewHolder holder, int position) {
        // Positions are zero-based, so page index 0 is labelled "1".
        holder.positionText.setText(String.valueOf(position + 1));
        bindImage(holder, position);
    }

    @Override
    public int getItemCount() {
        return core.countPages();
    }
}
