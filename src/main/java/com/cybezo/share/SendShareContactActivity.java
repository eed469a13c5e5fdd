/*
 * Sends an existing share link, passed in the "SharedLink" extra, to chosen contacts, groups and
 * departments together with an optional message. onCreate binds the views, reads the intent
 * extras, highlights the title hint and adds an AddMemberFragment that holds the selection. The
 * selection can be seeded from "selected_list" and extended through openContactPicker. sendShare
 * can be started from the action bar's send button or from the keyboard's GO action. It gathers
 * the selected ids, shows a loading dialog and runs SendShareTask through TaskBuilder. The task's
 * onSuccess shows a success dialog that finishes the activity with RESULT_OK, or removes the
 * loading dialog when the result is false.
 */
package com.cybezo.share;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.CybezoTextUtils;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.contacts.addcontact.common.AddMemberContainerInterface;
import com.cybezo.contacts.addcontact.common.AddMemberFragment;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.io.Serializable;
import java.util.ArrayList;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

public class SendShareContactActivity extends BaseActionBarActivity implements AddMemberContainerInterface {
    @ViewBind(id = R.id.et_message)
    public EditText etMessage;
    /**
     * Read from the "SharedLink" extra in onCreate. SendShareTask uses only its id, in the network
     * call.
     */
    DataTypes.SharedLink sharedLink;
    private BaseItem item;

    private AddMemberFragment contactFragment;
    @ViewBind(id = R.id.content)
    private View content;

    /**
     * The contacts passed in "selected_list" are handed on to the fragment under the same key.
     * Without that extra the fragment gets no arguments and starts with nothing selected.
     */
    private void initContactFragment() {
        contactFragment = new AddMemberFragment();
        ArrayList<Contact> seletedList = (ArrayList<Contact>) getIntent().getSerializableExtra("selected_list");
        if (seletedList != null) {
            Bundle args = new Bundle();
            args.putSerializable("selected_list", (Serializable) seletedList);
            contactFragment.setArguments(args);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.lin_addMember, contactFragment).commit();
    }

    @Override
    public boolean handleException(NetworkException netExcep) {
        // A validation error is first reported to the contact fragment, then still passed on to
        // the parent handler for its default handling.
        if (netExcep != null && netExcep.getExceptionType() == NetworkException.NetExcep.action_validation_error) {
            if (contactFragment != null) {
                contactFragment.handleValidationError();
            }
        }
        return super.handleException(netExcep);
    }

    @ViewBind(id = R.id.choose_colleague_title)
    private TextView choose_colleague_title;

