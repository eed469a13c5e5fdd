/*
 * Schedules two JobScheduler jobs for JobKeepService under fixed ids: a keep-alive job and a
 * persisted sync job. Each call first cancels the job with the same id, so rescheduling replaces
 * that job instead of adding a second one.
 */
package com.cybezo.tools;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.cybezo.utils.SystemHelper;

public class JobKeep {

    static final String TAG = JobKeep.class.getSimpleName();

    public static void scheduleKeepAlive(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return;
        }
        jobScheduler.cancel(10034);
        JobInfo.Builder jbBuilder = new JobInfo.Builder(10034,
                new ComponentName(context.getPackageName(), JobKeepService.class.getName()));
        // The interval is 10 seconds when SystemHelper asks for a fast keep-alive, and 5 minutes
        // otherwise.
        long mils = SystemHelper.needFastKeepAlive(context) ? 10000 : 5 * 60 * 1000;
        // From API 24 the job runs once after that delay; earlier versions repeat it periodically.
        if (Build.VERSION.SDK_INT >= 24) {
            jbBuilder.setMinimumLatency(mils);
        } else {
            jbBuilder.setPeriodic(mils);
        }

        jobScheduler.schedule(jbBuilder.build());
    }

    public static void scheduleSyncJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return;
        }
        jobScheduler.cancel(10035);
        JobInfo.Builder jbBuilder = new JobInfo.Builder(10035,
                new ComponentName(context.getPackageName(), JobKeepService.class.getName()));
        // The job runs once after at least 5 seconds, and persisting it keeps it across a device
        // reboot.
        jbBuilder.setMinimumLatency(5000);
        jbBuilder.setPersisted(true);
        jobScheduler.schedule(jbBuilder.build());
    }

}
