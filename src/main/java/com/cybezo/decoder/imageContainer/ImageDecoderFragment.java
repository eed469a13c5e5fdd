package com.cybezo.decoder.imageContainer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;

/**
 * Shows an image file fitted to the screen; a tap on it switches the preview controls.
 */
public class ImageDecoderFragment extends Previewable {

    protected ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewController != null) {
                    previewController.switchControlLayout();
                }
            }
        });
        return imageView;
    }

    /**
     * Decodes the file, scaled down by powers of two until it is no larger than twice the
     * screen. Returns false when the file is not an image that can be decoded.
     */
    @Override
    public boolean loadPreview(PreviewParams params) {
        super.loadPreview(params);
        String path = params.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics screen = getResources().getDisplayMetrics();
        int maxSide = 2 * Math.max(screen.widthPixels, screen.heightPixels);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        imageView.setImageBitmap(bitmap);
        return true;
    }
}
