/*
 * Opens FileCommentListActivity for file 11 against a StubServer set up by MessageTestSupport,
 * logged in as the file's owner. setUp blocks until the subject line shows the file's name, so
 * each test starts after the item has loaded. The tests then check what reached the server's
 * Store: the stored comment, keyed "file_11", and the notification messages per user, counted by
 * messagesOf. The mention test feeds the picker's result straight back to the activity instead of
 * running the picker; the voice test presses the record button with raw touch events.
 */
package com.cybezo.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.comments.file.FileCommentListActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.user.User;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.workbench.message.MessageTestSupport;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * Ann comments on her file plan.docx (in the folder Projects, shared with Bo, not with Chen).
 */
@RunWith(RobolectricTestRunner.class)
public class FileCommentListActivityTest {
    private Application app;
    private StubServer server;
    private Store store;
    private FileCommentListActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = MessageTestSupport.start(app);
        store = server.getStore();
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
        activity = Robolectric.buildActivity(FileCommentListActivity.class,
                new Intent().putExtra("item_id", 11L).putExtra("is_folder", false)).setup().get();
        // waitFor returns whether the condition came true in time, so setup fails here if the item
        // never loads.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "plan.docx".equals(((TextView) activity.findViewById(R.id.comment_subject)).getText().toString());
            }
        }));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static User user(long id, String name) {
        User user = new User();
        user.setId(id);
        user.setName(name);
        return user;
    }

    /**
     * Counts rows in the list's adapter, not drawn views, so it holds even for rows not laid out
     * yet.
     */
    private boolean commentsShown(int count) {
        return ((RecyclerView) activity.findViewById(R.id.comment_list)).getAdapter().getItemCount() == count;
    }

    private int messagesOf(long userId) {
        int count = 0;
        for (Store.Message message : store.messages) {
            // Only comment notifications on this file count; other message types or objects for
            // the same user are ignored.
            if (message.user_id == userId && "comment".equals(message.type) && "file_11".equals(message.object_typed_id)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void mentionedColleaguesAreToldAndThoseWithoutAccessNamed() throws Exception {
        activity.findViewById(R.id.comment_at).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.cybezo.contacts.addcontact.CommentAtSelectActivity", picker.getComponent().getClassName());
        ArrayList<User> picked = new ArrayList<>();
        picked.add(user(2, "Bo Sales"));
        picked.add(user(3, "Chen Engineer"));
        // Handing back both users as the picker's result puts their mentions into the input before
        // the typed text, giving the stored content "@Bo Sales @Chen Engineer please check the
        // totals".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selected_list", picked));
        EditText input = (EditText) activity.findViewById(R.id.comment_input);
        // append rather than setText keeps the mentions the picker result inserted.
        input.append("please check the totals");

        activity.findViewById(R.id.comment_send).performClick();

        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the comment to appear and the error dialog tagged
                // "comment_error", since the comment is saved even though one mentioned user has
                // no access to the file.
                return commentsShown(1) && activity.getSupportFragmentManager().findFragmentByTag("comment_error") != null;
            }
        }));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("comment_error");
        // Idling the main looper lets the dialog fragment create its dialog before its message
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
        String text = ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.startsWith("Chen Engineer cannot see"));
        JsonObject comment = store.comments.get("file_11").get(0);
        assertEquals("@Bo Sales @Chen Engineer please check the totals", comment.get("content").getAsString());
        // The user with access (id 2) gets exactly one comment message and the one without (id 3)
        // none.
        assertEquals(1, messagesOf(2));
        assertEquals(0, messagesOf(3));
    }

    /**
     * Presses for real time: DOWN, a Thread.sleep of the given length, then UP stamped down +
     * millis, and finally idles the main looper so the release is handled before the caller
     * asserts.
     */
    private void hold(View button, long millis) throws Exception {
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(millis);
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHeldRecordingIsSentAsVoiceAndAShortOneRefused() throws Exception {
        // RECORD_AUDIO is granted up front, and the voice switch swaps the text input for the
        // record button.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.comment_voice_switch).performClick();
        View record = activity.findViewById(R.id.comment_record);

        // A 200 ms press is refused with the too-short toast, and no audio file is left behind in
        // the recording directory.
        hold(record, 200);
        assertEquals(app.getString(R.string.button_press_too_short), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(0, MessageTestSupport.audioDir().list().length);

        Thread.sleep(1000);
        // A 1200 ms press is sent as a voice comment stored with voice_length 1, its audio carried
        // inline as a voice_data string over 1000 characters; the local file is removed after
        // sending and the user with access is notified once.
        hold(record, 1200);
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return commentsShown(1);
            }
        }));
        JsonObject comment = store.comments.get("file_11").get(0);
        assertEquals(1, comment.get("voice_length").getAsLong());
        assertTrue(comment.get("voice_data").getAsString().length() > 1000);
        assertEquals(0, MessageTestSupport.audioDir().list().length);
        assertEquals(1, messagesOf(2));
    }
}
