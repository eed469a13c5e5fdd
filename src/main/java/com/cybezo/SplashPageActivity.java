/*
 * Runs the app's launch screen: one second after creation it asks for system permissions, and only
 * a successful result continues the launch. On first launch it shows a four-page swipe-through
 * guide whose last page offers a start button, or a leftward swipe, that leads to login. On later
 * launches it routes by login state: to an entry screen, to the main screen, or, after a version
 * change, through a background user-info fetch that then goes to the main screen. The views are
 * looked up in onCreate and must exist before continueLaunch or setupPager run.
 */
package com.cybezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.mingyuan.R;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkManager;
import com.cybezo.router.RouterManager;
import com.cybezo.splash.SplashFragment;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.optiondialog.OptionSystemConfig;
import com.cybezo.widget.view.CybezoFragmentPagerAdapter;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

import java.util.ArrayList;
import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

public class SplashPageActivity extends BaseActivity {

    ViewPager pager;
    View pointerArea;
    View startButton;
    /**
     * Page indicator images in page order; selectIndicator indexes them by pager position, so
     * their count must match the adapter's four pages.
     */
    private ImageView[] splashImages = null;

    private View operateArea;


    /**
     * Disables the indicator at index and enables every other one; with index 2, entries 0, 1 and
     * 3 are enabled and entry 2 is disabled.
     */
    private void selectIndicator(int index) {
        for (int i = 0; i < splashImages.length; i++) {
            if (i == index) {
                splashImages[i].setEnabled(false);
            } else {
                splashImages[i].setEnabled(true);
            }
        }
    }

