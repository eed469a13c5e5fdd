/*
 * Tracks whether the app is in the foreground by registering itself as the application's activity
 * lifecycle callback and passing create, destroy, pause and resume events on to registered
 * listeners. init must run once with a Builder before getInstance or any static helper that reads
 * the instance, or getInstance throws. A resume sets foreground, and it also fires onForeground
 * when foreground was false before. A pause posts a delayed runnable that a resume within 500 ms
 * cancels. The static helpers ask ActivityManager about the app's tasks and about processes of
 * this package.
 */
package com.cybezo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppStateManager implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = AppStateManager.class.getName();
    /**
     * Shared instance, set by the first init call and never reset here; later init calls only
     * replace targetActivity.
     */
    private static AppStateManager instance;
    /**
     * foreground starts false, so the first resume after init fires onForeground; paused follows
     * the latest pause or resume event.
     */
    boolean foreground = false, paused = true;
    /**
     * The no-argument Handler binds to the looper of the thread that runs the first init, and the
     * delayed runnable is posted there.
     */
    private Handler handler = new Handler();
    /**
     * The runnable posted by the most recent pause, kept so that a later pause or resume can
     * remove it before it runs.
     */
    private Runnable hideRunnable;
    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners from inside a
     * callback without a ConcurrentModificationException.
     */
    final CopyOnWriteArrayList<OnStateChangeListener> listeners = new CopyOnWriteArrayList<OnStateChangeListener>();
    /**
     * Class expected at the base of the app's main task; it stays null unless the Builder had
     * setMainActivity called on it.
     */
    private Class<? extends Activity> targetActivity;

    /**
     * Throws IllegalStateException until init has run at least once.
     */
    public static AppStateManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    "Foreground is not initialised - invoke "
                            + "at least once with parameterised init/get");
        }
        return instance;

    }

    /**
     * Only the first call creates the instance and registers it, so the callbacks are never
     * registered twice. Every call overwrites targetActivity with the builder's value, even when
     * that value is null.
     */
    public static AppStateManager init(Builder builder) {
        if (instance == null) {
            instance = new AppStateManager();
            builder.application.registerActivityLifecycleCallbacks(instance);
        }
        instance.targetActivity = builder.targetActivity;
        return instance;
    }

    /**
     * True only when the app's first task has this activity on top and the target activity at its
     * base. With no target set, equals(null) fails and the result is false. On M and later it
     * reads the first AppTask; on older versions it asks getRunningTasks for one task. It calls
     * getInstance, so it throws before init.
     */
    @SuppressWarnings("deprecation")
    public static boolean isTopOfTask(Activity activity) {
        ActivityManager manager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<ActivityManager.AppTask> appTasks = manager.getAppTasks();
            if (appTasks != null) {
                ActivityManager.AppTask task = appTasks.get(0);
                if (task != null) {
                    ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                    if (info != null && info.topActivity != null && info.baseActivity != null
                            && info.topActivity.getClassName().equals(activity.getClass().getName())
                            && info.baseActivity.getClassName().equals(getInstance().getBaseActivityName())) {
                        result = true;
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
            if (list != null) {
                ActivityManager.RunningTaskInfo taskInfo = list.get(0);
                if (taskInfo != null && taskInfo.topActivity != null && taskInfo.baseActivity != null
                        && taskInfo.topActivity.getClassName().equals(activity.getClass().getName())
                        && taskInfo.baseActivity.getClassName().equals(getInstance().getBaseActivityName())) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Always uses getRunningTasks(1) and compares that task's base activity class name with pkg,
     * so pkg must hold a fully qualified class name.
     */
    public static boolean isRootActivityClass(Activity activity, String pkg) {
        ActivityManager manager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        boolean result = false;
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
        if (list != null) {
            ActivityManager.RunningTaskInfo taskInfo = list.get(0);
            if (taskInfo != null && taskInfo.baseActivity != null
                    && taskInfo.baseActivity.getClassName().equals(pkg)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Passes context.getClass(), so a match is only possible when the context is itself the
     * Activity; an application context's class does not match a top activity.
     */
    @SuppressWarnings("deprecation")
    public static boolean isContextActivityOnTop(Context context) {
        return isActivityOnTop(context, context.getClass());
    }

    /**
     * Returns false at once while foreground is false, without querying ActivityManager. Otherwise
     * it compares the first task's top activity with activity.getName(); any null along the way
     * leaves the result false.
     */
    @SuppressWarnings("deprecation")
    public static boolean isActivityOnTop(Context context, Class activity) {
        if (getInstance().isBackground()) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        boolean result = false;
        ActivityManager.RunningTaskInfo taskInfo = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<ActivityManager.AppTask> appTasks = manager.getAppTasks();
            ComponentName componentName = null;
            if (appTasks != null) {
                ActivityManager.AppTask task = appTasks.get(0);
                if (task != null) {
                    ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                    if (info != null) {
                        componentName = info.topActivity;
                    }
                }
            }
            if (componentName != null) {
                result = componentName.getClassName()
                        .equals(activity.getName());
            }
        } else {
            List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
            if (list != null) {
                taskInfo = list.get(0);

                if (taskInfo != null) {
                    ComponentName componentName = taskInfo.topActivity;
                    if (componentName != null) {
                        result = componentName.getClassName()
                                .equals(activity.getName());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Matches processes named packageName:processName, the name Android gives a component declared
     * with a private process. For example, package com.example.app and processName push give
     * com.example.app:push. The main process, named just packageName, does not match.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager
                .getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningProcess : runningProcesses) {
                if (runningProcess.processName.equals(context
                        .getPackageName() + ":" + processName)) {
                    AppDebug.info(processName, "=================>>>>>>>>" + processName + " is running");
                    return true;
                }
            }
        }
        AppDebug.info(processName, "=================>>>>>>>>" + processName + " is not running");
        return false;
    }

    /**
     * A null or finishing activity is never alive. From API 17 a destroyed activity is also
     * excluded; older versions have no isDestroyed and rely on isFinishing alone.
     */
    public static boolean isActivityAlive(Activity activity) {
        boolean result = false;
        boolean exists = false;
        if (activity != null && !activity.isFinishing()) {
            exists = true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (exists && !activity.isDestroyed()) {
                result = true;
            }
        } else if (exists) {
            result = true;
        }
        return result;
    }

    /**
     * False when no main activity was set; otherwise it checks whether any task has that class at
     * its base.
     */
    public static boolean isTargetTaskRunning(Context context) {
        Class<? extends Activity> target = getInstance().targetActivity;
        return target != null && isTaskRunning(context, target);
    }

    /**
     * Looks for a task whose base, not top, activity is the given class, and ignores the
     * foreground flag. On M and later it scans every AppTask of this app; on older versions it
     * scans up to 10 running tasks, so a task past the tenth is not found.
     */
    @SuppressWarnings("deprecation")
    public static boolean isTaskRunning(Context context, Class<? extends Activity> activity) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<ActivityManager.AppTask> appTasks = manager.getAppTasks();
            if (appTasks != null) {
                for (ActivityManager.AppTask task : appTasks) {
                    if (task != null) {
                        ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                        if (info != null && info.baseActivity != null && info.baseActivity
                                .getClassName().equals(activity.getName())) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(10);
            ActivityManager.RunningTaskInfo taskInfo = null;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    taskInfo = list.get(i);
                    if (taskInfo != null) {
                        if (taskInfo.baseActivity != null) {
                            ComponentName componentName = taskInfo.baseActivity;
                            if (componentName != null) {
                                // result is overwritten on each task, so the break below is what
                                // keeps a match from being reset to false by a later task.
                                result = componentName.getClassName()
                                        .equals(activity.getName());
                                if (result) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Uses the same packageName:processName matching as isProcessRunning. It kills only the first
     * match and then returns true. Android lets Process.killProcess end only processes that run
     * under the app's own uid.
     */
    public static boolean killProcess(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager
                .getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningProcess : runningProcesses) {
                if (runningProcess.processName.equals(context
                        .getPackageName() + ":" + processName)) {
                    AppDebug.info(processName, "=================>>>>>>>>kill " + processName);
                    android.os.Process.killProcess(runningProcess.pid);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null without a target, and callers compare it with equals, so a missing target never
     * matches.
     */
    private String getBaseActivityName() {
        if (targetActivity != null) {
            return targetActivity.getName();
        }
        return null;
    }

    /**
     * The contains check relies on equals and keeps each listener registered at most once.
     */
    public void addStateListener(OnStateChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStateListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    public boolean isBackground() {
        return !foreground;
    }

    /**
     * Each listener gets the event in turn; an exception from one is logged and the remaining
     * listeners still run. The other forwarding loops below follow the same pattern.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppDebug.debug(TAG, "one activity be created : " + activity.getClass().getName());
        for (final OnStateChangeListener n : listeners) {
            try {
                n.onActivityCreated(activity);
            } catch (Exception e) {
                AppDebug.debug(TAG, "OnStateChangeListener threw exception!", e);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppDebug.debug(TAG, "one activity be destoryed : " + activity.getClass().getName());
        for (final OnStateChangeListener n : listeners) {
            try {
                n.onActivityDestroyed(activity);
            } catch (Exception e) {
                AppDebug.debug(TAG, "OnStateChangeListener threw exception!", e);
            }
        }
    }

    /**
     * Listeners are told about the pause first, then the delayed runnable is rescheduled.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        for (final OnStateChangeListener n : listeners) {
            try {
                n.onActivityPaused(activity);
            } catch (Exception e) {
                AppDebug.debug(TAG, "OnStateChangeListener threw exception!", e);
            }
        }

        // Removing the earlier runnable first keeps at most one pending, so a second pause within
        // 500 ms restarts the wait instead of adding another run.
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
        // background state is checked after a short delay, so switching between activities does not count
        handler.postDelayed(hideRunnable = new AppStateManager$1(this), 500);

    }

    /**
     * Listeners get onActivityResumed before any onForeground. When one activity replaces another,
     * the pause and the following resume land within 500 ms, so the pending runnable is removed
     * before it can run and foreground stays true.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        for (final OnStateChangeListener n : listeners) {
            try {
                n.onActivityResumed(activity);
            } catch (Exception e) {
                AppDebug.debug(TAG, "OnStateChangeListener threw exception!", e);
            }
        }
        // Read before foreground is set, so onForeground fires only when this resume changes
        // foreground from false to true.
        boolean wasBackground = !foreground;
        foreground = true;
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
        if (wasBackground) {
            AppDebug.debug(TAG, "went foreground");
            for (final OnStateChangeListener n : listeners) {
                try {
                    n.onForeground(activity);
                } catch (Exception e) {
                    AppDebug.debug(TAG, "OnStateChangeListener threw exception!", e);
                }
            }
        } else {
            AppDebug.debug(TAG, "still foreground");
        }
    }


    /**
     * Save, start and stop events are ignored; foreground state here depends only on pause and
     * resume.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * What init needs: the application whose activities are tracked, and the activity class whose
     * task counts as the app's main task.
     */
    public static class Builder {
        /**
         * Required; its registerActivityLifecycleCallbacks is called only on the first init.
         */
        final Application application;
        Class<? extends Activity> targetActivity;

        public Builder(Application application) {
            this.application = application;
        }

        /**
         * Returns this for chaining. If this is skipped, the target stays null, and isTopOfTask
         * and isTargetTaskRunning then always return false.
         */
        public Builder setMainActivity(Class<? extends Activity> mainActivity) {
            this.targetActivity = mainActivity;
            return this;
        }
    }

    /**
     * Receives the events forwarded by the lifecycle methods above; a callback that throws is
     * logged and does not stop delivery to the other listeners.
     */
    public interface OnStateChangeListener {
        void onActivityCreated(Activity activity);

        void onActivityDestroyed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityResumed(Activity activity);

        /**
         * The first resume after the app was in the background.
         */
        void onForeground(Activity activity);
    }

    /**
     * Does nothing on every event; subclasses override the ones they need.
     */
    public static class SimpleStateChangeListener implements OnStateChangeListener {
        @Override
        public void onActivityCreated(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onForeground(Activity activity) {
        }
    }
}
