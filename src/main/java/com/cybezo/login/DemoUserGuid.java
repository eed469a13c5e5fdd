/*
 * Shows a guide screen to a demo account holder: their login email with a highlighted note about
 * the demo period, plus a welcome title. Its single button records that the guide was seen, opens
 * the main page and closes the screen with a slide. Back and swipe-back are disabled, so that
 * button is the only way out.
 */
package com.cybezo.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.framework.BaseActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.utils.SettingProvider;

public class DemoUserGuid extends BaseActivity {
    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.demo_user_guid);
        String email = AppDataCache.getCurrentUser().getLogin();
        TextView emailView = (TextView) findViewById(R.id.guid_email);
        String link = getString(R.string.demo_can_use_for_24h);
        // The demo-period text is passed both as the part to highlight in gray and as the tail of
        // the full formatted message that follows the email.
        SpannableHelper.highlightPart(emailView, link, getString(R.string.demo_user_email_tips, email + link), ContextCompat.getColor(this, R.color.txt_gray));
        ((TextView) findViewById(R.id.title)).setText(R.string.welcome_to_demo);
        findViewById(R.id.demo_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting is saved before navigating, so the guide counts as seen once the
                // user has left through this button.
                SettingProvider.setDemoGuideShown(DemoUserGuid.this, true);
                CybezoRedirector.startMainPage((Context) DemoUserGuid.this);
                supportFinishAfterTransition();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Left empty so that the back key does nothing here.
     */
    @Override
    public void onBackPressed() {

    }
}
