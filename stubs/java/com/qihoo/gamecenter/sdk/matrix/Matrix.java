// Stand-in for the 360 sign-in and platform SDK (Matrix). It answers each call from the intent's
// function_code as the SDK's screens would, issues a new access token for each sign-in, and logs
// the lifecycle and stat calls it is handed. A run chooses the user's answers with the public
// fields.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Matrix {
	private static final String TAG = "Matrix";

	/** The user signing in. */
	public static String user = "360001";
	/** The user cancels the sign-in screen. */
	public static boolean userCancels = false;
	/** The user stays in the game on the quit dialog. */
	public static boolean userStays = false;
	/** The anti-addiction status of the user: "0", "1" or "2". */
	public static String antiAddictionStatus = "2";

	/** Replies a run sets by function code, in place of the screens' answers; null is a reply too. */
	public static final Map<Integer, String> replies = new HashMap<Integer, String>();

	/** Each token issued, with the user it was issued to. */
	public static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** Every call made, by name, in order. */
	public static final List<String> calls = new ArrayList<String>();
	public static Intent lastIntent = null;
	public static CPCallBackMgr.MatrixCallBack callBack = null;

	private static void log(String call) {
		Log.d(TAG, call);
		calls.add(call);
	}

	public static void init(Activity activity, CPCallBackMgr.MatrixCallBack matrixCallBack) {
		callBack = matrixCallBack;
		log("init");
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		context.startActivity(intent);
		execute(context, intent, callback);
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		lastIntent = intent;
		int function = intent.getIntExtra("function_code", 0);
		log("execute " + function);
		if (replies.containsKey(function)) {
			callback.onFinished(replies.get(function));
			return;
		}
		String answer;
		switch (function) {
		case 257:
		case 258:
			if (userCancels) {
				answer = "{\"errno\":-1}";
			} else {
				String token = "token-" + (tokens.size() + 1) + "-" + user;
				tokens.put(token, user);
				answer = "{\"errno\":0,\"data\":{\"access_token\":\"" + token + "\"}}";
			}
			break;
		case 265:
			answer = "{\"errno\":0}";
			break;
		case 2050:
			answer = userStays ? "{\"which\":0,\"label\":\"stay\"}" : "{\"which\":2,\"label\":\"quit\"}";
			break;
		case 2052:
			answer = "{\"error_code\":\"0\",\"content\":{\"ret\":[{\"status\":\"" + antiAddictionStatus + "\"}]}}";
			break;
		case 260:
			answer = "{\"errno\":0,\"msg\":\"registered\"}";
			break;
		default:
			return;
		}
		callback.onFinished(answer);
	}

	public static void statEventInfo(Context context, HashMap eventParams) {
		log("statEventInfo " + eventParams.get("type"));
	}

	public static void onStart(Activity activity) {
		log("onStart");
	}

	public static void onResume(Activity activity) {
		log("onResume");
	}

	public static void onPause(Activity activity) {
		log("onPause");
	}

	public static void onStop(Activity activity) {
		log("onStop");
	}

	public static void onRestart(Activity activity) {
		log("onRestart");
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		log("onNewIntent");
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		log("onActivityResult " + requestCode);
	}

	public static void destroy(Context context) {
		log("destroy");
	}
}
