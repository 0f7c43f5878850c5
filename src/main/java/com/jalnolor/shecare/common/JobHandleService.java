/*
 * Keeps a background job scheduled that starts CoreService each time it runs while the screen is
 * off. getJobInfo describes the job. The service schedules it when started as a plain service, and
 * again whenever the system stops the job. Each schedule uses job id 0, so scheduling again
 * replaces the pending job instead of adding a second one.
 */
package com.jalnolor.shecare.common;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.jalnolor.shecare.log.Logger;

@SuppressLint("NewApi")
public class JobHandleService extends JobService {

    private int jobId = 0;

    public static JobInfo getJobInfo(Context ctx, int jobId) {
        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(ctx, JobHandleService.class));
        // From Android N on, the job runs once, with both minimum latency and deadline at 30 s,
        // because periodic jobs there have a 15-minute minimum interval. Older versions use a 30 s
        // period.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMinimumLatency(30000L);
            builder.setOverrideDeadline(30000L);
            // Backoff policy 0 is linear, so retries wait in 30 s steps.
            builder.setBackoffCriteria(30000L, 0);
        } else {
            builder.setPeriodic(30000L);
        }
        // Persisting the job across reboots requires the RECEIVE_BOOT_COMPLETED permission.
        builder.setPersisted(true);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        return builder.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scheduleJob(getJobInfo(this, jobId));
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        boolean screenOn = pm.isScreenOn();
        Logger.d("被定时任务唤醒  是否锁屏" + screenOn);
        // While the screen is on, the job returns without starting anything.
        if (screenOn) {
            return true;
        }
        Intent intent = new Intent(this, CoreService.class);
        try {
            // From O on, the start must go through startForegroundService, and the started service
            // must then call startForeground. Any failure is caught and only printed.
            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true tells the scheduler the work is still in progress.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // The job is rescheduled here, and returning true also asks the system to retry it.
        scheduleJob(getJobInfo(this, jobId));
        return true;
    }

    public void scheduleJob(JobInfo t) {
        JobScheduler tm = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        if (tm != null) {
            tm.schedule(t);
        }
    }
}
