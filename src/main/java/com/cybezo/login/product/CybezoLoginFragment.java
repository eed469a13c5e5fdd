package com.cybezo.login.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cybezo.CybezoRedirector;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.login.EnvSelectActivity;
import com.cybezo.login.autocompletetext.UserNameAutoCompleteEditText;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.router.RouterManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * The app's own login form: account (offered from the names saved on this device), password and
 * the log-in button. A login the server accepts is saved and the app goes on to the main screen
 * (or the demo guide); a refused one shows its message and the form stays. A long press on the
 * title opens the server environment screen.
 */
public class CybezoLoginFragment extends BaseFragment {
    private UserNameAutoCompleteEditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, null);
        accountEdit = (UserNameAutoCompleteEditText) view.findViewById(R.id.login_account);
        passwordEdit = (EditText) view.findViewById(R.id.login_password);
        // The login of the last successful login, as the web login page is prefilled.
        String login = SettingProvider.getString(getContext(), "login");
        if (login != null && savedInstanceState == null) {
            accountEdit.setText(login);
        }
        view.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        view.findViewById(R.id.login_title).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(getContext(), EnvSelectActivity.class));
                return true;
            }
        });
        return view;
    }

    void login() {
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (account.isEmpty()) {
            handleException(new NetworkException(NetworkException.NetExcep.user_email_not_empty));
        } else if (password.isEmpty()) {
            handleException(new NetworkException(NetworkException.NetExcep.user_password_not_empty));
        } else {
            LoadingBuilder.builder().setMessage(getString(R.string.logging_in)).build().show(getSupportFragmentManager());
            TaskBuilder.getInstance().execute(new LoginTask(this, account, password));
        }
    }

    /**
     * Keeps the accepted login as the web login does, then leaves the login screen for the main
     * screen (or the demo guide).
     */
    void onLoggedIn(String account, DataTypes.LoginResponse response) {
        Context context = getContext();
        LoadingBuilder.dismiss(getSupportFragmentManager());
        NetworkManager.getInstance(context).saveLogin(response.auth_token, response.refresh_token, response.user);
        MessageUnReadManager.getInstance().setUnreadCount(response.user.getUnread_message_count());
        SettingProvider.putString(context, "login", account);
        BaseActivity activity = getBaseActivity();
        // A link that waits for the login (an open RouterActivity) opens instead of the main screen.
        if (!RouterManager.notifyRouterIfRunning(activity)) {
            CybezoRedirector.redirectAfterLogin(activity, activity.getIntent());
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        activity.supportFinishAfterTransition();
    }

    void onLoginFailed(Exception e) {
        LoadingBuilder.dismiss(getSupportFragmentManager());
        handleException(e instanceof NetworkException ? (NetworkException) e : new NetworkException(NetworkException.NetExcep.unknown));
    }

    static class LoginTask extends BaseProcessable<DataTypes.LoginResponse> {
        final CybezoLoginFragment fragment;
        final Context context;
        final String account;
        final String password;

        LoginTask(CybezoLoginFragment fragment, String account, String password) {
            this.fragment = fragment;
            this.context = fragment.getContext().getApplicationContext();
            this.account = account;
            this.password = password;
        }

        @Override
        protected DataTypes.LoginResponse doInBackground(ProcessParam param) throws Exception {
            return NetworkManager.getInstance(context).login(account, password);
        }

        @Override
        protected void onSuccess(ProcessParam param, DataTypes.LoginResponse response) {
            if (!fragment.isPageClosed()) {
                fragment.onLoggedIn(account, response);
            }
        }

        @Override
        protected void onError(Exception e) {
            if (!fragment.isPageClosed()) {
                fragment.onLoginFailed(e);
            }
        }
    }
}
