// Starts the game as a tap on its icon does, under Robolectric (the app's host), and prints what
// the game activity shows and what the engine and 360 SDK stand-ins received. It is the host's
// part only: a phone with free memory, the game's server stand-in, the splash and the activity
// that the splash opens.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixravia.battle.service.LogoActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import gameserver.GameServer;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// Memory and storage state are set on the application's services before any activity is
		// built, so the splash reads them.
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Sets free memory to 1024 × 1024 × 1024 = 1073741824 bytes, far above the 79 MB that
		// GuardTest expects to end in the low-memory dialog.
		memory.availMem = 1024L * 1024 * 1024;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The server starts before the splash, and the string it returns is printed.
		System.out.println("game server stand-in: " + GameServer.start());

		Intent tap = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, tap).setup().get();
		// Every 50 ms the main looper runs its queued work, and the loop ends only once the splash
		// has recorded a started activity.
		while (shadowOf(logo).peekNextStartedActivity() == null) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// getNextStartedActivity takes the intent that was peeked above. Its class name is loaded
		// by reflection, so the game activity built is whichever class the splash asked for.
		Intent next = shadowOf(logo).getNextStartedActivity();
		Class<? extends Activity> gameClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		// setup drives the activity through create, start and resume to visible, as the splash's
		// launch would.
		Activity game = Robolectric.buildActivity(gameClass, next).setup().get();

		System.out.println("splash " + tap.getComponent().getShortClassName() + " opened " + gameClass.getName());
		System.out.println("game activity shows:");
		// Starts the view tree at the content frame, the root that setContentView fills.
		print(game.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		System.out.println("engine stand-in: version code " + NativeEngine.versionCode + ", SD path " + NativeEngine.sdPath
				+ ", sdkInit x" + NativeEngine.sdkInits);
		System.out.println("360 SDK stand-in: " + Matrix.calls);
		// UserWrapper.onActionResult logs each plugin result with logD under the "UserWrapper"
		// tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserWrapper")) {
			System.out.println("360 user plugin: " + item.msg);
		}
	}

	/**
	 * Prints one line per view, depth-first, with each child indented two spaces more than its
	 * parent. INVISIBLE and GONE both print as hidden.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName()
				+ (view.getVisibility() == View.VISIBLE ? " (visible)" : " (hidden)"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
