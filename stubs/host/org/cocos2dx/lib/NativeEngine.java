// Stand-in for the game engine's native library (libgame.so): a Robolectric shadow of JniProxy's
// native methods, registered in robolectric.properties. It logs and keeps what the Java side hands
// the engine, and answers the game's state (server time, stamina minutes, world-boss times) that a
// run sets.
package org.cocos2dx.lib;

import android.util.Log;

import com.ixravia.battle.JniProxy;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniProxy.class)
public class NativeEngine {
	private static final String TAG = "NativeEngine";

	public static int versionCode = -1;
	public static String sdPath = null;
	public static int sdkInits = 0;
	public static int finishes = 0;
	public static int gameExits = 0;
	/** Each command as "key:value", in order. */
	public static final List<String> commands = new ArrayList<String>();

	public static long serverTime = 0;
	public static int staminaRecover = 0;
	public static String worldBossTime = "";

	@Implementation
	protected static void setAndroidVersionCode(int versionNumber) {
		Log.d(TAG, "setAndroidVersionCode " + versionNumber);
		versionCode = versionNumber;
	}

	@Implementation
	protected static void setSdPath(String path) {
		Log.d(TAG, "setSdPath " + path);
		sdPath = path;
	}

	@Implementation
	protected static void sdkInit() {
		Log.d(TAG, "sdkInit");
		sdkInits++;
	}

	@Implementation
	protected static void commandToNative(int key, String value) {
		Log.d(TAG, "commandToNative " + key + " " + value);
		commands.add(key + ":" + value);
	}

	@Implementation
	protected static long getServerTime() {
		return serverTime;
	}

	@Implementation
	protected static int getStaminaRecover() {
		return staminaRecover;
	}

	@Implementation
	protected static String getWorldBossTime() {
		return worldBossTime;
	}

	@Implementation
	protected static void finish() {
		Log.d(TAG, "finish");
		finishes++;
	}

	@Implementation
	protected static void gameExit() {
		Log.d(TAG, "gameExit");
		gameExits++;
	}
}
