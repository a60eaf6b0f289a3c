package com.melnoto.fighting;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.ixravia.battle.DragonBattleActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Test helper: a phone with the game started, and the plugin's results. */
class Game {
	static void freeMemory(long megabytes) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// megabytes is a long, so the product cannot overflow. For example, 200 gives 209715200
		// bytes.
		info.availMem = megabytes * 1024 * 1024;
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setMemoryInfo(info);
	}

	/** Resets the stand-ins and starts the game activity on a phone with 200 MB free. */
	static Anysdk start() throws Exception {
		// Reset happens before the build, so the activity starts against fresh memory, flags and
		// server.
		reset();
		return Robolectric.buildActivity(Anysdk.class).setup().get();
	}

	static void reset() throws Exception {
		freeMemory(200);
		NativeEngine.sdPath = null;
		// hasEnoughMem is static, and a low-memory start leaves it false for the next test.
		DragonBattleActivity.hasEnoughMem = true;
		NativeEngine.commands.clear();
		NativeEngine.sdkInits = NativeEngine.finishes = NativeEngine.gameExits = 0;
		Matrix.calls.clear();
		Matrix.replies.clear();
		Matrix.userCancels = Matrix.userStays = false;
		GameServer.switchOn = true;
		GameServer.failures = 0;
		GameServer.requests.clear();
		// The server starts after its state is cleared. It returns its base URL, and PurchaseTest
		// calls it again to get that URL.
		GameServer.start();
	}

	/** Runs the main looper until the condition holds, for up to ten seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms make ten seconds. A timeout returns quietly, and the caller's
		// assertion reports it.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for the request's progress dialog to close, so that no test leaves it to the next. */
	static void settle() throws InterruptedException {
		// Having no dialog at all also counts as settled.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	static List<String> results() {
		List<String> results = new ArrayList<String>();
		// These are the onActionResult lines, in the order they were logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserWrapper")) {
			results.add(item.msg);
		}
		return results;
	}
}
