/*
 * Lets the user pick colleagues, choose a collaboration role and add a comment of at most 140
 * characters, then sends an inside-collaborator invitation from a background task. The send button
 * or the keyboard's send key calls sendInvite, which checks the selection, shows a blocking
 * loading dialog and runs SendInsideCollaberInvite. That task builds Collaber objects from
 * selectedUsers and the current role, calls the network, and on the UI side either shows a success
 * dialog that ends in finishInvite or a summary of failures. The role comes back from a picker
 * activity under request code 16, and the selected users live in AddMemberFragment.
 */
package com.cybezo.collab.invite;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager.Params;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.CybezoTextUtils;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.collab.BaseCollabActivity;
import com.cybezo.contacts.addcontact.common.AddMemberContainerInterface;
import com.cybezo.contacts.addcontact.common.AddMemberFragment;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.LoadingBuilder.Type;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent.TextTips;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Collaber;
import com.cybezo.model.DataTypes.FolderInsideCollaberBundle;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.io.Serializable;
import java.util.ArrayList;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

public class InviterInsideCollaberActivity extends BaseCollabActivity implements AddMemberContainerInterface {

    @ViewBind(id = R.id.choose_colleague_title)
    private TextView choose_colleague_title;
    @ViewBind(id = R.id.collaber_role)
    private TextView collaber_role;

    @ViewBind(id = R.id.comment_value)
    EditText comment_value;

    /**
     * The textId attribute gives this tip its text from a string resource when ViewBinder.bind
     * runs.
     */
    @ViewBind(id = R.id.choose_collab_level_tip, textId = R.string.choosed_contact_add_collab_at_this_level)
    private TextView choose_collab_level_tip;
    private AddMemberFragment memberFragment;
    /**
     * Stays null until sendInvite first copies the fragment's selection; buildCollabers reads it
     * on the task's thread, so it must be set before the task is queued.
     */
    private ArrayList<User> selectedUsers = null;