    /**
     * When RouterManager reports a running router, no redirect happens here; otherwise the main
     * screen is opened with the launch intent and a slide animation. In both cases the activity
     * finishes.
     */
    final void redirectAndFinish() {
        if (!RouterManager.notifyRouterIfRunning(this)) {
            CybezoRedirector.redirectToMain((BasePageInterface) this, getIntent());
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        supportFinishAfterTransition();
    }

    /**
     * Clearing the first-launch flag makes later launches skip the guide and take the login-state
     * branch of continueLaunch.
     */
    final void goToLogin() {
        CybezoRedirector.redirectToLogin((Activity) this, getIntent());
        SettingProvider.setFirstLaunch(this, false);
        supportFinishAfterTransition();
    }

    /**
     * X position of the last ACTION_DOWN seen on the last guide page; ACTION_UP reads it to
     * measure the swipe.
     */
    private float touchDownX = 0f;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Only the last guide page (index 3) is watched, and pager is null if onCreate finished
        // early. A release more than 200 pixels left of the press, e.g. down at 600 and up at 350
        // (offset -250), goes to login and consumes the event so the pager never sees it; an
        // offset of -200 or more passes through.
        if (pager != null && pager.getCurrentItem() == 3) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    float offest = ev.getX() - touchDownX;
                    if (offest < -200) {
                        AppDebug.debug(logTag(), "=======================>>>> goto login");
                        goToLogin();
                        return true;
                    }
                    break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * If permissions are refused, nothing further is started here and the splash layout stays on
     * screen.
     */
    protected void checkPermissionsDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemPermissionHelper.requestPermissions(SplashPageActivity.this, new SystemPermissionHelper.RequestResultListener() {
                    @Override
                    public void onResult(boolean successful) {
                        if (successful)
                            continueLaunch();
                    }
                });
            }
        }, 1000);

    }

    /**
     * The logged-in branch needs the network manager's login state plus either the stored
     * logged-in flag or a running target task; anything else goes to the entry screen.
     */
    protected void continueLaunch() {
        CybezoApplication.getInstance().startOnlineServices();
        LoadingBuilder.dismiss(getSupportFragmentManager());
        if (SettingProvider.isFirstLaunch(this)) {//首次启动
            // Guide mode shows the pager, operate area and dots, while the start button stays
            // hidden until page 3 is selected.
            setupPager();
            pager.setVisibility(View.VISIBLE);
            operateArea.setVisibility(View.VISIBLE);
            pointerArea.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);

            // onPageSelected does not fire for the initial page, so the first indicator is
            // selected here.
            selectIndicator(0);
        } else {
            //检查是否是未登陆
            NetworkManager manager = NetworkManager.getInstance((Context) this);
            if (manager.isLoggedIn((Context) this) && (SettingProvider.isUserLoggedIn(this) || AppStateManager.isTargetTaskRunning((Context) this))) {
                try {
                    // When the stored version differs from the installed versionName, the redirect
                    // waits for ContactsListLoader to finish. If the package lookup fails, the
                    // trace is printed and the activity stays open with no redirect.
                    String version = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
                    if (SettingProvider.isVersionChanged(this, version)) {
                        TaskBuilder.getInstance().execute(new ContactsListLoader(this));
                    } else {
                        redirectAndFinish();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                CybezoRedirector.redirectToEntry(this, getIntent(), true);
                supportFinishAfterTransition();
            }

        }
    }

    /**
     * Background task run through TaskBuilder; it keeps a strong reference to the activity until
     * it completes.
     */
    static class ContactsListLoader extends BaseProcessable {
        final SplashPageActivity activity;

        ContactsListLoader(SplashPageActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object doInBackground(ProcessParam param) {
            UserInfo userInfo = NetworkManager.getInstance((Context) activity).fetchUserInfo(activity);
            if (userInfo != null) {
                SettingProvider.saveUserInfo(activity, userInfo);
                MessageUnReadManager.getInstance().setUnreadCount(userInfo.getUnread_message_count());
            }
            // Set even when the fetch returned null, so launch proceeds without fresh user data.
            CybezoConfiguration.userInfoLoaded = true;
            // onSuccess ignores the result.
            return true;
        }

        @Override
        protected void onSuccess(ProcessParam param, Object result) {
            // A finishing activity gets no redirect; otherwise redirectAndFinish runs on the UI
            // thread, at once if already there.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.redirectAndFinish();
                    }
                });
            }
        }
    }

    /**
     * Keeps the indicators, dots and start button in step with the selected page.
     */
    public void setupPager() {
        MyPageAdapter adapter = new MyPageAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
                // The last page swaps the dots for the start button, matching the page on which
                // dispatchTouchEvent watches for a swipe to login.
                if (position == 3) {
                    pointerArea.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    pointerArea.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                }
                // Pages are found by the tag built from the pager id and position; only a
                // SplashFragment loads its image when selected.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                        CybezoFragmentPagerAdapter.makeFragmentName(pager.getId(), position));
                if (fragment instanceof SplashFragment) {
                    ((SplashFragment) fragment).loadImage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The first page gets no onPageSelected call, so its image is requested after 200 ms; if
        // its fragment is not yet added, the lookup returns null and nothing loads.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                        CybezoFragmentPagerAdapter.makeFragmentName(pager.getId(), 0));
                if (fragment instanceof SplashFragment) {
                    ((SplashFragment) fragment).loadImage();
                }
            }
        }, 200);

    }

    public String logTag() {
        // Yields "class " followed by the fully qualified class name.
        return SplashPageActivity.class.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher start into a task that already has other activities finishes this instance at
        // once, before any layout or permission request.
        if (!isTaskRoot() && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            finish();
            return;
        }
        setContentView(R.layout.splaspageh_v2);

        pager = (ViewPager) findViewById(R.id.pager);
        operateArea = findViewById(R.id.operate_area);
        pointerArea = findViewById(R.id.lin_pointer);
        startButton = findViewById(R.id.start_button);

        OptionSystemConfig config = new OptionSystemConfig(getBaseActivity());
        // With a translucent navigation bar the operate area gets a 40 dp bottom margin, applied
        // only when its layout params are FrameLayout params.
        if (config.isNavigationBarTranslucent()) {
            final ViewGroup.LayoutParams layoutParams = operateArea.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).bottomMargin = SystemHelper.dpToPx(getContext(), 40);
                operateArea.requestLayout();
            }
        }

        // Order must match the adapter's page order, since selectIndicator uses pager positions as
        // indexes.
        splashImages = new ImageView[]{(ImageView) findViewById(R.id.splash_1), (ImageView) findViewById(R.id.splash_2), (ImageView) findViewById(R.id.splash_3), (ImageView) findViewById(R.id.splash_4)};
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLogin();
            }
        });

        // The rest of the launch flow continues only through the permission callback.
        checkPermissionsDelayed();
    }

    /**
     * Titles and icon ids are parallel lists indexed by page position; getCount follows titles, so
     * both lists must keep equal length.
     */
    static class MyPageAdapter extends CybezoFragmentPagerAdapter {
        List<String> titles = new ArrayList<String>();
        List<Integer> iconIds = new ArrayList<Integer>();
        final SplashPageActivity activity;

        public MyPageAdapter(SplashPageActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
            titles.add(activity.getString(R.string.splash_work_simple));
            titles.add(activity.getString(R.string.splash_check_files));
            titles.add(activity.getString(R.string.splash_opt_message));
            titles.add(activity.getString(R.string.splash_mobile_work));

            iconIds.add(R.drawable.splash_1);
            iconIds.add(R.drawable.splash_2);
            iconIds.add(R.drawable.splash_3);
            iconIds.add(R.drawable.splash_4);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment per call; the third argument is true only for position 3, the page on
            // which the activity shows the start button.
            SplashFragment f = new SplashFragment();
            Bundle b = SplashFragment.newArguments(titles.get(position),
                    iconIds.get(position),
                    position == 3);
            f.setArguments(b);
            return f;
        }

        @Override
        public int getCount() {
            return titles.size();
        }
    }

}