    protected void sendShare() {
        // While a loading dialog is showing, repeated taps or GO presses are ignored. This stops a
        // second request during a send, and also while the success dialog is up. A false result
        // removes the dialog, which allows another attempt.
        if (LoadingBuilder.isShown(getSupportFragmentManager())) {
            return;
        }
        ArrayList<Contact> contacts = contactFragment.getSelectedContacts();
        ArrayList<Department> departments = contactFragment.getSelectedDepartments();
        ArrayList<Group> groups = contactFragment.getSelectedGroups();
        // At least one of the three selections must be non-empty. Otherwise a toast is shown and
        // nothing is sent.
        if ((contacts.size() <= 0) && departments.size() <= 0 && groups.size() <= 0) {
            MessageToast.show(this, getString(R.string.select_at_least_one_sharer));
            return;
        }
        LoadingBuilder.builder().setMessage(getString(R.string.sending_share)).build().show(getSupportFragmentManager());
        ProcessParam param = new ProcessParam();
        ArrayList<Long> contactIds = new ArrayList<Long>();
        // The contacts key is put only when contacts were chosen, so the task may find no entry
        // for it.
        if (contacts.size() > 0) {
            for (User contact : contacts) {
                contactIds.add(contact.getId());
            }
            param.put("Select_ContactsList", contactIds);
        }
        ArrayList<Long> groupIds = new ArrayList<Long>();
        if (groups.size() > 0) {
            for (Group group : groups) {
                groupIds.add(group.getId());
            }
        }
        // Group ids and department group ids go into one list under a single key. Example: groups
        // with ids 5 and 7 plus a department whose group_id is 9 give [5, 7, 9].
        if (departments != null && departments.size() > 0) {
            for (Department department : departments) {
                groupIds.add(department.getGroup_id());
            }
        }
        if (groupIds.size() > 0) {
            param.put("Select_GroupsList", groupIds);
        }
        // Falls back to an empty message when the field was not bound.
        param.put("message_description", etMessage != null ? etMessage.getText().toString() : "");
        TaskBuilder.getInstance().execute(new SendShareTask(this).withParam(param));
        AnalysisManager.trackEvent(getContext(), EventType.Send_Request_ShareColleagues);
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setTitle(getString(R.string.colleague)).setLeftText(getString(R.string.cancel))
                .setRightText(getString(R.string.send)).setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendShare();
                    }
                }).setRightEnabled(contactFragment != null && contactFragment.getSelectedUsers() != null && !contactFragment.getSelectedUsers().isEmpty()).build());
        return true;
    }

    @Override
    public void refreshActionBar() {
        setupActionBar();
    }

    /**
     * Every exit through finish, including the one after a successful send, plays the
     * slide-out-to-bottom animation.
     */
    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.slideOutToBottom(this);
    }

    @Override
    public void openContactPicker() {
        // Copies the current selection into a Serializable list before handing it to the contact
        // picker, with the fragment as host.
        ArrayList<Serializable> list = new ArrayList<>(contactFragment.getSelectedUsers());
        CybezoRedirector.gotoSelectContacts(contactFragment, list, null, false, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendshare_contact);
        ViewBinder.bind(this);
        // getExtras() must be non-null, because both the item and the shared link are read from it
        // directly.
        item = (BaseItem) getIntent().getExtras().getSerializable("ItemInfo");
        sharedLink = (DataTypes.SharedLink) getIntent().getExtras().getSerializable("SharedLink");
        String targetHint = getString(R.string.select_at_least_one_with_bracket);
        // The "at least one" hint is appended to the title, and only that part is highlighted in
        // the subtitle colour.
        choose_colleague_title.setText(SpannableHelper.highlight(getString(R.string.select_member) + targetHint, targetHint, ContextCompat.getColor
                (this, R.color.apapter_item_subtitle)));
        initContactFragment();
        etMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    sendShare();
                }
                // Returns false even after sending, so the key event is not marked as consumed
                // here.
                return false;
            }
        });
        // Caps the message at 140 characters, and the limit message is formatted with the same
        // number.
        CybezoTextUtils.limitLength(etMessage, 140, getString(R.string.words_limited, String.valueOf(140)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen is paused.
        SystemHelper.hideSoftInput(content);
    }

    static class SendShareTask extends BaseProcessable {
        /**
         * Keeps a reference to the activity so the task can reach sharedLink, the network manager
         * context and the fragment manager.
         */
        final SendShareContactActivity activity;

        SendShareTask(SendShareContactActivity activity) {
            this.activity = activity;
        }

        /**
         * The result of shareLinkToMembers is treated as a Boolean in onSuccess.
         */
        @Override
        protected Object doInBackground(ProcessParam params) {
            ArrayList<Long> contactList = (ArrayList<Long>) params.get("Select_ContactsList");
            ArrayList<Long> departmentList = (ArrayList<Long>) params.get("Select_GroupsList");
            String comment = (String) params.get("message_description");
            // Reads the two id lists and the message under the keys written by sendShare, then
            // sends them with the link id. The activity is also passed to the call.
            return NetworkManager.getInstance(activity).shareLinkToMembers(activity.sharedLink.id, contactList, departmentList, comment, activity);
        }

        @Override
        protected void onSuccess(ProcessParam params, final Object result) {
            // Nothing is shown if the activity is already finishing.
            if (!activity.isFinishing())
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((Boolean) result) {
                            LoadingBuilder.builder().setMessage(activity.getString(R.string.share_success)).setType(LoadingBuilder.Type.success).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    activity.setResult(RESULT_OK);
                                    activity.finish();
                                }
                            }).build().show(activity.getSupportFragmentManager());
                        } else {
                            LoadingBuilder.dismiss(activity.getSupportFragmentManager());
                        }
                    }
                });
        }


    }
}
