/*
 * Activity for editing an existing invite link, reusing the creation screen. It relabels the
 * confirm button and shows its own title only when it is the top of its task. The current link is
 * loaded from saved state or from stored settings. On confirm, the link goes back to the caller as
 * the "invite_link" result extra.
 */
package com.cybezo.register;

import android.content.Intent;
import android.os.Bundle;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;

public class EditInviterLinkActivity extends UserInviterCreateActivity {

    @Override
    protected void returnInviteLink(long inviteId) {
        Intent intent = new Intent();
        intent.putExtra("invite_link", inviteLink);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        confirmButton.setText(R.string.update_invite_link);
    }

    @Override
    public boolean setupActionBar() {
        if (AppStateManager.isTopOfTask(this))
            ActionBarHelperNew.showTitle(this, getString(R.string.edit_invite_link), true);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance state takes priority, so a rotation keeps the link being edited
        // instead of reloading the stored one.
        if (savedInstanceState != null && savedInstanceState.containsKey("invite_link")) {
            inviteLink = (DataTypes.InviteLinkResponse) savedInstanceState.getSerializable("invite_link");
        } else {
            inviteLink = SettingProvider.getInviteLink(this);
        }
    }
}
