/*
 * Builds its view in code: a black frame with the file name centred and a MediaController anchored
 * to it, with this fragment as the controller's MediaPlayerControl. Each loadPreview releases any
 * earlier MediaPlayer, makes a new one and prepares it asynchronously. The prepared flag is set in
 * onPrepared and cleared by releasePlayer. It gates the control methods that reach the player, so
 * the controller never calls into a player that is not ready or has been released;
 * getAudioSessionId checks only that a player exists. onDestroyView hides the controller and
 * releases the player.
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
import android.widget.MediaController;
import android.widget.TextView;

import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;

import java.io.IOException;

/**
 * Plays an audio file with the system's media controls under its name. It starts as soon as it is
 * prepared; a tap shows the controls again.
 */
public class AudioPreviewFragment extends Previewable implements MediaController.MediaPlayerControl {

    protected FrameLayout rootLayout;
    protected TextView nameView;
    protected MediaController controller;
    protected MediaPlayer player;
    /**
     * True only between onPrepared and the next releasePlayer.
     */
    private boolean prepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = new FrameLayout(getContext());
        rootLayout.setBackgroundColor(Color.BLACK);
        nameView = new TextView(getContext());
        nameView.setTextColor(Color.WHITE);
        nameView.setGravity(Gravity.CENTER);
        rootLayout.addView(nameView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        controller = new MediaController(getContext());
        // The controller reads and drives playback through this fragment's MediaPlayerControl
        // methods below.
        controller.setMediaPlayer(this);
        controller.setAnchorView(rootLayout);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A timeout of 0 keeps the controls up until hide() is called.
                controller.show(0);
            }
        });
        return rootLayout;
    }

    /**
     * Returns false when the source cannot be read.
     */
    @Override
    public boolean loadPreview(PreviewParams params) {
        super.loadPreview(params);
        nameView.setText(params.getFileName());
        // Frees a player from an earlier load before making the new one, and resets prepared so
        // the controller sees no playback meanwhile.
        releasePlayer();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before start and show so that the controller's first calls already reach the
                // player.
                prepared = true;
                mp.start();
                controller.show(0);
            }
        });
        try {
            // An unreadable source makes setDataSource throw, which gives false; true means only
            // that preparing has begun, because errors while preparing come later, outside this
            // return value.
            player.setDataSource(getContext(), params.getSourceUri());
            player.prepareAsync();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Cleared even when there was no player.
        prepared = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The controller's anchor belongs to the view being destroyed, so it is hidden before the
        // player it controls is released.
        controller.hide();
        releasePlayer();
    }

    @Override
    public void start() {
        if (prepared) player.start();
    }

    @Override
    public void pause() {
        if (prepared) player.pause();
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (prepared) player.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Buffering is not tracked: the controller sees 100 once prepared and 0 before.
        return prepared ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Available as soon as a player exists, even before it is prepared.
        return player != null ? player.getAudioSessionId() : 0;
    }
}
