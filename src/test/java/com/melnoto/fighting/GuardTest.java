/*
 * Checks the guards that end the game with a dialog that cannot be cancelled: too little free
 * memory at start-up, and a listed process running at start or resume. Each dialog's positive
 * button must kill the app's own process. assertForceExitDialog checks the title, message and that
 * kill for whichever guard fired last.
 */
package com.melnoto.fighting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.melnoto.r.R;

import java.util.Collections;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GuardTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private void assertForceExitDialog(int title, int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(title), shadowOf(dialog).getTitle().toString());
		assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		// Clears earlier kills, so wasKilled shows that this click caused one.
		ShadowProcess.clearKilledProcesses();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted before checking for the kill.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void lowMemoryShowsTheDialogAndSkipsTheSetup() throws Exception {
		Game.reset();
		// 79 MB, set after reset's 200 MB, must fail the memory check. The null sdPath and the
		// absent wake lock then show that the rest of start-up was skipped.
		Game.freeMemory(79);
		Robolectric.buildActivity(Anysdk.class).setup();
		assertForceExitDialog(R.string.alert_mem_no_enough_title, R.string.alert_mem_no_enough_msg);
		assertEquals(app.getString(R.string.alert_positive_btn_txt),
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertNull(NativeEngine.sdPath);
		assertNull(ShadowPowerManager.getLatestWakeLock());
	}

	private void running(String processName) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = processName;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
	}

	@Test
	public void cheatAppOnStartOrResumeForcesExit() throws Exception {
		// The process list is set before the activity starts, so the check at start sees this
		// name.
		running("cn.mc.sq");
		Game.reset();
		ActivityController<Anysdk> game = Robolectric.buildActivity(Anysdk.class).setup();
		assertForceExitDialog(R.string.alert_title, R.string.alert_dialog_use_cheat_app);

		running("com.other.app");
		game.pause();
		// With the dialog record cleared, a null latest dialog proves that resume with an unlisted
		// process shows nothing.
		ShadowAlertDialog.reset();
		game.resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A second listed name, caught on resume rather than at start.
		running("org.sbtools.gamehack");
		game.pause().resume();
		assertForceExitDialog(R.string.alert_title, R.string.alert_dialog_use_cheat_app);
	}
}
