// Stand-in for the Speex voice recorder and player (com.gauss SpeexManager), which no Maven
// registry serves. It needs no microphone: its plain "microphone" hears a steady 440 Hz tone, and a
// recording is that tone for as long as it ran, saved as 8 kHz 16-bit mono PCM in a WAV file (not
// Speex in Ogg) at the path asked for; the tone's level is reported through VolumeChange.
// Playback plays such a file's PCM through an AudioTrack.
package com.gauss;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SpeexManager {
    private static final String TAG = "SpeexManager";
    private static final int SAMPLE_RATE = 8000;
    private static final int WAV_HEADER = 44;
    private static final double TONE_HZ = 440;
    private static final double TONE_AMPLITUDE = 3000;
    private static final SpeexManager INSTANCE = new SpeexManager();

    private String recordPath;
    private long recordStart;
    private boolean recording;
    private AudioTrack player;

    public static SpeexManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a recording into filePath; the file is made at once and filled when the recording
     * stops.
     */
    public synchronized void startRecord(String filePath) {
        if (recording) {
            cancelRecord();
        }
        recordPath = filePath;
        recordStart = System.currentTimeMillis();
        try {
            File file = new File(filePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            new FileOutputStream(file).close();
            recording = true;
            VolumeChange.getInstance().setVolume(decibels(tone(SAMPLE_RATE / 10)));
        } catch (IOException e) {
            Log.e(TAG, "cannot record into " + filePath, e);
            VolumeChange.getInstance().setVolume(0);
        }
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    /**
     * Ends the recording and writes the tone heard since it started into the file.
     */
    public synchronized void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        long millis = System.currentTimeMillis() - recordStart;
        short[] samples = tone((int) (millis * SAMPLE_RATE / 1000));
        try {
            FileOutputStream out = new FileOutputStream(recordPath);
            try {
                out.write(wavHeader(samples.length * 2));
                ByteBuffer pcm = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
                pcm.asShortBuffer().put(samples);
                out.write(pcm.array());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + recordPath, e);
        }
    }

    /**
     * Ends the recording and removes its file.
     */
    public synchronized void cancelRecord() {
        if (recordPath != null && recording) {
            new File(recordPath).delete();
        }
        recording = false;
    }

    /**
     * Plays a recording made here; stops whatever played before.
     */
    public synchronized void play(String filePath) {
        stop();
        File file = new File(filePath);
        if (file.length() <= WAV_HEADER) {
            return;
        }
        byte[] pcm = new byte[(int) file.length() - WAV_HEADER];
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                in.skip(WAV_HEADER);
                int read = 0;
                while (read < pcm.length) {
                    int n = in.read(pcm, read, pcm.length - read);
                    if (n < 0) break;
                    read += n;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot play " + filePath, e);
            return;
        }
        player = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
        player.write(pcm, 0, pcm.length);
        player.play();
    }

    /**
     * Stops playback.
     */
    public synchronized void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            player.release();
            player = null;
        }
    }

    private static short[] tone(int count) {
        short[] samples = new short[Math.max(count, 0)];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (TONE_AMPLITUDE * Math.sin(2 * Math.PI * TONE_HZ * i / SAMPLE_RATE));
        }
        return samples;
    }

    /**
     * The level of the samples in decibels over one unit of amplitude (full scale is about 90).
     */
    private static int decibels(short[] samples) {
        double sum = 0;
        for (short s : samples) {
            sum += (double) s * s;
        }
        double rms = samples.length == 0 ? 0 : Math.sqrt(sum / samples.length);
        return rms < 1 ? 0 : (int) Math.round(20 * Math.log10(rms));
    }

    private static byte[] wavHeader(int dataBytes) {
        ByteBuffer header = ByteBuffer.allocate(WAV_HEADER).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataBytes).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataBytes);
        return header.array();
    }
}
