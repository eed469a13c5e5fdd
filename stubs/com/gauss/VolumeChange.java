// Stand-in for the Speex recorder's VolumeChange (com.gauss), which no Maven registry serves: holds
// the volume of the recording in progress or last made, in decibels; 0 means nothing was heard
// (as when the app may not use the microphone).
package com.gauss;

public class VolumeChange {
    private static final VolumeChange INSTANCE = new VolumeChange();
    private volatile int volume;

    public static VolumeChange getInstance() {
        return INSTANCE;
    }

    public int getVolume() {
        return volume;
    }

    void setVolume(int volume) {
        this.volume = volume;
    }
}
