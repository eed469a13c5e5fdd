/*
 * Hosts the login screen as a fragment, tagged "login_fragment". isHybridLogin picks the hybrid or
 * the standard login fragment. A network error reporting an expired enterprise opens a dialog that
 * cannot be cancelled; any other error goes to the base class. The back key is offered to the
 * fragment first. On a fresh start, an error passed in the intent is shown as that dialog or as a
 * toast.
 */
package com.cybezo.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.login.product.CybezoLoginFragment;
import com.cybezo.login.product.HybridLoginFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.network.NetworkException;

public class UserLoginActivity extends BaseActivity {


    @Override
    public boolean handleException(NetworkException e) {
        if (e.getExceptionType() == NetworkException.NetExcep.enterprise_expired) {
            showEnterpriseExpiredDialog(e);
            return true;
        } else {
            return super.handleException(e);
        }
    }

    protected void showEnterpriseExpiredDialog(NetworkException e) {
        // The dialog cannot be cancelled, so only its OK button closes it.
        DialogBuilder.builder().setTitle(getString(R.string.tips))
                .setPositiveText(getString(R.string.ok))
                .setContent(new DialogContent.TextTips(getContext()).setText(e.getMessage()))
                .setCancelable(false).build().show(getBaseActivity().getSupportFragmentManager(), "EnterpirseExpired");
    }

    protected BaseFragment createLoginFragment() {
        return CustomizedInfo.isHybridLogin() ? new HybridLoginFragment() : new CybezoLoginFragment();
    }

    @Override
    public void onBackPressed() {
        // The tag must match the one used when the fragment is added in onCreate.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("login_fragment");
        // Default back handling runs only when no BaseFragment is found or the fragment did not
        // consume the key.
        if (fragment == null || !(fragment instanceof BaseFragment) || !((BaseFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, createLoginFragment(), "login_fragment").commit();
        // The error that ended the last session (logout's "exception" extra) is shown once.
        NetworkException exception = (NetworkException) getIntent().getSerializableExtra("exception");
        // A null savedInstanceState means the activity is new, so a recreated activity, e.g. after
        // rotation, does not show the error again.
        if (savedInstanceState == null && exception != null) {
            if (exception.getExceptionType() == NetworkException.NetExcep.enterprise_expired) {
                showEnterpriseExpiredDialog(exception);
            } else {
                showToast(exception.getMessage());
            }
        }
    }
}
