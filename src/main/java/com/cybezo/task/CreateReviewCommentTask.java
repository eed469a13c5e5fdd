/*
 * Creates a comment on a review in the background and reports the result to the subclass on the UI
 * thread. doInBackground reads review_id and content from the params, and empty or missing content
 * makes it a voice comment built from voice_data and voice_length. onSuccess then calls
 * onCommentCreated for a CreateCommentResponse and onCommentFailed for anything else, including
 * null.
 */
package com.cybezo.task;

import android.app.Activity;

import com.cybezo.framework.BaseActivity;
import com.cybezo.model.DataTypes.CreateCommentResponse;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkManager;

import java.io.UnsupportedEncodingException;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

public abstract class CreateReviewCommentTask extends BaseProcessable implements ExceptionHandleCallBack {

    private Activity activity;

    public CreateReviewCommentTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(ProcessParam params) {
        // review_id and voice_length must be stored as Long objects, because the cast unboxes them
        // and throws otherwise.
        long review_id = (long) params.get("review_id");
        String commentText = (String) params.get("content");
        if (commentText == null || "".equals(commentText)) {
            String voice_data = (String) params.get("voice_data");
            long voice_length = (long) params.get("voice_length");
            return NetworkManager.getInstance(activity).createReviewVoiceComment(review_id, voice_data, voice_length, this);
        } else {
            CreateCommentResponse response = NetworkManager.getInstance(activity).createReviewComment(
                    review_id,
                    commentText,
                    this);
            if (response != null) {
                try {
                    // The text comment's content is rebuilt by decoding its platform-charset bytes
                    // as UTF-8.
                    response.content = new String(response.content.getBytes(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }
    }

    protected abstract void onCommentCreated(CreateCommentResponse commentResponse);

    @Override
    protected void onSuccess(ProcessParam param, final Object o) {
        // Nothing is reported when the activity is null or finishing, so neither callback runs
        // then.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (o != null && o instanceof CreateCommentResponse) {
                        onCommentCreated((CreateCommentResponse) o);
                    } else {
                        onCommentFailed();
                    }
                }
            });
        }
    }

    protected abstract void onCommentFailed();

}
