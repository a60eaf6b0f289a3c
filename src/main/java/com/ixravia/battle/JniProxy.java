/*
 * Receives calls from native game code and routes them to Java-side services. Most methods pack
 * their arguments into a Message, with a Bundle under fixed key names when there is data, and post
 * it to DragonBattleActivity.m_handler so the work runs on that handler's thread. Queries such as
 * network state, app version and clipboard, plus the web view and quit calls, run synchronously on
 * the calling thread through GameManager or the current activity. onNativeCommand dispatches
 * numeric tags to the posting helpers, and the native declarations form the reverse path from Java
 * into the game.
 */
package com.ixravia.battle;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Static bridge called from native game code; most methods post a Message to
 * DragonBattleActivity.m_handler so the work runs on that handler's thread, with the codes that
 * DragonBattleActivity names.
 */
public class JniProxy {

	/**
	 * These are the tags onNativeCommand switches on. 1, 2, 3, 11, 198, 199 and 200 have cases
	 * there, while 4, 5, 10 and 101 fall to the default branch and just return 1.
	 */
	public static final int NATIVE_CMD_LOGIN_WITH_QQ = 1;
	public static final int NATIVE_CMD_LOGIN_WITH_WX = 2;
	public static final int NATIVE_CMD_LOGOUT = 3;
	public static final int NATIVE_CMD_SHARE_WITH_QQ = 4;
	public static final int NATIVE_CMD_SHARE_WITH_WX = 5;
	public static final int NATIVE_CMD_UNIPAY_CBK = 10;
	public static final int NATIVE_CMD_BBS = 11;
	public static final int NATIVE_CMD_UNIPAY_REFRESH = 101;
	public static final int NATIVE_CMD_WX_SUPPORT = 199;
	public static final int NATIVE_CMD_GET_FRIENDS = 198;
	public static final int NATIVE_CMD_MEM_ERROR = 200;

	public static void createDirectoryAndroid(String dirname) 
	{ 
		// getContext is cast to DragonBattleActivity, so this throws ClassCastException if the
		// running context is any other type. The directory goes under the app's internal files
		// dir, so dirname "img" gives filesDir/img.
		DragonBattleActivity ctx = (DragonBattleActivity) Cocos2dxActivity.getContext();
		String path_img = ctx.getFilesDir().getAbsolutePath() + "/" + dirname;
		File file = new File(path_img);
		// mkdirs also creates any missing parent directories. Its boolean result is not checked,
		// and a path that already exists is left as it is.
		if (!file.exists())
		{
			file.mkdirs();
		}
	} 
	
	
	//打开渠道论坛
	public static void onOpenForum(String url)
	{
		Log.e("url", url);
		GameManager.getInstance().openForum(url);
	}
	
	//打开用户中心
	public static void enterUserCenter()
	{
		// CMD_LOGIN_USERCENTER carries no data; the handler acts on the code alone.
		Message msg = new Message();
		msg.what = DragonBattleActivity.CMD_LOGIN_USERCENTER;
		DragonBattleActivity.m_handler.sendMessage(msg);	
	}
	
	//打开公告
	public static void onOpenBulletin(String url, float l, float t, float r, float b)
	{
		GameManager.getInstance().openBulletin(url,l,t,r,b);
	}
	//关闭公告
	public static void onCloseBulletin()
	{
		GameManager.getInstance().closeBulletin();
	}

	/**
	 * 通知sdk角色信息
	 * 
	 * @param userId 编号
	 * @param nick 昵称
	 * @param zoneName 服务器名
	 * @param level 等级
	 * @param vipLv VIP等级
	 * @param balance 余额
	 * @param union 公会
	 */
	public static void setUserGameInfo(int userId, String nick, String zoneName, int level, int vipLv, int balance, String union)
	{
	    android.os.Message msg = new android.os.Message();
	    Bundle bundle = new Bundle();
	    bundle.putInt("userId", userId);		
		bundle.putInt("level", level);
		bundle.putInt("vipLv", vipLv);
		bundle.putInt("balance", balance);
		bundle.putString("nick", nick);
		// zoneName is stored under the key "server", not "zoneName", so whatever handles
		// Msg_UserInfo_From_Game has to look it up by that key.
		bundle.putString("server", zoneName);
		bundle.putString("union", union);
	    msg.setData(bundle);
	    msg.what = DragonBattleActivity.Msg_UserInfo_From_Game;
	    DragonBattleActivity.m_handler.sendMessage(msg);
	}
	
