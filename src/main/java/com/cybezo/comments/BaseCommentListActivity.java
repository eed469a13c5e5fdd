/*
 * Runs a comment page on top of the message detail screen. onCreate wires the list, the text bar
 * and a voice switch that swaps the text field and send button for a hold-to-record button;
 * onPostCreate then asks the subclass to load the comments. Subclasses supply loadComments,
 * sendText and sendVoice, and report back through showComments and onCommentSent. A finished
 * recording is read whole, Base64-encoded, handed to sendVoice and then deleted.
 */
package com.cybezo.comments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes.Comment;
import com.cybezo.model.message.Message;
import com.cybezo.model.user.UserInfo;
import com.cybezo.workbench.message.BaseMessageDetailActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A comment page: the comments of one subject, and a bar to write a text comment or, after the
 * voice switch, to record one by holding the button. Opened from a message (the "message" extra),
 * whose reading marks it read, or from the subject itself.
 */
public abstract class BaseCommentListActivity extends BaseMessageDetailActivity {
    /**
     * Read from the "message" extra in onCreate and returned to the base class by getMessage. It
     * is null when the page is opened from the subject itself.
     */
    protected Message message;
    protected CommentListAdapter adapter;
    protected EditText input;
    protected TextView subject;
    protected Button atButton;
    private TextView recordButton;
    private Button sendButton;
    private boolean voiceMode;

    @Override
    protected Message getMessage() {
        return message;
    }

    /**
     * Loads the comments in the background and shows them with showComments.
     */
    protected abstract void loadComments();

    /**
     * Called with the trimmed, non-empty text after the send button has been disabled. The
     * subclass must end with onCommentSent, or the button stays disabled.
     */
    protected abstract void sendText(String text);

    /**
     * voiceData: the recording's bytes in Base64.
     */
    protected abstract void sendVoice(String voiceData, long seconds);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        message = (Message) getIntent().getSerializableExtra("message");
        subject = (TextView) findViewById(R.id.comment_subject);
        input = (EditText) findViewById(R.id.comment_input);
        atButton = (Button) findViewById(R.id.comment_at);
        recordButton = (TextView) findViewById(R.id.comment_record);
        sendButton = (Button) findViewById(R.id.comment_send);
        RecyclerView list = (RecyclerView) findViewById(R.id.comment_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        UserInfo user = AppDataCache.getCurrentUser();
        // With no current user the adapter gets id 0, which is compared against comment authors
        // for the delete action.
        adapter = new CommentListAdapter(this, user != null ? user.getId() : 0);
        list.setAdapter(adapter);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    // Stays disabled until onCommentSent runs, so a second tap cannot send the
                    // same text twice.
                    sendButton.setEnabled(false);
                    sendText(text);
                }
            }
        });
        final Button voiceSwitch = (Button) findViewById(R.id.comment_voice_switch);
        voiceSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode and shows either the text field with its send button or
                // the record button, never both.
                voiceMode = !voiceMode;
                voiceSwitch.setText(voiceMode ? R.string.comment_text : R.string.comment_voice);
                input.setVisibility(voiceMode ? View.GONE : View.VISIBLE);
                sendButton.setVisibility(voiceMode ? View.GONE : View.VISIBLE);
                recordButton.setVisibility(voiceMode ? View.VISIBLE : View.GONE);
            }
        });
        recordButton.setOnTouchListener(new AudioEventTouchListener(this, getSupportFragmentManager(), recordButton) {
            @Override
            public void onRecordFinished(String filePath, long timeSec) {
                File file = new File(filePath);
                try {
                    // The buffer is sized from the file length. The loop reads until the buffer is
                    // full or the stream ends, because one read may return fewer bytes.
                    byte[] bytes = new byte[(int) file.length()];
                    FileInputStream in = new FileInputStream(file);
                    try {
                        int read = 0;
                        while (read < bytes.length) {
                            int n = in.read(bytes, read, bytes.length - read);
                            if (n < 0) break;
                            read += n;
                        }
                    } finally {
                        in.close();
                    }
                    // NO_WRAP keeps the Base64 string on one line. On an IOException nothing is
                    // sent.
                    sendVoice(Base64.encodeToString(bytes, Base64.NO_WRAP), timeSec);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Sent or not, the recording is not kept on the device.
                file.delete();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading is skipped when the activity is already finishing at this point.
        if (!isFinishing()) {
            loadComments();
        }
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setTitle(getString(R.string.comment_title));
        return true;
    }

    protected void showComments(java.util.List<Comment> comments) {
        adapter.setComments(comments);
    }

    /**
     * A comment was sent (null: it failed): it joins the list and the bar is ready again.
     */
    protected void onCommentSent(Comment comment) {
        // Re-enabled after success and failure alike. A sent text clears the input, while a sent
        // voice comment leaves any typed text in place.
        sendButton.setEnabled(true);
        if (comment != null) {
            if (!comment.isVoice()) {
                input.setText("");
            }
            adapter.addComment(comment);
        }
    }
}
