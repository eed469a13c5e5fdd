/*
 * Base for message detail screens: subclasses supply the message through getMessage, and this
 * class handles login redirection, marking the message read and leaving the page. onCreate builds
 * the presenter and may send the user to login and finish; onPostCreate then marks the message
 * read only if the page is not finishing. Back presses go through exitPage, which stops voice
 * playback and, when the target task is not running, opens the main or login page before
 * finishing.
 */
package com.cybezo.workbench.message;

import android.os.Bundle;

import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.message.presenter.MessagePresenter;
import com.cybezo.workbench.message.view.IMessageView;
import com.gauss.SpeexManager;

public abstract class BaseMessageDetailActivity extends BaseActionBarActivity implements IMessageView {
    private MessagePresenter presenter;


    protected void markAsRead(Message message) {
        // A message with no unread count needs no call to the presenter.
        if (message == null || message.getUnread_count() <= 0) {
            return;
        }
        presenter.markAsRead(message);
    }

    protected abstract Message getMessage();

    @Override
    public void onMessageAdded(IMessageBean messageBean) {

    }

    @Override
    public void onMessageChanged(IMessageBean bean) {

    }

    protected void exitPage() {
        SpeexManager.getInstance().stop();
        // If the target task is running, finishing returns to it; otherwise the main page (when
        // logged in) or the login page is started first.
        if (AppStateManager.isTargetTaskRunning(this)) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            if (NetworkManager.getInstance(this).isLoggedIn(this)) {
                CybezoRedirector.startMainPage(this);
            } else {
                CybezoRedirector.toLoginPage(this);
            }
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MessagePresenter(this, this);
        // && binds tighter than ||: redirect when the network layer reports no login, or when the
        // target task is not running and the stored settings show no logged-in user.
        if (!NetworkManager.getInstance(this).isLoggedIn(this)
                || !AppStateManager.isTargetTaskRunning(this) && !SettingProvider.isUserLoggedIn(this)) {
            CybezoRedirector.toLoginPage(this);
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Message message = getMessage();
        // A page sent to login (and finishing) marks nothing: there is no token to do it with.
        if (!isFinishing() && message != null && message.getUnReadCount() > 0) {
            markAsRead(message);
        }
    }
}
