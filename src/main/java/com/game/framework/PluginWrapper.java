package com.game.framework;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the game activity for the plugins and hands its lifecycle on to the IActivityCallback
 * that a plugin set.
 */
public class PluginWrapper {
	private static Context sContext = null;
	private static GLSurfaceView sGLSurfaceView = null;
	private static IActivityCallback sCallback = null;

	/**
	 * Clearing the callback drops the one set for an earlier activity, so its plugin hears nothing
	 * from the new one.
	 */
	public static void init(Context context) {
		sContext = context;
		sCallback = null;
	}

	public static Context getContext() {
		return sContext;
	}

	public static void setGLSurfaceView(GLSurfaceView view) {
		sGLSurfaceView = view;
	}

	/**
	 * This client has no Cocos Play runtime, so there is never a bridge.
	 */
	public static Object getCocosPlayBridge() {
		return null;
	}

	/**
	 * Runs at once on the main thread, and is posted to it from any other thread.
	 */
	public static void runOnMainThread(Runnable runnable) {
		// Equal loopers mean the caller is on the main thread. Running the work inline there keeps
		// it in order with the caller's own work.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			// Posted runnables run in the order they were posted, after the main looper's current
			// task.
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/**
	 * Only one callback is held; a later call replaces it. Passing null stops all forwarding.
	 */
	public static void setActivityCallback(IActivityCallback callback) {
		sCallback = callback;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (sCallback != null) {
			sCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onDestroy() {
		if (sCallback != null) {
			sCallback.onDestroy();
		}
	}

	public static void onNewIntent(Intent intent) {
		if (sCallback != null) {
			sCallback.onNewIntent(intent);
		}
	}

	public static void onPause() {
		if (sCallback != null) {
			sCallback.onPause();
		}
	}

	public static void onRestart() {
		if (sCallback != null) {
			sCallback.onRestart();
		}
	}

	public static void onResume() {
		if (sCallback != null) {
			sCallback.onResume();
		}
	}

	public static void onStop() {
		if (sCallback != null) {
			sCallback.onStop();
		}
	}

	// IActivityCallback has no entry for these; no plugin needs them.
	public static void onStart() {
	}

	public static void onBackPressed() {
	}

	public static void onConfigurationChanged(Configuration newConfig) {
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public static void onSaveInstanceState(Bundle outState) {
	}
}
