/*
 * Shows one review with its comments and sends new ones, building on BaseCommentListActivity,
 * which holds the message, input, subject, adapter and at-button fields used here. onCreate fixes
 * reviewId first, since the @-picker, loadComments and both send paths carry it. loadComments
 * fetches the review and its comments in one background task. sendText and sendVoice build the
 * parameters, and send passes them to CreateReviewCommentTask, whose outcome goes to
 * onCommentSent. Deleting calls the review API and then removes the comment from the adapter.
 */
package com.cybezo.review;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.comments.BaseCommentListActivity;
import com.cybezo.comments.CommentListAdapter;
import com.cybezo.contacts.addcontact.ReviewAtSelectActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ReviewApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.task.CreateReviewCommentTask;

import java.io.Serializable;
import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * A review and its comments: from a review message (its review_id), or from the extra
 * "review_id". Comments are added as text or voice, a text one naming people picked with the
 * review's @-picker; the user's own can be deleted.
 */
public class ReviewCommentListActivity extends BaseCommentListActivity {
    static final int REQUEST_AT = 1;

    private long reviewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A review message takes priority; without one the extra is read, and a missing extra
        // gives 0.
        reviewId = message != null ? message.getReviewID() : getIntent().getLongExtra("review_id", 0);
        atButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the review id, and its result comes back under REQUEST_AT.
                startActivityForResult(new Intent(ReviewCommentListActivity.this, ReviewAtSelectActivity.class)
                        .putExtra("review_id", reviewId), REQUEST_AT);
            }
        });
        adapter.setOnDeleteListener(new CommentListAdapter.OnDeleteListener() {
            @Override
            public void onDelete(final DataTypes.Comment comment) {
                // The comment is removed locally only after the server's delete succeeds, and the
                // adapter change is posted to the UI thread.
                NetEngine.getInstance().request(ReviewApi.deleteReviewComment(comment.id))
                        .enqueue(new NetEngine.RestCallback2<DataTypes.SimpleResponse>(ReviewCommentListActivity.this) {
                            @Override
                            public void onSuccess(DataTypes.SimpleResponse result) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.removeComment(comment);
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setTitle(getString(R.string.review_title));
        return true;
    }

    /**
     * The picked people are mentioned in the text, each as "@name ".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AT && resultCode == RESULT_OK && data != null) {
            // Each picked entry is cast to User and appended after whatever is already typed:
            // picking Ann and Bo adds "@Ann @Bo ".
            for (Serializable one : (List<Serializable>) data.getSerializableExtra("selected_list")) {
                input.append("@" + ((User) one).getName() + " ");
            }
        }
    }

    /**
     * The review (its name and items) and then its comments.
     */
    @Override
    protected void loadComments() {
        TaskBuilder.getInstance().execute(new BaseProcessable<Object[]>() {
            @Override
            protected Object[] doInBackground(ProcessParam param) throws Exception {
                // Both requests run one after the other on the worker thread. result[0] is the
                // review info and result[1] the comments; if either throws, the task goes to
                // onError.
                return new Object[]{NetEngine.getInstance().request(ReviewApi.getReviewInfo(reviewId)).execute(),
                        NetEngine.getInstance().request(ReviewApi.getReviewComments(reviewId)).execute()};
            }

            @Override
            protected void onSuccess(ProcessParam param, Object[] result) {
                // A screen that is closing is left untouched.
                if (isFinishing()) {
                    return;
                }
                DataTypes.Review review = ((DataTypes.ReviewInfoBundle) result[0]).review;
                if (review != null) {
                    // The subject is the review's name, then each item's name on its own line:
                    // review Plan with a.doc and b.doc gives three lines.
                    StringBuilder text = new StringBuilder(review.name);
                    if (review.items != null) {
                        for (BaseItem item : review.items) {
                            text.append('\n').append(item.name);
                        }
                    }
                    subject.setText(text);
                }
                // Comments are shown even when the bundle holds no review.
                showComments(((DataTypes.ReviewInfoComments) result[1]).comments);
            }

            @Override
            protected void onError(Exception e) {
                // Only network errors are passed to handleException; others show nothing.
                if (e instanceof NetworkException) {
                    handleException((NetworkException) e);
                }
            }
        });
    }

    @Override
    protected void sendText(String text) {
        // Text comments carry review_id and content; voice ones carry the voice data and its
        // length in seconds instead.
        send(new ProcessParam("review_id", reviewId).put("content", text));
    }

    @Override
    protected void sendVoice(String voiceData, long seconds) {
        send(new ProcessParam("review_id", reviewId).put("voice_data", voiceData).put("voice_length", seconds));
    }

    private void send(ProcessParam param) {
        TaskBuilder.getInstance().execute(new CreateReviewCommentTask(this) {
            @Override
            protected void onCommentCreated(DataTypes.CreateCommentResponse commentResponse) {
                // Success and failure both end in onCommentSent, failure with null.
                onCommentSent(commentResponse);
            }

            @Override
            protected void onCommentFailed() {
                onCommentSent(null);
            }

            @Override
            public boolean handleException(NetworkException exception) {
                // The task's network errors go to the screen's own handler.
                return ReviewCommentListActivity.this.handleException(exception);
            }
        }.withParam(param));
    }
}
