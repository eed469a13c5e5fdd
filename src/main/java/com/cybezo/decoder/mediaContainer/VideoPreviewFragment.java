/*
 * Builds a black frame with a centred VideoView and a full-size ImageView stacked above it as a
 * cover. loadPreview shows the cover, loads the thumbnail into it with Glide when there is one,
 * sets the source and starts playback. The VideoView's prepared listener hides the cover, so each
 * new load shows it again until that video is ready. onDestroyView stops playback.
 */
package com.cybezo.decoder.mediaContainer;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;

/**
 * Plays a video with the system's media controls. The thumbnail, when the params carry one, covers
 * the video until it is prepared.
 */
public class VideoPreviewFragment extends Previewable {

    protected FrameLayout rootLayout;
    protected VideoView videoView;
    /**
     * Added after the video view, so it draws on top of it.
     */
    protected ImageView thumbnailView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = new FrameLayout(getContext());
        rootLayout.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(getContext());
        rootLayout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        thumbnailView = new ImageView(getContext());
        thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rootLayout.addView(thumbnailView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The VideoView drives this controller itself; no code here calls it.
        videoView.setMediaController(new MediaController(getContext()));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                thumbnailView.setVisibility(View.GONE);
            }
        });
        return rootLayout;
    }

    @Override
    public boolean loadPreview(PreviewParams params) {
        super.loadPreview(params);
        // Shows the cover again for a load into a fragment that already played a video.
        thumbnailView.setVisibility(View.VISIBLE);
        // Without a thumbnail the cover stays visible but empty until the video is prepared.
        if (params.getThumbnailUri() != null) {
            Glide.with(this).load(params.getThumbnailUri()).into(thumbnailView);
        }
        videoView.setVideoURI(params.getSourceUri());
        // Called before preparing ends; the VideoView starts playback once the video is prepared.
        videoView.start();
        // Always true; a source that fails to play is not reported through the return value.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoView.stopPlayback();
    }
}