	//登出
	public static void loginOut() {
		// Posts CMD_LOGOUT with no Bundle; onNativeCommand reaches this for NATIVE_CMD_LOGOUT.
		android.os.Message msg = new android.os.Message();
	    msg.what = DragonBattleActivity.CMD_LOGOUT;
		DragonBattleActivity.m_handler.sendMessage(msg);	
	}
	
	/**
	 * Unlike the posting methods, this getter and the other GameManager calls below run on the
	 * native caller's thread and return their result directly.
	 */
	public static int onCheckNetWork()
	{
		return GameManager.getInstance().checkNetWork();
	}
	
	public static String onGetAppVersion()
	{		
		return GameManager.getInstance().getAppVersion();
	}
	
    /**
     * 写剪切板
     * @param content 剪切板内容
     */
	public static void onWriteToClipboard(String content)
	{
		GameManager.getInstance().writeToClipboard(content);
	}
    /**
     * 读剪切板
     */
	public static String onReadFromClipboard()
	{		
		return GameManager.getInstance().readFromClipboard();
	}
	
	public static String onGetAppName()
	{
		return GameManager.getInstance().getAppName();
	}
	/**
	 * 保存图片
	 */
	public static void onSavePhoto()
	{
		GameManager.getInstance().onSavePhoto();
	}
	
	/**
	 * Calls the activity directly on the caller's thread instead of posting to m_handler.
	 */
	public static void onOpenUrlWithWebView(String url){
		((DragonBattleActivity)Cocos2dxActivity.getContext()).openUrlWithWebView(url);
	}
	
	/**
	 * Amounts and ids are passed through as given; billId and billNo are logged before posting
	 * with Msg_Purchase.
	 */
	public static void purchaseCoin(int price, int nId, int billId, String billNo, String accountId, String userId, String userName)
	{
		
	    android.os.Message msg = new android.os.Message();
	    Bundle bundle = new Bundle();
	    // The Bundle keys mix spellings ("n_id", "bill_no", "accountID", "userID"), so the
	    // Msg_Purchase side must use these exact strings.
	    bundle.putInt("price", price);
	    bundle.putInt("n_id", nId);
	    bundle.putInt("bill_id", billId);
	    bundle.putString("bill_no", billNo);
	    bundle.putString("accountID", accountId);
	    bundle.putString("userID", userId);
	    bundle.putString("userName", userName);
	    android.util.Log.e("purchaseCoin============!!", billId + "==" + billNo);
	    msg.setData(bundle);
	    msg.what = DragonBattleActivity.Msg_Purchase;
	    DragonBattleActivity.m_handler.sendMessage(msg);
	}
	
	public static void initSDKEnv()
	{
		android.os.Message msg = new android.os.Message();
		// An empty Bundle is attached so a handler calling getData always sees a
		// non-empty-reference bundle for CMD_INIT_SDK.
		msg.setData(new Bundle());
	    msg.what = DragonBattleActivity.CMD_INIT_SDK;
	    DragonBattleActivity.m_handler.sendMessage(msg);
	}
		
	public static void versionUpdate() 
	{
		Log.e("jniproxy","versionUpdate");
		android.os.Message msg = new android.os.Message();
		msg.setData(new Bundle());

		msg.what = DragonBattleActivity.Msg_VersionUpdate;

		DragonBattleActivity.m_handler.sendMessage(msg);
	}
	
	//发送角色信息
	public static void sendPlayerInfo(int userRoleId, String userRoleName, int level,
			int serverId, String serverName, int gold, long exp) 
	{
		android.os.Message msg = new android.os.Message();
	    Bundle bundle = new Bundle();
	    bundle.putInt("userRoleId", userRoleId);
	    bundle.putInt("level", level);
	    bundle.putInt("serverId", serverId);
	    bundle.putString("userRoleName", userRoleName);
	    bundle.putString("serverName", serverName);
	    bundle.putInt("gold", gold);
	    // exp is the only long in this bundle and is stored with putLong, so it has to be read
	    // back with getLong. The other numbers are ints.
	    bundle.putLong("exp", exp);
	    msg.setData(bundle);
	    msg.what = DragonBattleActivity.CMD_SEND_USER_INFO;
	    DragonBattleActivity.m_handler.sendMessage(msg);
	}
	
	//打开商店
	public static native void onOpenShop();
	
