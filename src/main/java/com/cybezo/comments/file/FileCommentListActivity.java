/*
 * Runs the comment page for a file or folder. onCreate derives the typed id from the message or
 * the extras, loadComments fetches the comments and the item in the background, and send runs a
 * text or voice comment through NetworkManager on TaskBuilder. The @ button opens the picker only
 * once the item has loaded. Picked people are kept in two lists and appended to the text. At send,
 * only those whose "@name" is still in the text go out as mentions, and network errors reach the
 * presenter on the UI thread.
 */
package com.cybezo.comments.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.comments.BaseCommentListActivity;
import com.cybezo.comments.CommentPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * The comments of a file or folder: from a comment message (its object_typed_id), or from the item
 * (extras "item_id" and "is_folder"). A text comment may @-mention people picked with the comment
 * picker; mentioned people who cannot see the item are listed in the no-permission dialog.
 */
public class FileCommentListActivity extends BaseCommentListActivity {
    /**
     * Request code for the @ picker, checked in onActivityResult.
     */
    static final int REQUEST_AT = 1;

    private CommentPresenter presenter;
    private String itemTypedId;
    private BaseItem item;
    /**
     * Picked users and groups, kept until a send succeeds. A person picked twice is listed twice;
     * mentionedIds removes the duplicate later.
     */
    private final List<User> mentionedUsers = new ArrayList<>();
    private final List<Group> mentionedGroups = new ArrayList<>();

    /**
     * Network errors of this page go through the presenter, on the UI thread.
     */
    private final ExceptionHandleCallBack errorHandler = new ExceptionHandleCallBack() {
        @Override
        public boolean handleException(final NetworkException exception) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.handleNetworkError(exception);
                }
            });
            // Returning true reports the error as handled here.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before the base onCreate runs, so presenter is already set when anything during
        // creation reaches errorHandler.
        presenter = new CommentPresenter(this);
        super.onCreate(savedInstanceState);
        if (message != null) {
            itemTypedId = message.getObject_typed_id();
        } else {
            // Without a message the id comes from the extras; for example, is_folder true and
            // item_id 42 give "folder_42", and a missing item_id gives "file_0".
            itemTypedId = (getIntent().getBooleanExtra("is_folder", false) ? "folder_" : "file_")
                    + getIntent().getLongExtra("item_id", 0);
        }
        atButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker needs the item, known once the comments have loaded.
                if (item != null) {
                    Intent intent = new Intent(FileCommentListActivity.this,
                            com.cybezo.contacts.addcontact.CommentAtSelectActivity.class);
                    intent.putExtra("item", item);
                    startActivityForResult(intent, REQUEST_AT);
                }
            }
        });
    }

    @Override
    protected void loadComments() {
        TaskBuilder.getInstance().execute(new BaseProcessable<DataTypes.CommentListResponse>() {
            @Override
            protected DataTypes.CommentListResponse doInBackground(ProcessParam param) {
                return NetworkManager.getInstance(FileCommentListActivity.this).getComments(itemTypedId, errorHandler);
            }

            @Override
            protected void onSuccess(ProcessParam param, DataTypes.CommentListResponse response) {
                // A null result is dropped, and so is any result that arrives while the page is
                // closing. Otherwise the item is kept for the @ picker and its name becomes the
                // subject.
                if (response != null && !isFinishing()) {
                    item = response.item;
                    if (item != null) {
                        subject.setText(item.name);
                    }
                    showComments(response.comments);
                }
            }
        });
    }

    /**
     * Adds the picked people to the mentions, each as "@name " in the text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AT && resultCode == RESULT_OK && data != null) {
            List<Serializable> selected = (List<Serializable>) data.getSerializableExtra("selected_list");
            if (selected == null) {
                return;
            }
            StringBuilder text = new StringBuilder(input.getText());
            for (Serializable one : selected) {
                // Group is tested before User, and anything else is skipped without adding text.
                // Each picked person appends "@name " to the current text, and the cursor moves to
                // the end.
                if (one instanceof Group) {
                    mentionedGroups.add((Group) one);
                } else if (one instanceof User) {
                    mentionedUsers.add((User) one);
                } else {
                    continue;
                }
                text.append('@').append(((User) one).getName()).append(' ');
            }
            input.setText(text);
            input.setSelection(text.length());
        }
    }

    /**
     * The ids of the picked people whose "@name" is still in the text.
     */
    private static long[] mentionedIds(List<? extends User> people, String text) {
        List<Long> ids = new ArrayList<>();
        for (User user : people) {
            // A person whose "@name" was removed from the text is left out, and an id already
            // collected is not added again. For example, picking the same person twice and keeping
            // one "@name" yields one id.
            if (text.contains("@" + user.getName()) && !ids.contains(user.getId())) {
                ids.add(user.getId());
            }
        }
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    @Override
    protected void sendText(final String text) {
        // Both id arrays are built on the calling thread from the text as sent, before the
        // background call starts.
        final long[] userIds = mentionedIds(mentionedUsers, text);
        final long[] groupIds = mentionedIds(mentionedGroups, text);
        send(new Callable<DataTypes.CreateCommentResponse>() {
            @Override
            public DataTypes.CreateCommentResponse call() {
                return NetworkManager.getInstance(FileCommentListActivity.this).createComment(itemTypedId, text, userIds, groupIds, errorHandler);
            }
        });
    }

    @Override
    protected void sendVoice(final String voiceData, final long seconds) {
        send(new Callable<DataTypes.CreateCommentResponse>() {
            @Override
            public DataTypes.CreateCommentResponse call() {
                return NetworkManager.getInstance(FileCommentListActivity.this).createVoiceComment(itemTypedId, voiceData, seconds, errorHandler);
            }
        });
    }

    private void send(final Callable<DataTypes.CreateCommentResponse> call) {
        TaskBuilder.getInstance().execute(new BaseProcessable<DataTypes.CreateCommentResponse>() {
            @Override
            protected DataTypes.CreateCommentResponse doInBackground(ProcessParam param) throws Exception {
                return call.call();
            }

            @Override
            protected void onSuccess(ProcessParam param, DataTypes.CreateCommentResponse response) {
                // Nothing is touched once the page is finishing.
                if (isFinishing()) {
                    return;
                }
                onCommentSent(response);
                if (response != null) {
                    // Mentions are cleared only after a successful send; after a failure they stay
                    // for a retry with the same text.
                    mentionedUsers.clear();
                    mentionedGroups.clear();
                    // Any non-empty list of mentioned people or groups without access to the item
                    // brings up the presenter's no-permission dialog.
                    if ((response.no_permission_users != null && !response.no_permission_users.isEmpty())
                            || (response.no_permission_groups != null && !response.no_permission_groups.isEmpty())) {
                        presenter.showNoPermissionDialog(response.no_permission_users, response.no_permission_groups);
                    }
                }
            }
        });
    }
}
