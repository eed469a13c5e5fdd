/*
 * Shows the details of one collaborator of a shared folder (a user, a department or a group) and
 * lets the viewer open the role editor, remove the collaborator, or leave the folder. onCreate
 * reads the collaborator, the current collaborator and the folder item from the launching intent.
 * It then picks a layout and texts by kind, embeds a matching detail fragment, and wires the role
 * and delete rows. Removal and exit run as background tasks; a non-null network result leads to a
 * success box whose dismissal finishes the activity. Closing by back, by the back arrow or after
 * that success box goes through finishWithResult, which compares the role with a snapshot taken at
 * launch to choose the result code.
 */
package com.cybezo.collab;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.contacts.detail.department.DepartmentDetailFragment;
import com.cybezo.contacts.detail.group.GroupDetailFragment;
import com.cybezo.contacts.detail.user.ContactDetailFragmentV2;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Collaber;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkManager;
import com.cybezo.widget.view.PageContainer;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

public class CollaberDetailActivity extends BaseActivity {

    /**
     * The collaborator being shown; its final_role is overwritten when the role editor returns,
     * and this object is what gets sent back in the result intent.
     */
    Collaber collaber;
    BaseItem item;
    /**
     * Not read here except to be passed on to the role editor, together with item and isOutside.
     */
    Collaber currentCollaber;
    PageContainer pageContainer;
    /**
     * These texts are filled in onCreate according to the collaborator's kind, before any click
     * listener can read them.
     */
    String removeConfirmMessage = "";
    private String removeFromFolderMessage = "";
    String exitConfirmMessage = "";
    private String exitFolderLabel = "";
    // Snapshot of the collaber as received, used to detect role changes
    private Collaber collaberCopy;
    public boolean isOutside;
    private View roleContainer, deleteContainer;
    private ImageView arrowRight;
    private TextView roleText, exitText, editRoleDesc, systemRoleDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the two booleans have defaults; collaber is dereferenced right below without a
        // check, and item is dereferenced for a user in loadDetailFragment.
        collaber = (Collaber) getIntent().getSerializableExtra("collaber_info");
        currentCollaber = (Collaber) getIntent().getSerializableExtra("collaber_current");
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        isOutside = getIntent().getBooleanExtra("is_outside", false);
        boolean showCollabRelation = getIntent().getBooleanExtra("show_collab_relation", true);
        // The clone freezes the state at launch: updateRoleActions decides the offered actions
        // from it, and finishWithResult compares its final_role against the possibly edited one.
        try {
            collaberCopy = collaber.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Department is tested before group, so that order decides which texts apply if both
        // checks are true.
        if (collaber.isDepartment()) {
            removeConfirmMessage = getString(R.string.sure_remove_collab_department_folder);
            exitConfirmMessage = getString(R.string.sure_exit_department_collaber_folder);
            removeFromFolderMessage = getString(R.string.remove_department_from_collab_folder);
        } else if (collaber.isGroup()) {
            removeConfirmMessage = getString(R.string.sure_remove_collab_group_folder);
            exitConfirmMessage = getString(R.string.sure_exit_group_collaber_folder);
            removeFromFolderMessage = getString(R.string.remove_group_from_collab_folder);
        } else {
            removeConfirmMessage = getString(R.string.sure_remove_collab_collaber_folder);
            exitConfirmMessage = getString(R.string.sure_exit_collab_folder);
            removeFromFolderMessage = getString(R.string.remove_collaber_from_collab_folder);
        }
        exitFolderLabel = getString(R.string.exit_form_collab_folder);

        // Users get the member layout; departments and groups share the group layout. Both layouts
        // must contain every view looked up below.
        if (!collaber.isDepartment() && !collaber.isGroup())
            setContentView(R.layout.inside_collaber_member_detail);
        else
            setContentView(R.layout.inside_collaber_group_detail);

        // The back arrow behaves exactly like the system back key, reporting an edit_collaber
        // result so that a role change reaches the caller.
        findViewById(R.id.LinBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finishWithResult(CollabEvent.Type.edit_collaber, collaber);
            }
        });

        pageContainer = (PageContainer) findViewById(R.id.pageContentContainer);
        // The page starts out of the loading state; only the contact fragment's listener switches
        // it later.
        pageContainer.setIsLoading(false);
        roleContainer = findViewById(R.id.lin_collaberrole);
        deleteContainer = findViewById(R.id.lin_roles_delete);
        arrowRight = (ImageView) findViewById(R.id.array_right);
        roleText = (TextView) findViewById(R.id.collaber_role);
        exitText = (TextView) findViewById(R.id.exit_collab);
        editRoleDesc = (TextView) findViewById(R.id.desc_web_edit_role);
        systemRoleDesc = (TextView) findViewById(R.id.desc_system_created_role);
        loadDetailFragment();
        // With show_collab_relation false, the role, delete and description rows are hidden, no
        // click handlers are set and the role text is never filled in.
        if (showCollabRelation) {
            updateRoleActions();
            refreshRoleText();
        } else {
            roleContainer.setVisibility(View.GONE);
            deleteContainer.setVisibility(View.GONE);
            systemRoleDesc.setVisibility(View.GONE);
            editRoleDesc.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses one of three states from the launch snapshot: leave the folder, remove this
     * collaborator, or neither. Exit is tested first, so when both checks hold only leaving is
     * offered. Whether the role row is clickable is decided separately afterwards.
     */
    private void updateRoleActions() {
        systemRoleDesc.setText(R.string.tips_system_created_role);
        editRoleDesc.setText(R.string.desc_web_edit_role);
        if (collaberCopy.shouldExitCollabFolder()) {
            editRoleDesc.setVisibility(View.GONE);
            systemRoleDesc.setVisibility(View.GONE);
            exitText.setText(exitFolderLabel);
            deleteContainer.setVisibility(View.VISIBLE);
            deleteContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    BottomSlidingNewDialog dialog = new SlidingMenuFactory(CollaberDetailActivity.this).createTitledMenu(exitConfirmMessage, getString(R.string.ok), getString(R.string.cancel));
                    dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                        @Override
                        public void onConfirmClicked(View view) {
                            // The loading box doubles as a guard: while it is showing, a second
                            // confirmation starts no second task.
                            if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
                                LoadingBuilder.builder().setMessage(getString(R.string.tips_exit_collab_going)).build().show(getSupportFragmentManager());
                                // The task reads the collaborator back under the same
                                // "collaber_info" key in doInBackground.
                                TaskBuilder.getInstance().execute(new ExitCollaberFolderTask(CollaberDetailActivity.this).withParam(new ProcessParam("collaber_info", collaber)));
                            }
                        }
                    });
                    dialog.show(CollaberDetailActivity.this, "exitCollaber");
                }
            });
        } else if (collaberCopy.shouldRemoveCollaber()) {
            editRoleDesc.setVisibility(View.GONE);
            systemRoleDesc.setVisibility(View.GONE);
            exitText.setText(removeFromFolderMessage);
            deleteContainer.setVisibility(View.VISIBLE);
            deleteContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    BottomSlidingNewDialog dialog = new SlidingMenuFactory(CollaberDetailActivity.this).createTitledMenu(removeConfirmMessage, getString(R.string.ok), getString(R.string.cancel));
                    dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                        @Override
                        public void onConfirmClicked(View view) {
                            if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
                                LoadingBuilder.builder().setMessage(getString(R.string.tips_remove_collaber_going)).build().show(getSupportFragmentManager());
                                TaskBuilder.getInstance().execute(new RemoveCollaberTask(CollaberDetailActivity.this).withParam(new ProcessParam().put("collaber_info", collaber)));
                            }
                        }
                    });
                    dialog.show(CollaberDetailActivity.this, "removeCollaber");
                }
            });
        } else {
            // Neither action applies, so the descriptions depend on flags of the live object. For
            // example, is_editable true and direct_role false shows the edit hint;
            // is_system_created shows the system-role hint.
            deleteContainer.setVisibility(View.GONE);
            editRoleDesc.setVisibility(collaber.is_editable && !collaber.direct_role ? View.VISIBLE : View.GONE);
            systemRoleDesc.setVisibility(collaber.is_system_created ? View.VISIBLE : View.GONE);
        }

        // Without edit permission the arrow is hidden and the row gets no listener, so tapping it
        // does nothing.
        if (collaberCopy.shouldEditRole()) {
            roleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CybezoRedirector.editCollaberRole(CollaberDetailActivity.this, collaber, item, currentCollaber, isOutside);
                }
            });
        } else {
            arrowRight.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the fragment matching the collaborator's kind and puts it into the usercontact
     * container. Group arguments come from createArguments, which replaces the empty bundle. User
     * arguments include item.id as "FolderID". Only the user fragment gets dataLoadedListener, so
     * the loading toggles below apply to users alone.
     */
    private void loadDetailFragment() {
        BaseFragment content;
        Bundle args = new Bundle();
        if (collaber.isDepartment()) {
            content = new DepartmentDetailFragment();
            args.putSerializable("department_info", collaber.department);
            args.putBoolean("contain_me", collaber.current_user);
            args.putBoolean("has_accept", collaber.accepted);
        } else if (collaber.isGroup()) {
            content = new GroupDetailFragment();
            args = GroupDetailFragment.createArguments(collaber.group, collaber.current_user, collaber.accepted, true);
        } else {
            ContactDetailFragmentV2 contact = new ContactDetailFragmentV2();
            content = contact;
            args.putSerializable("contact", collaber.user);
            args.putSerializable("FolderID", item.id);
            contact.setDataLoadedListener(dataLoadedListener);
        }
        content.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.usercontact, content).commit();
    }

    /**
     * onDataLoaded switches to the UI thread before touching views. An inactive contact hides the
     * scroller and shows the loading state. An active one changes nothing here.
     */
    private ContactDetailFragmentV2.DataLoadedListener dataLoadedListener = new ContactDetailFragmentV2.DataLoadedListener() {
        // Whatever contact arrives, the scroller is shown again and the loading state is cleared,
        // posted to the UI thread.
        @Override
        public void onDataLoaded(Contact contact) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageContainer.findViewById(R.id.scroller).setVisibility(View.VISIBLE);
                    pageContainer.setIsLoading(false);
                }
            });
        }

        // A false value hides the scroller and enters the loading state; true changes nothing, so
        // the page stays loading until onDataLoaded. This branch touches views on the calling
        // thread.
        @Override
        public void onLoadingStateChanged(boolean isLoaded) {
            if (!isLoaded) {
                pageContainer.findViewById(R.id.scroller).setVisibility(View.GONE);
                pageContainer.setIsLoading(true);
            }
        }
    };

    /**
     * The network request runs in doInBackground. The follow-up in onSuccess shows
     * the exit dialog, and is skipped once the activity is finishing; a refused request (null,
     * its error shown) only closes the loading box.
     */
    private class ExitCollaberFolderTask extends BaseProcessable {
        /**
         * Set in doInBackground and read again in onSuccess to pass the same collaborator on to
         * the success box.
         */
        protected Collaber targetCollaber;
        final CollaberDetailActivity activity;

        ExitCollaberFolderTask(CollaberDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object doInBackground(ProcessParam params) {
            targetCollaber = (Collaber) params.get("collaber_info");
            // Uses the collaborator's collab_id; onSuccess treats a null return as failure.
            return NetworkManager.getInstance((Context) activity).exitCollabFolder(targetCollaber.collab_id, activity);
        }

        @Override
        protected void onSuccess(ProcessParam param, final Object result) {
            if (result == null) {
                LoadingBuilder.dismiss(activity.getSupportFragmentManager());
            } else if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showExitDialog(targetCollaber);
                    }
                });
            }
        }
    }

    /**
     * Works like ExitCollaberFolderTask but calls removeCollaber, and a non-null result leads to
     * showRemoveDialog instead of the exit box.
     */
    private class RemoveCollaberTask extends BaseProcessable {
        protected Collaber targetCollaber;
        final CollaberDetailActivity activity;

        RemoveCollaberTask(CollaberDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object doInBackground(ProcessParam params) {
            // Reads back the collaborator stored under "collaber_info" when the task was built in
            // updateRoleActions.
            targetCollaber = (Collaber) params.get("collaber_info");
            // A user is removed by id and name. Otherwise the group id (a department's own group
            // id) is used.
            if (targetCollaber.user != null)
                return NetworkManager.getInstance(activity).removeCollaber(targetCollaber.collab_id, targetCollaber.user.id, targetCollaber.user.name, activity);
            else
                return NetworkManager.getInstance(activity).removeCollaber(targetCollaber.collab_id, targetCollaber.getUserID(), activity);
        }

        @Override
        protected void onSuccess(ProcessParam params, final Object result) {
            // As in the exit task, only the loading box is closed on a null result, and the screen
            // stays open.
            if (result == null) {
                LoadingBuilder.dismiss(activity.getSupportFragmentManager());
            } else if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showRemoveDialog(targetCollaber);
                    }
                });
            }
        }
    }

    /**
     * Sets the result and always finishes. For edit_collaber the result depends on the role: with
     * a snapshot role of X and a current role of Y, the result is RESULT_OK with type
     * "edit_collaber" and the collaborator. With the role unchanged, the result is RESULT_CANCELED
     * with no intent. Any other type always returns RESULT_OK. The type travels as its enum name
     * string.
     */
    protected void finishWithResult(CollabEvent.Type type, Collaber collaber) {
        Intent intent = new Intent();
        intent.putExtra("type", type.name());
        intent.putExtra("collaber_info", collaber);
        if (CollabEvent.Type.edit_collaber.equals(type)) {
            if (collaberCopy.final_role.equals(collaber.final_role))
                setResult(RESULT_CANCELED);
            else
                setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * The message defaults to the user text and is replaced for departments and groups. The screen
     * closes only when the success box is dismissed.
     */
    protected void showRemoveDialog(final Collaber collaber) {
        String message = getString(R.string.tips_collab_collaber_be_removed);
        if (collaber.isDepartment()) {
            message = getString(R.string.tips_collab_department_be_removed);
        } else if (collaber.isGroup()) {
            message = getString(R.string.tips_collab_group_be_removed);
        }
        LoadingBuilder.builder().setMessage(message).setType(LoadingBuilder.Type.success).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishWithResult(CollabEvent.Type.remove_collaber, collaber);
            }
        }).build().show(getSupportFragmentManager());
    }

    /**
     * Leaving the folder reports the same remove_collaber type as a removal, so the caller handles
     * both the same way.
     */
    protected void showExitDialog(final Collaber collaber) {
        LoadingBuilder.builder().setMessage(getString(R.string.tips_has_exit_current_collab)).setType(LoadingBuilder.Type.success).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishWithResult(CollabEvent.Type.remove_collaber, collaber);
            }
        }).build().show(getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply with request code 15 is handled. The returned string passes
        // through CollaberRole.valueOf, so it must name a CollaberRole constant, and its canonical
        // name is stored before the label is redrawn.
        if (requestCode == 15 && resultCode == RESULT_OK) {
            collaber.final_role = CollaberRole.valueOf(data.getStringExtra("collaber_roles")).name();
            refreshRoleText();
        }
    }

    protected void refreshRoleText() {
        // roleText can be absent from the layout; the label comes from FileIconUtils.getRoleName
        // for the role built from final_role.
        if (roleText != null)
            roleText.setText(FileIconUtils.getRoleName(this, CollaberRole.create(collaber.final_role)));
    }

    /**
     * Routing back through finishWithResult sets the result before finishing instead of leaving
     * the default.
     */
    @Override
    public void onBackPressed() {
        finishWithResult(CollabEvent.Type.edit_collaber, collaber);
    }
}
