package com.cybezo.decoder.thumb;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.decoder.R;

/**
 * One thumbnail of a page or file: its image and its one-based position.
 */
public class PreviewItemViewHolder extends RecyclerView.ViewHolder {

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    public ImageView imageView;
    public TextView positionText;

    /**
     * A cell with the ids imageView and positionText; a click reports the cell's position.
     */
    public PreviewItemViewHolder(View item, final OnItemClickListener listener) {
        super(item);
        imageView = (ImageView) item.findViewById(R.id.imageView);
        positionText = (TextView) item.findViewById(R.id.positionText);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            }
        });
    }

    /**
     * A bare image, e.g. one thumbnail of the page slider.
     */
    public PreviewItemViewHolder(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }

    public void onLoadFailed() {
        imageView.setImageResource(android.R.drawable.ic_menu_report_image);
    }
}
