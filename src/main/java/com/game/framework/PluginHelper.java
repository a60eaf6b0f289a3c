/*
 * Static helpers for plugins that read the context PluginWrapper holds, so PluginWrapper.init must
 * have run first.
 */
package com.game.framework;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class PluginHelper {
	/**
	 * The developer info that the plugins are configured with, from assets/developerInfo.properties.
	 */
	public static Hashtable<String, String> getParamsInfo() {
		Hashtable<String, String> info = new Hashtable<String, String>();
		try {
			InputStream in = PluginWrapper.getContext().getAssets().open("developerInfo.properties");
			Properties props = new Properties();
			props.load(in);
			in.close();
			// Copies every property into the table. A missing or unreadable file is logged, and
			// the method returns whatever was copied so far, which may be an empty table but is
			// never null.
			for (String key : props.stringPropertyNames()) {
				info.put(key, props.getProperty(key));
			}
		} catch (Exception e) {
			logE("PluginHelper", "developerInfo.properties unreadable", e);
		}
		return info;
	}

	public static String getApplicationOrientation() {
		// The cast throws if the held context is not an Activity. Any orientation other than
		// SCREEN_ORIENTATION_LANDSCAPE, sensor landscape included, reads as portrait.
		int orientation = ((Activity) PluginWrapper.getContext()).getRequestedOrientation();
		return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
	}

	public static void logD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logE(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
