/*
 * Posts the login params to accessTokenUrl through SdkHttpTask. It also turns a user plugin's
 * action codes into messages on DragonBattleActivity's handler, logging each code first.
 */
package com.game.framework;

import android.content.Context;
import android.os.Message;

import com.game.Util.SdkHttpListener;
import com.game.Util.SdkHttpTask;
import com.ixravia.battle.DragonBattleActivity;

import java.util.Hashtable;

/**
 * Where the user plugin's results reach the game, and its login check on the game's server.
 */
public class UserWrapper {
	/**
	 * Public and not final, so PluginTest can point it elsewhere; each getAccessToken call reads
	 * it afresh.
	 */
	public static String accessTokenUrl = "https://pay.example/v5/User/getAccessToken/";

	public static void getAccessToken(Context ctx, Hashtable<String, String> params, SdkHttpListener listener) {
		new SdkHttpTask(ctx).send(listener, params, accessTokenUrl);
	}

	public static void onActionResult(InterfaceUser adapter, int code, String msg) {
		PluginHelper.logD("UserWrapper", "onActionResult(" + code + ", " + msg + ")");
		int what;
		// Codes 2 and 15 both post login success, and 7 posts logout success. Any other code, such
		// as 6 for a cancelled login in PluginTest, is only logged.
		if (code == 2 || code == 15) {
			what = DragonBattleActivity.Msg_User_Login_Suc;
		} else if (code == 7) {
			what = DragonBattleActivity.Msg_User_Logout_Suc;
		} else {
			return;
		}
		// msg travels as the message's obj. m_handler must be non-null here, or this throws.
		Message message = DragonBattleActivity.m_handler.obtainMessage(what, msg);
		DragonBattleActivity.m_handler.sendMessage(message);
	}
}
