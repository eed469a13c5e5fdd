/*
 * Invitation screen for outside collaborators, with phone and email tabs. All invite logic lives
 * in CollabInvitePresenter, which is created in onCreate with the item, collab data and the
 * current user's collaborator entry. Fragments reach the presenter through getPresenter.
 */
package com.cybezo.collab.invite;

import android.os.Bundle;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.ActionLayoutManager.Params;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.collab.BaseCollabActivity;
import com.cybezo.collab.presenter.CollabInvitePresenter;
import com.cybezo.collab.presenter.CollabInvitePresenter.PresenterGetInterface;
import com.cybezo.framework.tab.TabInfo;
import com.cybezo.mingyuan.R;

public class InviterOutsideCollabActivity extends BaseCollabActivity implements PresenterGetInterface {
    CollabInvitePresenter presenter;

    /**
     * The constant names are used as the tab tags.
     */
    enum TAB {
        phone, email
    }

    @Override
    public void setSendEnabled(boolean enabled) {
        // Called by the presenter so the send button follows whether the current input can be
        // sent.
        getActionLayoutManager().setRightEnabled(enabled);
    }

    @Override
    public boolean setupActionBar() {
        ActionLayoutManager layoutManager = getActionLayoutManager();
        layoutManager.setParams(Params.builder().setLeftText(getString(R.string.cancel)).setRightText(getString(R.string.send)).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.sendInvite();
            }
        }).setRightEnabled(false).build());
        layoutManager.setupTabs(getSupportFragmentManager(), R.id.container, new TabInfo(getString(R.string.phone), TAB.phone.name(), OutSidePhoneFragment.class, null),
                new TabInfo(getString(R.string.email), TAB.email.name(), OutSideMailFragment.class, null));
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    public CollabInvitePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        presenter = new CollabInvitePresenter(this, item, collabData, collabInfo.getCurrentUserCollaber(this));
    }
}
