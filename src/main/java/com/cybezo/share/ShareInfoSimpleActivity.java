/*
 * Hosts a ShareInfoFragment for the share named in the "unique_name" extra, with no description
 * and the flag true. The fragment configures the action bar. finish opens the main page first when
 * MainActivity is not open, so leaving this screen still ends on the main page. Back presses go
 * through the same path.
 */
package com.cybezo.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.CybezoApplication;
import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;

public class ShareInfoSimpleActivity extends BaseActionBarActivity {

    @Override
    public boolean setupActionBar() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).initActionLayout(getActionLayoutManager());
        }
        return true;
    }
    @Override
    public void finish() {
        // The main-page check runs before super.finish, so the main page is started before this
        // activity closes.
        if (!CybezoApplication.getInstance().isActivityOpen(MainActivity.class)) {
            CybezoRedirector.startMainPage(this);
        }
        super.finish();
        CybezoAnimationUtils.slideOutToBottom(this);
    }

    @Override
    public void onBackPressed() {
        // Back presses go through finish, so they get the same main-page check and slide-out
        // animation.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        String uniqueName = getIntent().getStringExtra("unique_name");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ShareInfoFragment.newInstance(uniqueName,null, true)).commitNow();
    }
}
