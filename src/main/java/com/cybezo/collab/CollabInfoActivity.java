/*
 * Keeps one list, invitations, as the only source for the rows. The view callbacks replace it
 * (showCollabMessage), append to it (updateCollabMessage), update or insert one entry by id
 * (showCollabItem) or drop entries (onChildMessagesDeleted), and each of these then rebuilds every
 * row with bindInvitations. These callbacks post their work with runOnUiThread, so they can arrive
 * from another thread. Row buttons pass accept and delete to ChildMessagePresenter. Each batch
 * added through addInvitations asks the presenter to mark its unread ids read, and
 * onChildMessagesRead then flags the matching entries locally.
 */
package com.cybezo.collab;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.collab.view.ICollabMessageListView;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes.CollabMsgBundle;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.Message.CollabItemBundle;
import com.cybezo.utils.AppDebug;
import com.cybezo.workbench.message.BaseMessageDetailActivity;
import com.cybezo.workbench.message.presenter.ChildMessagePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen of a collab message read from the "message" extra, or found from a collab link
 * (extra "unique_name", the folder's id): the folder invitations it holds, newest first, each with
 * its inviter, role and comment; a waiting one can be accepted. Showing them marks the unread ones
 * read.
 */
public class CollabInfoActivity extends BaseMessageDetailActivity implements ICollabMessageListView {

    /**
     * Null until it is read from the intent or, on the link path, set by the lookup callback;
     * BaseMessageDetailActivity gets it through getMessage.
     */
    private Message message;
    private ChildMessagePresenter presenter;
    private TextView folderName;
    private LinearLayout inviteList;
    /**
     * Kept in display order, so entry i becomes the i-th row of inviteList after bindInvitations;
     * lookups by id are linear and hit only the first entry with that id.
     */
    private final List<CollabItemBundle> invitations = new ArrayList<>();

    @Override
    protected Message getMessage() {
        return message;
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setTitle(getString(R.string.collab_message_title));
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_collab_info);
        folderName = (TextView) findViewById(R.id.collab_folder_name);
        inviteList = (LinearLayout) findViewById(R.id.collab_invite_list);
        // Created before the message is read because the link path below uses it right away.
        presenter = new ChildMessagePresenter(this, this);
        message = (Message) getIntent().getSerializableExtra("message");
        // The link extra must hold a decimal long, since Long.parseLong parses it.
        String linkId = getIntent().getStringExtra("unique_name");
        // The link path is taken only when there is no "message" extra, and it is skipped if the
        // activity is already finishing.
        if (message == null && linkId != null && !isFinishing()) {
            // Opened by a collab link, which names the folder: its invitation is looked up.
            presenter.findCollabMessage(Long.parseLong(linkId), new ChildMessagePresenter.OnMessageFoundListener() {
                @Override
                public void onMessageFound(final Message found) {
                    // The lookup answer may come from another thread, so storing the message,
                    // marking it read and loading its list all run on the UI thread; markAsRead is
                    // inherited.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            message = found;
                            markAsRead(found);
                            refreshList();
                        }
                    });
                }
            });
            // Returns so that the missing-message branch below does not finish the screen while
            // the lookup is still pending.
            return;
        }
        // With neither a message nor a link there is nothing to show, so the screen logs and
        // closes.
        if (message == null) {
            AppDebug.debug(CollabInfoActivity.class.getSimpleName(), "no message to show");
            finish();
            return;
        }
        // Shows the latest invitation at once as the only row before the list loads; a most recent
        // message of any other kind is not shown here.
        if (message.getMost_recent_message() instanceof CollabItemBundle) {
            showCollabItem((CollabItemBundle) message.getMost_recent_message());
        }
        if (!isFinishing()) {
            refreshList();
        }
    }

    @Override
    public void refreshList() {
        // Asks the presenter for the message's child invitations. On the link path this runs only
        // after message has been set by the lookup.
        presenter.loadChildMessages(message, 1);
    }

    @Override
    public void showCollabMessage(final CollabMsgBundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing makes a reload replace the rows instead of duplicating them; it also
                // drops the early row that showCollabItem added.
                invitations.clear();
                addInvitations(bundle);
            }
        });
    }

    @Override
    public void updateCollabMessage(final CollabMsgBundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appends without clearing or checking ids, so the entries already shown stay in
                // place.
                addInvitations(bundle);
            }
        });
    }

    private void addInvitations(CollabMsgBundle bundle) {
        // Collects the ids of unread entries; a null child_messages adds nothing but still rebinds
        // the rows.
        List<Long> unread = new ArrayList<>();
        if (bundle.child_messages != null) {
            for (CollabItemBundle item : bundle.child_messages) {
                invitations.add(item);
                if (!item.is_read) {
                    unread.add(item.id);
                }
            }
        }
        // Binds first, so the rows appear before the read request is sent.
        bindInvitations();
        if (!unread.isEmpty()) {
            // Unboxes the ids into the primitive array that markChildMessagesRead takes, e.g.
            // unread [5, 9] becomes {5, 9}; no request is sent when nothing is unread.
            long[] ids = new long[unread.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = unread.get(i);
            }
            presenter.markChildMessagesRead(ids);
        }
    }

    @Override
    public void showFolder(final FolderItem folderItem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                folderName.setText(folderItem.name);
            }
        });
    }

    /**
     * Shows the invitation in its row, or as the only row until the list has loaded.
     */
    @Override
    public void showCollabItem(final CollabItemBundle item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A known id is replaced in place, which keeps its row position; an unknown id is
                // inserted at the top (index 0).
                int index = indexOf(item.id);
                if (index >= 0) {
                    invitations.set(index, item);
                } else {
                    invitations.add(0, item);
                }
                bindInvitations();
            }
        });
    }

    private int indexOf(long childId) {
        for (int i = 0; i < invitations.size(); i++) {
            if (invitations.get(i).id == childId) {
                return i;
            }
        }
        // -1 tells callers the id is not in the list.
        return -1;
    }

    private void bindInvitations() {
        // Every change rebuilds all rows from invitations, so the views never hold state of their
        // own.
        inviteList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final CollabItemBundle item : invitations) {
            // Inflates against inviteList for its layout params but does not attach, because
            // addView at the end attaches the row once.
            View row = inflater.inflate(R.layout.collab_invite_item, inviteList, false);
            ((TextView) row.findViewById(R.id.collab_invite_title)).setText(
                    getString(R.string.collab_invite_title, item.inviter_name, item.folder_name, item.role));
            TextView comment = (TextView) row.findViewById(R.id.collab_invite_comment);
            comment.setText(item.comment);
            // A null or empty comment hides the comment view entirely.
            comment.setVisibility(TextUtils.isEmpty(item.comment) ? View.GONE : View.VISIBLE);
            ((TextView) row.findViewById(R.id.collab_invite_time)).setText(
                    DateUtils.formatDateTime(this, item.created_at, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
            // Comparing from the constant tolerates a null status; any status other than accepted,
            // including null, shows as waiting with an accept button.
            boolean accepted = CollabItemBundle.STATUS_ACCEPTED.equals(item.status);
            ((TextView) row.findViewById(R.id.collab_invite_state)).setText(accepted ? R.string.collab_accepted : R.string.collab_waiting);
            View accept = row.findViewById(R.id.collab_invite_accept);
            // The click listener is set even when the button is hidden; it sends the whole bundle
            // to the presenter.
            accept.setVisibility(accepted ? View.GONE : View.VISIBLE);
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.acceptCollab(item);
                }
            });
            // Deleting is offered for every row; the row is removed only when
            // onChildMessagesDeleted reports back.
            row.findViewById(R.id.collab_invite_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.deleteChildMessages(item.id);
                }
            });
            inviteList.addView(row);
        }
    }

    @Override
    public void onChildMessagesRead(long... childMessageIds) {
        // Only flags the local entries, with no rebind, because no row shows the read flag; ids
        // not in the list are ignored.
        for (long id : childMessageIds) {
            int index = indexOf(id);
            if (index >= 0) {
                invitations.get(index).is_read = true;
            }
        }
    }

    @Override
    public void onChildMessagesDeleted(final long... childMessageIds) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ids not in the list are skipped, and the rows are rebuilt once after all
                // removals.
                for (long id : childMessageIds) {
                    int index = indexOf(id);
                    if (index >= 0) {
                        invitations.remove(index);
                    }
                }
                bindInvitations();
            }
        });
    }
}