    /**
     * Reports a partly failed send: failed is sendCount minus the server's success count, so 5
     * sent with 3 succeeded reports 2 failed. Names in accepted_collaborated_list are joined with
     * "、" (["A","B"] gives "A、B") and wrapped by the bracket resource; an empty or null list adds
     * nothing.
     */
    protected void showSendResult(FolderInsideCollaberBundle bundle, int sendCount) {
        int failed = sendCount - bundle.invited_successed_count;

        StringBuilder nameBuilder = new StringBuilder();
        if (bundle.accepted_collaborated_list != null && bundle.accepted_collaborated_list.size() > 0) {
            int size = bundle.accepted_collaborated_list.size();
            nameBuilder.append(bundle.accepted_collaborated_list.get(0));
            for (int i = 1; i < size; i++) {
                nameBuilder.append("、").append(bundle.accepted_collaborated_list.get(i));
            }
        }
        String nameBuilderStr = nameBuilder.length() > 0 ? getString(R.string.bracket, nameBuilder.toString()) : "";
        String tip = getString(R.string.has_send_collab_when_error, sendCount, failed) + nameBuilderStr;
        // The dialog cannot be cancelled, so the OK button is the only way out, and it always
        // leads to finishInvite.
        DialogBuilder.builder().setTitle(getString(R.string.tips)).setPositiveText(getString(R.string.ok)).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishInvite();
            }
        }).setContent(new TextTips(getContext()).setText(tip)).setCancelable(false).build().show(getSupportFragmentManager(), "collab_tips");
    }

    @Override
    public boolean handleException(NetworkException exception) {
        if (exception != null) {
            // Only failed_to_process_request is handled here: it shows an invalid-contact toast
            // and refreshes the member list. Every other type goes to the base class. A null
            // exception falls through and is reported as handled.
            if (exception.getExceptionType() != NetExcep.failed_to_process_request) {
                return super.handleException(exception);
            } else {
                showToast(getString(R.string.exception_invalid_contact), ToastType.error);
                if (memberFragment != null) {
                    memberFragment.refresh();
                }
            }
        }
        return true;
    }

    @Override
    public boolean setupActionBar() {
        // Send is enabled only while the fragment holds at least one selected user;
        // refreshActionBar rebuilds the whole bar so this check runs again.
        getActionLayoutManager().setParams(Params.builder().setTitle(getString(R.string.invite_insidemember)).setLeftText(getString(R.string.cancel)).setRightText(getString(R.string.send))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendInvite();
                    }
                }).setRightEnabled(memberFragment != null && memberFragment.getSelectedUsers() != null && !memberFragment.getSelectedUsers().isEmpty()).build());
        return true;
    }

    @Override
    public void refreshActionBar() {
        setupActionBar();
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    protected void sendInvite() {
        //Verify
        selectedUsers = memberFragment.getSelectedUsers();
        if (selectedUsers == null || selectedUsers.size() == 0) {
            MessageToast.show(this, getString(R.string.select_at_least_one_colleague));
            return;
        }

        // A loading dialog that is already showing means a send is in flight, so a second tap or
        // Enter press is dropped instead of queuing a duplicate request.
        if (LoadingBuilder.isShown(getSupportFragmentManager()))
            return;
        LoadingBuilder.builder().setCancelable(false).setMessage(getString(R.string.has_send_collab_by_num, selectedUsers.size())).build().show(getSupportFragmentManager());

        AnalysisManager.trackEvent(InviterInsideCollaberActivity.this, EventType.Send_Invite_InsideCollaber);
        TaskBuilder.getInstance().execute(new SendInsideCollaberInvite(this));
    }

    /**
     * One Collaber per selected user, each with the role chosen at the moment the task runs.
     */
    protected ArrayList<Collaber> buildCollabers() {
        ArrayList<Collaber> insideCollabers = new ArrayList<>();
        for (int i = 0; i < selectedUsers.size(); i++) {
            insideCollabers.add(new com.cybezo.model.Collaber(selectedUsers.get(i), collaberRole.name()));
        }
        return insideCollabers;
    }

    /**
     * Static nested task that reaches the activity only through the explicit reference it holds.
     */
    static class SendInsideCollaberInvite extends BaseProcessable {
        final InviterInsideCollaberActivity activity;
        int sentCount = 0;

        SendInsideCollaberInvite(InviterInsideCollaberActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object doInBackground(ProcessParam processParam) {
            ArrayList<Collaber> collabers = activity.buildCollabers();
            // Recorded here so onSuccess can report how many were sent even if the server's counts
            // differ.
            sentCount = collabers.size();
            // The two getCollaberIds calls split the same list by their boolean flag. The comment
            // text is read from the EditText at the moment the task runs.
            return NetworkManager.getInstance(activity).inviteInsideCollabers(activity.item.id,
                    activity.getCollaberIds(collabers, false), activity.getCollaberIds(collabers, true), activity.comment_value.getText().toString(), activity);
        }

        @Override
        protected void onError(Exception e) {
            // The error callback may come off the main thread, so the dismiss is posted to the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.dismiss(activity.getSupportFragmentManager());
                }
            });
        }

        @Override
        protected void onSuccess(ProcessParam param, final Object result) {
            // Only a FolderInsideCollaberBundle result is acted on; after a refused request (null,
            // its error shown) the loading dialog goes, as in onError.
            if (result != null && result instanceof FolderInsideCollaberBundle) {
                activity.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FolderInsideCollaberBundle bundle = (FolderInsideCollaberBundle) result;
                        if (bundle.success) {
                            // On full success the loading dialog is replaced by a success dialog
                            // showing the server's count, and closing it ends the flow through
                            // finishInvite.
                            LoadingBuilder.builder().setCancelable(false).setType(Type.success).setMessage(activity.getString(R.string.has_send_collab_by_num, bundle.invited_successed_count)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    activity.finishInvite();
                                }
                            }).build().show(activity.getSupportFragmentManager());
                        } else {
                            LoadingBuilder.dismiss(activity.getSupportFragmentManager());
                            // sentCount, not the server's numbers, is the total that failures are
                            // measured against.
                            activity.showSendResult(bundle, sentCount);
                        }
                    }
                }, 0);
            } else {
                LoadingBuilder.dismiss(activity.getSupportFragmentManager());
            }
        }
    }

    @Override
    public void openContactPicker() {
        // Does nothing until collabInfo is available.
        if (collabInfo != null) {
            long enterPriseId = SettingProvider.getUserInfo(this).getEnterprise_id();
            ArrayList<Collaber> insideCollabers = collabInfo.getInsideCollaber(enterPriseId);
            // The picker gets a copy of the selection, so the fragment's own list is not changed
            // by it.
            ArrayList<User> selecteds = new ArrayList<>(memberFragment.getSelectedUsers());
            ArrayList<Serializable> disables = new ArrayList<>();
            // Each existing inside collaborator adds exactly one entry to the disabled list: its
            // department, its group, or otherwise its user. This keeps current collaborators from
            // being picked again.
            for (Collaber collaber : insideCollabers) {
                if (collaber.isDepartment()) {
                    disables.add(collaber.department);
                } else if (collaber.isGroup()) {
                    disables.add(collaber.group);
                } else {
                    disables.add(collaber.user);
                }
            }
            CybezoRedirector.gotoSelectContacts(memberFragment, selecteds, disables, false, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16 is the request code used when the role picker is opened in onCreate. The extra must
        // hold the exact name of a CollaberRole constant, or valueOf throws.
        if (resultCode == RESULT_OK && requestCode == 16) {
            collaberRole = CollaberRole.valueOf(data.getStringExtra("collaber_roles"));
            if (collaber_role != null)
                collaber_role.setText(FileIconUtils.getRoleName(this, collaberRole));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_inside_collaber);
        ViewBinder.bind(this);
        String word = getString(R.string.select_at_least_one_with_bracket);
        choose_colleague_title.setText(SpannableHelper.highlight(getString(R.string.select_member) + word, word, ContextCompat.getColor(this, R.color.apapter_item_subtitle)));

        memberFragment = new AddMemberFragment();
        // Users passed in under "selected_list" go to the fragment as its disabled list. A missing
        // extra gives null.
        ArrayList<User> disableList = (ArrayList<User>) getIntent().getSerializableExtra("selected_list");

        Bundle bundle = AddMemberFragment.createArguments(disableList, true);
        memberFragment.setArguments(bundle);
        FragmentManager fm = this.getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.lin_addMember, memberFragment).commit();
        findViewById(R.id.lin_collaberrole).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviterInsideCollaberActivity.this, CollaberRolePermissionOptionActivity.class);
                intent.putExtra("collaber_roles", collaberRole.name());
                // The picker receives the current role name and returns the new one under the same
                // "collaber_roles" key.
                startActivityForResult(intent, 16);
            }
        });
        collaber_role.setText(FileIconUtils.getRoleName(this, collaberRole));
        comment_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Either the IME send action or an Enter key event triggers a send. The event is
                // null for plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    sendInvite();
                    handled = true;
                }
                return handled;
            }
        });
        // Caps the comment at 140 characters and shows the words-limited message once the cap is
        // reached.
        CybezoTextUtils.limitLength(comment_value, 140, getString(R.string.words_limited, String.valueOf(140)));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The role is stored by its enum name under the same key the role picker uses.
        outState.putSerializable("collaber_roles", collaberRole.name());
        super.onSaveInstanceState(outState);
    }
}
