/*
 * Game activity that links a plugin layer to the native engine. onCreate sets up PluginWrapper and
 * a UserQH360, tells the engine through JniProxy.sdkInit, and then installs m_handler, which turns
 * posted messages into login, logout, platform and purchase calls. The player profile cached from
 * one message is copied into each later purchase's order, so a purchase sent before any profile
 * message carries 0 and empty strings. Login and logout results that arrive as messages are passed
 * on to the engine as native commands. Every lifecycle callback goes to PluginWrapper before the
 * superclass.
 */
package com.melnoto.fighting;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.game.Util.PaymentSwitch;
import com.game.Util.SdkHttpListener;
import com.game.framework.PluginWrapper;
import com.game.framework.UserQH360;
import com.ixravia.battle.DragonBattleActivity;
import com.ixravia.battle.JniProxy;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Anysdk extends DragonBattleActivity{
	private final String m_appId="YOUR_APP_ID";
	private final String m_appKey="YOUR_APP_KEY";
	private final String m_appSecret="YOUR_APP_SECRET";
	private String m_session;
	private long m_uid;
	/**
	 * Profile values set by the user-info message and read only by recharge. They keep their last
	 * values across purchases, and a missing Bundle key turns a number into 0 and a string into
	 * null.
	 */
	private int m_userId,m_balance, m_vipLv,m_level;
	private String m_nick="",m_union="",m_server="";
	/**
	 * The last purchase request. onError reads m_billNo when it fires, so a purchase that starts
	 * in the meantime changes the bill number an earlier failure logs.
	 */
	private int m_money, m_billId;
	private String m_billNo;
	UserQH360 m_user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();

		PluginWrapper.init(this);
		m_user = new UserQH360(this);
		PluginWrapper.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
		JniProxy.sdkInit();
		
		// 回调 提供 游戏 消息
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bd = msg.getData();
				// Messages posted to m_handler are dispatched by code: 10 starts a purchase, 60
				// starts login, 80 logs out, 120 opens the platform, 1 caches the player profile,
				// 220 and 230 hand the plugin's login and logout to the engine. Any other code is
				// silently ignored.
				switch (msg.what) {
				case Msg_Purchase:
					m_money = bd.getInt("price");
					m_billId = bd.getInt("bill_id");
					m_billNo = bd.getString("bill_no");
					// The bill fields are kept in members before recharge so the asynchronous
					// error callback can still name the bill.
					recharge(m_money, bd.getInt("n_id"), m_billId, m_billNo);
					break;
				case CMD_LOGIN:
					doLogin();
					break;
				case CMD_LOGOUT:
					m_user.logout();
					break;
				case CMD_BBS:
					m_user.enterPlatform();
					break;
				case Msg_User_Login_Suc:
					// msg.obj must be the token String; any other non-null type throws
					// ClassCastException here.
					cbkLogin((String) msg.obj);
					break;
				case Msg_User_Logout_Suc:
					cbkLogout();
					break;
				case Msg_UserInfo_From_Game:
					m_userId = bd.getInt("userId");
					m_balance = bd.getInt("balance");
					m_vipLv = bd.getInt("vipLv");
					m_level = bd.getInt("level");
					m_nick = bd.getString("nick");
					m_union = bd.getString("union");
					m_server = bd.getString("server");
					break;
				}
			}
		};
	}

	/**
	 * Writes the order and the cached profile into the static PaymentSwitch.orderInfo map, with
	 * numbers as decimal strings, and then asks querySwitch for an order URL. A response opens
	 * that URL in a web view, and an error only logs. Each call overwrites the same keys, so a
	 * price of 600 is stored as "600" in place of the previous order's price.
	 */
	private void recharge(int money, int nId, int billId, String billNo) {
		PaymentSwitch.orderInfo.put("price", String.valueOf(money));
		PaymentSwitch.orderInfo.put("n_id", String.valueOf(nId));
		PaymentSwitch.orderInfo.put("bill_id", String.valueOf(billId));
		PaymentSwitch.orderInfo.put("bill_no", billNo);
		PaymentSwitch.orderInfo.put("user_id", String.valueOf(m_userId));
		PaymentSwitch.orderInfo.put("nick", m_nick);
		PaymentSwitch.orderInfo.put("server", m_server);
		PaymentSwitch.orderInfo.put("level", String.valueOf(m_level));
		PaymentSwitch.orderInfo.put("vip", String.valueOf(m_vipLv));
		PaymentSwitch.orderInfo.put("balance", String.valueOf(m_balance));
		PaymentSwitch.orderInfo.put("union", m_union);
		PaymentSwitch.querySwitch(this, new SdkHttpListener() {
			@Override
			public void onResponse(String orderUrl) {
				openUrlWithWebView(orderUrl);
			}

			@Override
			public void onError() {
				Log.e("Anysdk", "purchase failed: " + m_billNo);
			}
		});
	 }
	
	private void initViews() {	
	}
	
	/**
	 * Sends the token to the engine as the login-with-QQ native command, posted to the UI thread,
	 * while cbkLogout posts to the GL thread.
	 */
	public void cbkLogin(final String token) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JniProxy.commandToNative(JniProxy.NATIVE_CMD_LOGIN_WITH_QQ,token);
			}
		});
	}

	/**
	 * Tells the engine that the user logged out, with an empty argument.
	 */
	public void cbkLogout() {
		this.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				JniProxy.commandToNative(JniProxy.NATIVE_CMD_LOGOUT,"");
			}
		});
	}

	/**
	 * Uses the m_user created in onCreate, so a call made before onCreate would hit a null field.
	 */
	public void doLogin() {
		m_user.login();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		// This hook and the ones below forward to PluginWrapper first and then to the superclass,
		// so the plugin sees each lifecycle event before the activity does.
		PluginWrapper.onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		PluginWrapper.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		PluginWrapper.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		PluginWrapper.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		PluginWrapper.onRestart();
		super.onRestart();
	}

	@Override
	public void onStart() {
		PluginWrapper.onStart();
		super.onStart();
	}

	@Override
	public void onStop() {
		PluginWrapper.onStop();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		PluginWrapper.onBackPressed();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		PluginWrapper.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		PluginWrapper.onRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		PluginWrapper.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
