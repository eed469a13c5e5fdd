/*
 * Feeds a RecyclerView grid of file thumbnails. Each created cell's image view is sized from the
 * given ImageSize. Binding a cell first cancels the image_128 request and listener of the file it
 * showed before, then registers the cell for the new file and requests that file's image_128
 * representation. The cell learns that the download finished through that listener, not through
 * the adapter.
 */
package com.cybezo.preview.imagegrid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.helper.PreviewFileHelper;

import java.util.ArrayList;

public class PreviewThumbGridAdapter extends RecyclerView.Adapter {

    protected ArrayList<FileItem> items = new ArrayList<>();
    protected Context context;
    protected PreviewItemViewHolder.OnItemClickListener itemClickListener;
    protected ImageSize imageSize;
    /**
     * A value of -1 means no source, so thumbnails are opened with openPreview; any other value is
     * passed on to downloadByLength.
     */
    protected long sourceId = -1;
    private ArrayList<PreviewItemViewHolder> holders = null;

    public PreviewThumbGridAdapter(Context context, ImageSize imageSize, long page, PreviewItemViewHolder.OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.holders = new ArrayList<>();
        this.imageSize = imageSize;
        sourceId = page;
    }

    public PreviewThumbGridAdapter(Context context, ImageSize imageSize, PreviewItemViewHolder.OnItemClickListener itemClickListener) {
        this(context, imageSize, -1, itemClickListener);
    }

    /**
     * The holder is registered as a listener before the request is issued, so it is already
     * listening when the transfer starts reporting.
     */
    private void loadThumb(ProgressBarPreviewItemViewHolder holder, int position) {
        FileItem fileItem = items.get(position);
        holder.fileItem = fileItem;
        PreviewFileHelper.getInstance().getTransferUpdater().addTaggedListener(holder.fileItem, holder);
        if (sourceId != -1) {
            PreviewFileHelper.getInstance().downloadByLength(fileItem, DataTypes.Representation_Kind.image_128, sourceId);
        } else {
            PreviewFileHelper.getInstance().openPreview(fileItem, DataTypes.Representation_Kind.image_128);
        }
    }

    public ProgressBarPreviewItemViewHolder createHolder(ViewGroup parent, int position) {
        // Inflated without a parent. The image view's layout params are then overwritten so every
        // cell gets the same width and height from imageSize. The second argument is not used.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.preview_image_pager_item_layout, null, false);
        ProgressBarPreviewItemViewHolder holder = new ProgressBarPreviewItemViewHolder(view, itemClickListener);
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        layoutParams.width = imageSize.getWidth();
        layoutParams.height = imageSize.getHeight();
        holder.imageView.setLayoutParams(layoutParams);
        holders.add(holder);
        return holder;
    }

    public void bindHolder(ProgressBarPreviewItemViewHolder holder, int position) {
        // Shows the position counted from 1, e.g. position 0 as "1", although the holder hides
        // this text when it is built.
        holder.positionText.setText(String.valueOf(position + 1));
        // The item the holder showed before is let go; loadThumb then takes the new one.
        if (holder.imageView != null) {
            PreviewFileHelper.getInstance().cancelPreview(holder.fileItem, DataTypes.Representation_Kind.image_128);
            PreviewFileHelper.getInstance().getTransferUpdater().removeTaggedListener(holder.fileItem, holder);
        }
        loadThumb(holder, position);
    }

    public void setItems(ArrayList<FileItem> items) {
        // The given list itself is kept, not a copy, so later changes to it appear only after
        // another notify call; a null list gives a count of zero.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProgressBarPreviewItemViewHolder progressBarPreviewItemViewHolder = (ProgressBarPreviewItemViewHolder) holder;
        bindHolder(progressBarPreviewItemViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createHolder(parent, position);
    }

}
