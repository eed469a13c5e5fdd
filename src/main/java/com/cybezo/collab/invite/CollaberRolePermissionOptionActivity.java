/*
 * Builds one row per entry of ROLES, ticks the row that matches the role passed in, and sends each
 * tap to choose. If the intent carries no collaborator, the tap returns the role right away. If it
 * carries one, the change runs in a TaskBuilder background step through
 * NetworkManager.changeCollaberRole, and the role is returned only on a successful response.
 */
package com.cybezo.collab.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Collaber;
import com.cybezo.model.DataTypes;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.network.NetworkManager;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * The roles a collaborator may get, the current one ("collaber_roles") ticked. The chosen role
 * comes back as "collaber_roles" with RESULT_OK; for a collaborator ("collaber_info") it is saved
 * on the server first, and a refused change leaves the screen open.
 */
public class CollaberRolePermissionOptionActivity extends BaseActionBarActivity {
    /**
     * Fixes the order of the rows; a role outside this array cannot be picked here, and such a
     * current role gets no tick.
     */
    private static final CollaberRole[] ROLES = {CollaberRole.coowner, CollaberRole.editor, CollaberRole.viewer_uploader,
            CollaberRole.viewer, CollaberRole.previewer_uploader, CollaberRole.previewer, CollaberRole.uploader};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collaber_role_option);
        CollaberRole current = CollaberRole.create(getIntent().getStringExtra("collaber_roles"));
        ViewGroup list = (ViewGroup) findViewById(R.id.role_list);
        for (final CollaberRole role : ROLES) {
            View row = LayoutInflater.from(this).inflate(R.layout.collaber_role_item, list, false);
            ((TextView) row.findViewById(R.id.role_name)).setText(FileIconUtils.getRoleName(this, role));
            // Comparing enum constants by identity is enough. INVISIBLE rather than GONE keeps the
            // tick's space, so every row has the same layout.
            row.findViewById(R.id.role_checked).setVisibility(role == current ? View.VISIBLE : View.INVISIBLE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(role);
                }
            });
            list.addView(row);
        }
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setTitle(getString(R.string.collab_role_title));
        getActionLayoutManager().setBackEnabled(true);
        return true;
    }

    private void choose(final CollaberRole role) {
        // Read from the intent at tap time; its presence decides between a local choice and a
        // server change.
        final Collaber collaber = (Collaber) getIntent().getSerializableExtra("collaber_info");
        if (collaber == null) {
            finishWithRole(role);
            return;
        }
        TaskBuilder.getInstance().execute(new BaseProcessable<DataTypes.SimpleResponse>() {
            @Override
            protected DataTypes.SimpleResponse doInBackground(ProcessParam param) {
                // Runs off the UI thread; the role is sent as its enum constant name.
                return NetworkManager.getInstance(CollaberRolePermissionOptionActivity.this)
                        .changeCollaberRole(collaber, role.name(), CollaberRolePermissionOptionActivity.this);
            }

            @Override
            protected void onSuccess(ProcessParam param, DataTypes.SimpleResponse result) {
                // A null result or a false success does nothing, so the screen stays open for
                // another choice; the isFinishing check keeps a late answer from setting a result
                // after the screen has gone.
                if (result != null && result.success && !isFinishing()) {
                    finishWithRole(role);
                }
            }
        });
    }

    private void finishWithRole(CollaberRole role) {
        // The role travels as its enum name string under the same key it arrived with.
        setResult(RESULT_OK, new Intent().putExtra("collaber_roles", role.name()));
        finish();
    }
}
