package com.cybezo.collab;

import android.os.Bundle;

import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.Collaber;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;

import java.util.ArrayList;

/**
 * A screen that invites collaborators into a folder: the folder ("ItemInfo"), its collaborators
 * ("collab_info"; when only the current user's entry "collaber_current" is given, a list of that
 * one), and the role the invited get (editor at first, kept across a restart). Sent invitations
 * end it with RESULT_OK.
 */
public class BaseCollabActivity extends BaseActionBarActivity {
    protected BaseItem item;
    protected FolderCollaber collabInfo;
    /** The collaborators invited from this screen, as the server answered. */
    protected FolderCollaber collabData = new FolderCollaber();
    protected CollaberRole collaberRole = CollaberRole.editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        collabInfo = (FolderCollaber) getIntent().getSerializableExtra("collab_info");
        if (collabInfo == null) {
            collabInfo = new FolderCollaber();
            Collaber current = (Collaber) getIntent().getSerializableExtra("collaber_current");
            if (current != null) {
                collabInfo.appendCollaber(current);
            }
        }
        if (savedInstanceState != null && savedInstanceState.getString("collaber_roles") != null) {
            collaberRole = CollaberRole.valueOf(savedInstanceState.getString("collaber_roles"));
        }
    }

    /**
     * The collaborators to invite as "id:role": the groups and departments (by group id) with
     * groups, else the people.
     */
    public ArrayList<String> getCollaberIds(ArrayList<Collaber> collabers, boolean groups) {
        ArrayList<String> ids = new ArrayList<>();
        for (Collaber collaber : collabers) {
            if ((collaber.isGroup() || collaber.isDepartment()) == groups) {
                ids.add(collaber.getInviterString());
            }
        }
        return ids;
    }

    public CollaberRole getCollaberRole() {
        return collaberRole;
    }

    public void refreshActionBar() {
        setupActionBar();
    }

    public void finishInvite() {
        setResult(RESULT_OK);
        finish();
    }
}
