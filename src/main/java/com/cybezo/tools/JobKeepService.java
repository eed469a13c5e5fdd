package com.cybezo.tools;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

/**
 * Runs the two jobs JobKeep schedules. Both make sure ToolsService runs; the keep-alive job
 * (10034) is one-shot from API 24 on, so it schedules itself again.
 */
@TargetApi(21)
public class JobKeepService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        startService(new Intent(this, ToolsService.class));
        if (params.getJobId() == 10034 && Build.VERSION.SDK_INT >= 24) {
            JobKeep.scheduleKeepAlive(this);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
