/*
 * Keeps a chain of background wake-ups going. Each start command and each job run schedules a new
 * persisted job due 2 to 3 seconds later, and each job run also sets a 2-second repeating wake-up
 * alarm that starts this service again. When a job runs, a worker thread checks whether the named
 * process is running and starts the XMPushService component if it is not. The thread then renews
 * the job and alarm and reports the job finished.
 */
package com.weltadex;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.sylato.util.ProcessUtil;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobWakeUpService extends JobService {
    private JobScheduler jobScheduler;

    /**
     * Schedules the next job and points a repeating RTC_WAKEUP alarm at onStartCommand of this
     * class; the alarm starts now and fires every 2000 ms.
     */
    private void scheduleRepeatingAlarm() {
        ComponentName serviceName=new ComponentName(this,JobWakeUpService.class);
        JobScheduler jobScheduler=(JobScheduler)getSystemService(JOB_SCHEDULER_SERVICE);

        // The job id is the current time in whole seconds, e.g. 5,999 ms gives 5, so jobs
        // scheduled within the same second share an id and the later one replaces the earlier.
        final int autoincId = (int)(System.currentTimeMillis()/1000)% Integer.MAX_VALUE;
        // The JobService ID.
        JobInfo.Builder builder = new JobInfo.Builder(autoincId,
                new ComponentName(this, JobWakeUpService.class));


        builder.setMinimumLatency(2000);
        builder.setOverrideDeadline(3000);
        builder.setPersisted(true);

        JobInfo info=builder.build();
        JobScheduler shed=(JobScheduler)getSystemService(JOB_SCHEDULER_SERVICE);
        shed.schedule(info);


        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with the same intent and FLAG_UPDATE_CURRENT yields the same
        // PendingIntent each time, so setRepeating replaces the earlier alarm instead of adding
        // another.
        PendingIntent pi = PendingIntent.getService(this, 0, new Intent(this, JobWakeUpService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        long interval=1*2*1000;
        am.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),interval,pi);
    }


    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        long SystemTime1 =  SystemClock.currentThreadTimeMillis();
        try {
            final int autoincId = (int)(System.currentTimeMillis()/1000)% Integer.MAX_VALUE;
            // The JobService ID.
            JobInfo.Builder builder = new JobInfo.Builder(autoincId,
                    new ComponentName(this, JobWakeUpService.class));


            builder.setMinimumLatency(2000);
            builder.setOverrideDeadline(3000);
            builder.setPersisted(true);
            jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            JobInfo jobInfo = builder.build();
            jobScheduler.schedule(jobInfo);
        }catch (Exception e) {

        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        try {
            // The work runs on a new thread, which is why onStartJob returns true and the thread
            // itself calls jobFinished.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!ProcessUtil.isServiceRunning(JobWakeUpService.this, "com.keeper.keeperlive:bell_pushservice")) {

                        try {//重启xmpushservice
                            Intent intenttt = new Intent();
                            intenttt.setComponent(new ComponentName(JobWakeUpService.this, "com.xiaomi.push.service.XMPushService"));
                            // From API 26, a service started while the app may be in the
                            // background must be started as a foreground service.
                            if (Build.VERSION.SDK_INT < 26) {
                                startService(intenttt);
                            } else {
                                startForegroundService(intenttt);
                            }
                        } catch (Exception e) {

                        }
                    }

                    //这里就是执行的任务
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            // The job and alarm are renewed before jobFinished, which passes false
                            // so the system does not reschedule this run itself.
                            scheduleRepeatingAlarm();
                        } catch (Exception e) {

                        }
                    }

                    //记得完成任务后告诉系统
                    jobFinished(params, false);
                }
            }).start();
        }catch (Exception e) {

        }
        return true;//需要另起一个线程来处理任务就返回true，不需要则返回false。
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        // A job stopped by the system is not retried; the next run depends on the job and alarm
        // already scheduled.
        return false;//返回false代表不重新执行
    }
}