	/**
	 * The native declarations here and below are bound through JNI to the game's native code and
	 * carry calls from Java back into the game.
	 */
	public static native void onPayOK(int id, String transno);

	public static native long onkylogout();

	public static void loginWithQQ()
	{
		android.os.Message msg = new android.os.Message();
	    // Posts the generic CMD_LOGIN code; onNativeCommand calls this for
	    // NATIVE_CMD_LOGIN_WITH_QQ.
	    msg.what = DragonBattleActivity.CMD_LOGIN;
		DragonBattleActivity.m_handler.sendMessage(msg);
	}
	
	public static void loginWithWX()
	{
		android.os.Message msg = new android.os.Message();
	    msg.what = DragonBattleActivity.CMD_LOGIN_WITH_WX;
		DragonBattleActivity.m_handler.sendMessage(msg);
	}
	
	public static void exitApp(boolean isExit)
	{
		((DragonBattleActivity)Cocos2dxActivity.getContext()).quitGame(isExit);
	}
	
	public static void openBBS()
	{
		android.os.Message msg = new android.os.Message();
	    msg.what = DragonBattleActivity.CMD_BBS;
		DragonBattleActivity.m_handler.sendMessage(msg);
	}
	
	public static void loginOutfeixin()
	{
		android.os.Message msg = new android.os.Message();
	    msg.what = DragonBattleActivity.CMD_LOGOUT_FEIXIN;
		DragonBattleActivity.m_handler.sendMessage(msg);
	}
	
	public static int onNativeCommand(int tag_, String msg_)
	{
		// Each handled tag posts a message and returns 1 without waiting for it to be processed.
		// For example, onNativeCommand(2, s) posts CMD_LOGIN_WITH_WX and returns 1. Only
		// NATIVE_CMD_WX_SUPPORT returns another value: the activity's IsPlatformSupportApi result.
		switch(tag_)
		{
		case NATIVE_CMD_LOGIN_WITH_QQ:
			loginWithQQ();
			break;
		case NATIVE_CMD_LOGIN_WITH_WX:
			loginWithWX();
			break;
		// No helper exists for this command, so the CMD_GET_FRIENDS message is posted inline.
		case NATIVE_CMD_GET_FRIENDS:
			{
				android.os.Message msg = new android.os.Message();
			    msg.what = DragonBattleActivity.CMD_GET_FRIENDS;
				DragonBattleActivity.m_handler.sendMessage(msg);
			}
			break;
		case NATIVE_CMD_LOGOUT:
			loginOut();
			break;
		case NATIVE_CMD_BBS:
			openBBS();
			break;
		
		case NATIVE_CMD_WX_SUPPORT:
			return ((DragonBattleActivity)Cocos2dxActivity.getContext()).IsPlatformSupportApi();
		case NATIVE_CMD_MEM_ERROR:
            // Kills the app's own process, found by myPid.
            android.os.Process.killProcess(android.os.Process.myPid());
		default:
			break;
			
		}
		return 1;
	}
	
	public static native void setSdPath(String sdPath);
	
	public static native int getStaminaRecover();
	
	public static native void gameExit();
	
	public static native void finish();
	
	public static native void removeWaiting();
	
	public static native void setAndroidVersionCode(int versionNumber);
	
	
	
	public static  native void sdkInit();
	public static native void commandToNative(int key, String value);
	public static native int getUserZoneId();
	public static native String getWorldBossTime();
	public static native long getServerTime();
	
	public static native void initSDKEnvCbk();
	public static native void setUserToken(String openId,String accessToken,String refreshToken,String pf,String payToken,
			String pfKey,String zoneId, String channel,boolean hasRole,int zone);
	public static native void shareOrinviteSuccess(int type);
	public static native void QQSharedSuccess(int type);
	public static native void CoolPadLogout();
	
	public static  native long loginQQ();
	public static native void bdChangeAccount();
	public static native void qqPaySuccessCb();
	
	public static void traceWithSdk(int traceCommand, String value)
	{
		// obtainMessage takes a pooled Message already targeted at m_handler, unlike the new
		// Message() calls above. The command goes under "tag" and the text under "data".
		Message msg = DragonBattleActivity.m_handler.obtainMessage();
	    Bundle bundle = new Bundle();
	    bundle.putInt("tag", traceCommand);
	    bundle.putString("data", value);
	    msg.setData(bundle);
	    msg.what = DragonBattleActivity.CMD_TRACE_WITH_SDK;
		DragonBattleActivity.m_handler.sendMessage(msg);
	}
}
