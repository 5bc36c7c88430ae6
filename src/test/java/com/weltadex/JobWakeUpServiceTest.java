/*
 * Tests the wake-up job service under Robolectric. runJob starts the service, calls onStartJob
 * directly and polls the shadow until the job reports itself finished, because the job's work
 * continues after onStartJob returns. After a run, the tests check which services were started and
 * which jobs the JobScheduler holds. The job must start the push service only when no running
 * process carries the push service's name, and must put itself back on the schedule as a persisted
 * job.
 */
package com.weltadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JobWakeUpServiceTest {

	private JobWakeUpService runJob() throws InterruptedException {
		// Clears services started earlier, such as the one started when the app launches, so
		// getNextStartedService afterwards sees only what the job started.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		JobWakeUpService service = Robolectric.setupService(JobWakeUpService.class);
		// true means the job keeps working after onStartJob returns and reports completion later
		// through jobFinished.
		assertTrue(service.onStartJob(null));
		// Up to 100 tries of 20 ms, about two seconds, before the assertion below fails.
		for (int i = 0; i < 100 && !shadowOf(service).getIsJobFinished(); i++) {
			Thread.sleep(20);
		}
		assertTrue(shadowOf(service).getIsJobFinished());
		return service;
	}

	@Test
	public void restartsThePushServiceWhenItsProcessIsGoneAndReschedules() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		runJob();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.xiaomi.push.service.XMPushService", started.getComponent().getClassName());
		JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		assertEquals(1, scheduler.getAllPendingJobs().size());
		assertEquals(JobWakeUpService.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());
		assertTrue(scheduler.getAllPendingJobs().get(0).isPersisted());
	}

	@Test
	public void leavesARunningPushServiceAlone() throws Exception {
		ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
		// A running process with this name counts as the push service being alive, so the job must
		// start nothing.
		proc.processName = "com.keeper.keeperlive:bell_pushservice";
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(proc));
		runJob();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void theAppStartsTheServiceWhichSchedulesTheJob() {
		// Nothing clears the started services in this test, so the first one recorded is the
		// service the application started at launch.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(JobWakeUpService.class.getName(), started.getComponent().getClassName());
		JobWakeUpService service = Robolectric.setupService(JobWakeUpService.class);
		// START_STICKY asks the system to recreate the service if it is killed.
		assertEquals(android.app.Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
		JobScheduler scheduler = (JobScheduler) service.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		assertFalse(scheduler.getAllPendingJobs().isEmpty());
	}
}
