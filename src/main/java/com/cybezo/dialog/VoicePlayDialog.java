/*
 * Shows a small dialog with one status line, which the caller flips between the recording text and
 * the release-to-cancel text as the finger moves.
 */
package com.cybezo.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.mingyuan.R;

/**
 * The panel shown while a voice comment records: "recording, slide up to cancel", or, with the
 * finger dragged out, "release to cancel".
 */
public class VoicePlayDialog extends DialogFragment {
    private TextView stateText;
    private boolean recording = true;

    public static VoicePlayDialog showDialog(FragmentManager fragmentManager) {
        VoicePlayDialog dialog = new VoicePlayDialog();
        dialog.show(fragmentManager, "voice_record");
        return dialog;
    }

    /**
     * May be called before the dialog's view exists: the state is kept, and bindState applies it
     * once onCreateDialog finds the text view.
     */
    public void setRecordingState(boolean recording) {
        this.recording = recording;
        if (stateText != null) {
            bindState();
        }
    }

    private void bindState() {
        // The cancel text also marks the view selected, so layout resources keyed on the selected
        // state can style it differently.
        stateText.setText(recording ? R.string.voice_recording : R.string.record_loosen_cancel);
        stateText.setSelected(!recording);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_voice_record, null);
        stateText = (TextView) view.findViewById(R.id.voice_record_state);
        bindState();
        dialog.setContentView(view);
        return dialog;
    }
}
