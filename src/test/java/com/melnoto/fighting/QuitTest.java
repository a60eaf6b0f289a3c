/*
 * Drives the quit path under Robolectric. JniProxy.exitApp stores the engine's reminder data in
 * the "stamina_recover_time" preferences and schedules a repeating one-minute wake-up alarm. Each
 * alarm broadcast starts IxraviaService, which posts a notice only at set minutes after the exit.
 * The clock is fixed at EXIT in start() and moved forward by heartbeat(), so every expected time
 * is a whole number of minutes after EXIT. NativeEngine's static fields are what the engine
 * answers, so each test sets them before it calls into JniProxy.
 */
package com.melnoto.fighting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.ixravia.battle.JniProxy;
import com.ixravia.battle.service.IxraviaService;
import com.ixravia.battle.service.LogoActivity;
import com.melnoto.r.R;

import java.util.List;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class QuitTest {
	/** 2026-12-12 19:00:00 at UTC+8. */
	private static final long EXIT = 1797073200000L;
	private Context app;
	private AlarmManager alarms;

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The stored exit time and the alarm's first trigger both come from this clock, so the
		// tests can compare them with EXIT exactly.
		SystemClock.setCurrentTimeMillis(EXIT);
		Game.start();
		// Each test starts from the same engine answers: 30 stamina minutes, no server time and a
		// fixed world-boss string.
		NativeEngine.staminaRecover = 30;
		NativeEngine.serverTime = 0;
		NativeEngine.worldBossTime = " ;200000";
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("stamina_recover_time", 0);
	}

	@Test
	public void exitAppSavesTheRemindersAndSetsTheHeartbeat() {
		// The server is 90 seconds ahead of local time in seconds, and exitApp stores that
		// difference as local_time_delay.
		NativeEngine.serverTime = EXIT / 1000 + 90;
		JniProxy.exitApp(false);
		assertEquals(30, prefs().getInt("stamina_recover_time", 0));
		assertEquals(EXIT / 1000, prefs().getLong("exit_time", 0));
		assertEquals(90, prefs().getLong("local_time_delay", 0));
		assertEquals(" ;200000", prefs().getString("worldboss_time", null));
		assertEquals(app.getString(R.string.notice_tip1), prefs().getString("stamina_recover_notice", null));
		assertFalse(prefs().getBoolean("needReboot", false));
		// The heartbeat wakes the device and repeats every 60000 ms, starting at the exit instant
		// itself.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(60000L, alarm.getIntervalMs());
		assertEquals(EXIT, alarm.getTriggerAtMs());
		assertEquals("android.intent.action.ALARM_ACTION", shadowOf(alarm.operation).getSavedIntent().getAction());
		// exitApp also asks the engine to finish, once per call.
		assertEquals(1, NativeEngine.finishes);

		// Passing true marks the next service start to relaunch the game, which
		// markedRebootRelaunchesTheSplash follows up.
		JniProxy.exitApp(true);
		assertTrue(prefs().getBoolean("needReboot", false));
	}

	@Test
	public void backKeyReachesTheEngineAndReturningCancelsTheHeartbeat() {
		ActivityController<Anysdk> controller = Robolectric.buildActivity(Anysdk.class).setup();
		// The activity consumes Back by returning true and passes it to the engine's gameExit
		// once.
		assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, NativeEngine.gameExits);

		JniProxy.exitApp(false);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		// Coming back to the game through restart cancels the heartbeat that exitApp scheduled, so
		// no reminders run while the game is in front.
		controller.pause().stop().restart();
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	/** Sends the heartbeat at the given minutes after the exit, and returns the notice shown, or null. */
	private String heartbeat(ServiceController<IxraviaService> service, long minutes) {
		// Clears earlier notices so that only this beat's notice is returned. The receiver must
		// start IxraviaService, and startCommand then runs it, because Robolectric only records a
		// started service.
		SystemClock.setCurrentTimeMillis(EXIT + minutes * 60000);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		app.sendBroadcast(new Intent("android.intent.action.ALARM_ACTION"));
		// Idling the main looper delivers the queued broadcast before the started service is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(IxraviaService.class.getName(), started.getComponent().getClassName());
		service.startCommand(0, 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		return shown.isEmpty() ? null : shown.get(0).tickerText.toString();
	}

	@Test
	public void heartbeatsGiveEachNoticeAtItsTime() {
		JniProxy.exitApp(false);
		ServiceController<IxraviaService> service = Robolectric.buildService(IxraviaService.class).create();
		// With 30 stamina minutes the stamina notice comes at minute 31, not 30. Each notice
		// appears on one beat only, and the beats on either side are silent.
		assertNull(heartbeat(service, 30));
		assertEquals(IxraviaService.STAMINA_RECOVER_NOTICE_CONTENT, heartbeat(service, 31));
		assertNull(heartbeat(service, 58));
		assertEquals(IxraviaService.WORLDBOSS_NOTICE_CONTENT, heartbeat(service, 59));
		assertNull(heartbeat(service, 60));
		// The away notice comes one minute after 720 and does not repeat at 722.
		assertNull(heartbeat(service, 720));
		assertTrue(heartbeat(service, 721).contains("12小时"));
		assertNull(heartbeat(service, 722));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A day later the world-boss notice repeats. This one is checked for its icon, its
		// app-name title and a tap that opens LogoActivity.
		assertEquals(IxraviaService.WORLDBOSS_NOTICE_CONTENT, heartbeat(service, 24 * 60 + 59));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(R.drawable.icon, n.icon);
		assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(LogoActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aServiceWithNoExitTimeStoredGivesNoAwayNotice() {
		// The stored times are cleared after each notice and when the service stops.
		ServiceController<IxraviaService> service = Robolectric.buildService(IxraviaService.class).create();
		// EXIT + 60 minutes is a whole number of 720-minute cycles after the epoch.
		assertNull(heartbeat(service, 60));
	}

	@Test
	public void markedRebootRelaunchesTheSplash() {
		JniProxy.exitApp(true);
		// Drops the activities started before this point, so the next one read is the one the
		// service starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Robolectric.buildService(IxraviaService.class).create();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LogoActivity.class.getName(), started.getComponent().getClassName());
		// The default here is true, so false means the flag was written back as false and is not
		// just missing.
		assertFalse(prefs().getBoolean("needReboot", true));
	}
}
