/*
 * Creates a review for the items passed in the "items" extra. The screen lists the item names,
 * fills the name field with the first item's name, and keeps the reviewers picked in the colleague
 * selector in order. Send needs at least one reviewer and a non-blank name. It turns the items and
 * reviewers into id arrays, creates the review on a worker thread, and on success replaces this
 * screen with ReviewCommentListActivity for the new review.
 */
package com.cybezo.review;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * Sends items (extra "items") for review: a name, reviewers picked among the colleagues; the new
 * review's comment page follows.
 */
public class ReviewCreateActivity extends BaseActionBarActivity {
    static final int REQUEST_REVIEWERS = 1;

    private ArrayList<BaseItem> items;
    /**
     * Picked reviewers, replaced as a whole by each picker result and sent in this order.
     */
    private final ArrayList<User> reviewers = new ArrayList<>();
    private EditText name;
    private TextView reviewerNames;

    public static void open(Activity activity, List<BaseItem> items) {
        // The list is copied into an ArrayList so it can travel as a Serializable extra.
        activity.startActivity(new Intent(activity, ReviewCreateActivity.class).putExtra("items", new ArrayList<>(items)));
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setTitle(getString(R.string.review_create_title));
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_create);
        items = (ArrayList<BaseItem>) getIntent().getSerializableExtra("items");
        name = (EditText) findViewById(R.id.review_name);
        reviewerNames = (TextView) findViewById(R.id.review_reviewers);
        StringBuilder itemNames = new StringBuilder();
        for (BaseItem item : items) {
            // Names are joined with newlines, with none before the first.
            itemNames.append(itemNames.length() > 0 ? "\n" : "").append(item.name);
        }
        ((TextView) findViewById(R.id.review_items)).setText(itemNames);
        // items must not be empty: the first item's name is the default review name.
        name.setText(items.get(0).name);
        findViewById(R.id.review_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector is limited to colleagues and starts with the current reviewers
                // already selected.
                startActivityForResult(new Intent(ReviewCreateActivity.this,
                        com.cybezo.contacts.addcontact.AllColleagueSelectActivity.class)
                        .putExtra("colleague_only", true).putExtra("selected_list", new ArrayList<Serializable>(reviewers)),
                        REQUEST_REVIEWERS);
            }
        });
        findViewById(R.id.review_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same trimmed text is checked and sent. The button is disabled so that one
                // tap makes one request.
                if (!reviewers.isEmpty() && !TextUtils.isEmpty(name.getText().toString().trim())) {
                    v.setEnabled(false);
                    send(name.getText().toString().trim());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REVIEWERS && resultCode == RESULT_OK && data != null) {
            reviewers.clear();
            StringBuilder names = new StringBuilder();
            for (Serializable one : (List<Serializable>) data.getSerializableExtra("selected_list")) {
                // Entries that are Groups or not Users are skipped: from Ann, a group and Bo, two
                // reviewers remain and the label reads "Ann、Bo".
                if (one instanceof User && !(one instanceof Group)) {
                    reviewers.add((User) one);
                    names.append(names.length() > 0 ? "、" : "").append(((User) one).getName());
                }
            }
            reviewerNames.setText(names);
        }
    }

    private void send(final String reviewName) {
        final String[] typedIds = new String[items.size()];
        for (int i = 0; i < typedIds.length; i++) {
            // Items and reviewers become id arrays, in list order, for the create call.
            typedIds[i] = items.get(i).getItemTypedId();
        }
        final long[] reviewerIds = new long[reviewers.size()];
        for (int i = 0; i < reviewerIds.length; i++) {
            reviewerIds[i] = reviewers.get(i).getId();
        }
        TaskBuilder.getInstance().execute(new BaseProcessable<DataTypes.ReviewInfoBundle>() {
            @Override
            protected DataTypes.ReviewInfoBundle doInBackground(ProcessParam param) {
                return NetworkManager.getInstance(ReviewCreateActivity.this).createReview(reviewName, typedIds, reviewerIds,
                        ReviewCreateActivity.this);
            }

            @Override
            protected void onSuccess(ProcessParam param, DataTypes.ReviewInfoBundle bundle) {
                // The button is enabled again on every onSuccess call, including one with a null
                // bundle, so the user can try again.
                findViewById(R.id.review_send).setEnabled(true);
                // Only a created review opens its comment page, and this screen then closes.
                if (bundle != null && bundle.review != null && !isFinishing()) {
                    startActivity(new Intent(ReviewCreateActivity.this, ReviewCommentListActivity.class)
                            .putExtra("review_id", bundle.review.id));
                    finish();
                }
            }
        });
    }
}
