/*
 * Stores each tab's raw text in addresses. setAddresses replaces a tab's text and enables sending
 * only when splitting all the texts yields at least one identifier. sendInvite takes the role from
 * the activity, shows a loading dialog and posts the identifiers to
 * NetworkManager.inviteOutsideCollabers in a TaskBuilder background step. On an answer, showAnswer
 * merges it into collabData and shows either a success dialog that ends the screen when dismissed,
 * or a message listing the problems. The view passed in must also be a BaseCollabActivity, because
 * sendInvite casts it.
 */
package com.cybezo.collab.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.collab.BaseCollabActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Collaber;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * Invites people outside the enterprise into a folder by the e-mail addresses and phone numbers
 * that the screen's tabs hold, with the screen's role (a BaseCollabActivity). What the server does not take (no address,
 * colleagues, people already collaborating) is told; otherwise the screen ends. The answers are
 * kept in collabData.
 */
public class CollabInvitePresenter {

    /** The screen: its presenter and its send button. */
    public interface PresenterGetInterface {
        CollabInvitePresenter getPresenter();

        void setSendEnabled(boolean enabled);
    }

    private final PresenterGetInterface view;
    private final BaseItem item;
    private final FolderCollaber collabData;
    /**
     * Holds one entry per tab tag, and insertion order keeps the identifiers in tab order.
     */
    private final Map<String, String> addresses = new LinkedHashMap<>();

    public CollabInvitePresenter(PresenterGetInterface view, BaseItem item, FolderCollaber collabData, Collaber currentCollaber) {
        this.view = view;
        this.item = item;
        this.collabData = collabData;
    }

    /** A tab's text changed: its addresses, separated by commas, semicolons, spaces or lines. */
    public void setAddresses(String tab, String text) {
        addresses.put(tab, text);
        // Recomputed on every edit, so the send button follows the text as it is typed.
        view.setSendEnabled(!getIdentifiers().isEmpty());
    }

    private ArrayList<String> getIdentifiers() {
        ArrayList<String> identifiers = new ArrayList<>();
        for (String text : addresses.values()) {
            for (String one : text.split("[,;\\s]+")) {
                if (!one.isEmpty()) {
                    identifiers.add(one);
                }
            }
        }
        return identifiers;
    }

    public void sendInvite() {
        final BaseCollabActivity activity = (BaseCollabActivity) view;
        final String role = activity.getCollaberRole().name();
        final ArrayList<String> identifiers = getIdentifiers();
        // Nothing to send, or a loading dialog already showing, ends the call here, so a second
        // tap during a send does not post again.
        if (identifiers.isEmpty() || LoadingBuilder.isShown(activity.getSupportFragmentManager())) {
            return;
        }
        LoadingBuilder.builder().setMessage(activity.getString(R.string.has_send_collab_by_num, identifiers.size())).build()
                .show(activity.getSupportFragmentManager());
        TaskBuilder.getInstance().execute(new BaseProcessable<FolderCollaber>() {
            @Override
            protected FolderCollaber doInBackground(ProcessParam param) {
                // Runs off the UI thread with the folder's id and the role name read before the
                // task started.
                return NetworkManager.getInstance(activity).inviteOutsideCollabers(item.id, identifiers, role, activity);
            }

            @Override
            protected void onSuccess(ProcessParam param, FolderCollaber answer) {
                // The dialog is always dismissed; a null answer then does nothing more, which
                // leaves the screen open for another try.
                LoadingBuilder.dismiss(activity.getSupportFragmentManager());
                if (answer != null) {
                    showAnswer(activity, answer);
                }
            }
        });
    }

    private void showAnswer(final BaseCollabActivity activity, FolderCollaber answer) {
        // Accepted users are appended to the collabData shared with the activity, while the
        // invalid and existing lists are replaced by this answer's, not merged.
        collabData.appendCollaber(answer.collab_users_info);
        collabData.identifiers_invalid = answer.identifiers_invalid;
        collabData.exists_users = answer.exists_users;
        List<String> problems = new ArrayList<>();
        if (collabData.identifiers_invalid != null && !collabData.identifiers_invalid.isEmpty()) {
            problems.add(activity.getString(R.string.collab_invalid_address, TextUtils.join(", ", collabData.identifiers_invalid)));
        }
        // The current user's enterprise id splits the existing users into colleagues and outside
        // people already collaborating; each group that is present adds one line.
        long enterpriseId = SettingProvider.getUserInfo(activity).getEnterprise_id();
        if (collabData.hasExistInInsideCollaber(enterpriseId)) {
            problems.add(activity.getString(R.string.collab_address_of_colleague, names(enterpriseId, true)));
        }
        if (collabData.hasExistInOutsideCollaber(enterpriseId)) {
            problems.add(activity.getString(R.string.collab_address_collaborating, names(enterpriseId, false)));
        }
        if (problems.isEmpty()) {
            // The count here is the size of the server's accepted list, which can be lower than
            // the number of identifiers sent.
            LoadingBuilder.builder().setType(LoadingBuilder.Type.success)
                    .setMessage(activity.getString(R.string.has_send_collab_by_num, answer.collab_users_info.size()))
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The screen ends only after the user dismisses the success dialog.
                            activity.finishInvite();
                        }
                    }).build().show(activity.getSupportFragmentManager());
        } else {
            // Problems are joined one per line, and the screen stays open so the addresses can be
            // corrected.
            activity.showMessageDialog(TextUtils.join("\n", problems), false, "collab_invite_result", null);
        }
    }

    private String names(long enterpriseId, boolean colleagues) {
        List<String> names = new ArrayList<>();
        for (Contact contact : collabData.exists_users) {
            // Comparing the two booleans picks the side, e.g. with enterprise 7 and contacts from
            // 7 and 9, colleagues=true keeps the first and false keeps the second.
            if ((contact.getEnterprise_id() == enterpriseId) == colleagues) {
                names.add(contact.getName());
            }
        }
        return TextUtils.join(", ", names);
    }
}
