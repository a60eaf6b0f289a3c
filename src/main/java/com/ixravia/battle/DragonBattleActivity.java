/*
 * Hosts the Cocos2d-x game. onCreate loads the native game library first, preferring a
 * version-specific copy in the app's files directory. Only if free memory passes the threshold
 * does it then record device identifiers, hold a screen wake lock, hand itself to the GameManager
 * singleton and pass the storage path to native code. Later lifecycle callbacks re-check memory
 * and running cheat apps, and pause/resume release and retake the wake lock. quitGame stores
 * stamina and timing data in shared preferences, arms a repeating alarm broadcast that onStart
 * cancels again, and then kills the process.
 */
package com.ixravia.battle;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixravia.battle.service.IxraviaService;
import com.melnoto.r.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

@SuppressLint("DefaultLocale")
public class DragonBattleActivity extends Cocos2dxActivity {

	public static final int Msg_UserInfo_From_Game = 1;
	public static final int Msg_Purchase = 10;
	public static final int Msg_ShareToQQByType = 20;
	public static final int Msg_ShareToQQByTypeByPic = 30;
	public static final int Msg_VersionUpdate = 40;
	public static final int Msg_ShareToQQGameFriend = 50;

	public static final int CMD_LOGIN = 60;
	public static final int CMD_LOGIN_WITH_WX = 70;
	public static final int CMD_LOGOUT = 80;
	public static final int CMD_GET_FRIENDS = 90;
	public static final int CMD_SEND_USER_INFO = 110;
	public static final int CMD_BBS = 120;
	public static final int CMD_TRACE_WITH_SDK = 130;
	public static final int CMD_INIT_SDK = 140;
	public static final int Msg_ShareToFeiXinFriend = 150;
	public static final int CMD_LOGOUT_FEIXIN = 170;
	public static final int Msg_InviteToFeiXinFriend = 160;
	public static final int Msg_ReportToXunLeiEnterGame = 180;
	public static final int Msg_ReportToXunLeiCreateRole = 190;
	public static final int Msg_reportTo_LvUp = 200;
	public static final int CMD_LOGIN_USERCENTER = 210;

	public static final int Msg_User_Login_Suc = 220;
	public static final int Msg_User_Logout_Suc = 230;

	public static final int Msg_User_Pay_Suc = 240;

	public static final int Msg_Internal = 1000;

	static {
		logTime("Static Loading Libraries");
	}
	
	/**
	 * Compared directly with ActivityManager.MemoryInfo.availMem, which is in bytes, so this is 80
	 * × 1024 × 1024 bytes (80 MiB).
	 */
	public static final long mem_limit_value = 83886080L;
	
	/**
	 * Static, and set false only in onCreate when memory is short; nothing sets it back to true,
	 * so onStart and onResume skip their checks and the wake lock for the rest of the process.
	 */
	public static boolean hasEnoughMem = true;
	
	public int IsPlatformSupportApi()
	{
		return 0;
	}
	
	/**
	 * Passing 1 for every size makes the bulletin handler scale the view to the full display, e.g.
	 * width = displayWidth × 1 / 1.
	 */
	public void openUrlWithWebView(String url) {
		GameManager.getInstance().openBulletin(url, 1, 1, 1, 1);
	}
	
	
	/**
	 * Written by setSdPath; true only while external storage is mounted.
	 */
	public static boolean isSd = false;
	

	public static Handler m_handler = null;
	
	public static String IMEI = "";
	public static String MAC_ADD = "";
	public static int isResume = 0;
	
	public FrameLayout getFrameLayout() {
		return mFramelayout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
	}
	
	public final String MYACTION = "android.intent.action.STARTMYAP";
	/**
	 * Holds the latest heartbeat PendingIntent; createNotice and onStart each build an equal one
	 * (same action, request code 0), which is what lets cancel match an alarm set earlier.
	 */
	PendingIntent pi;
	protected Cocos2dxGLSurfaceView mSurfaceView = null;
	
	/**
	 * Runs the same cheat-app check as the activity's lifecycle each time the service is started.
	 */
	public class checkCheatService extends Service {

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onStart(Intent intent, int startId) {
			super.onStart(intent, startId);
			checkCheatApp();
		}

	}

	// Schedules a repeating one-minute heartbeat broadcast, aligned to the start of the current minute.
	private void createNotice() {
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		pi = PendingIntent.getBroadcast(this, 0, new Intent("android.intent.action.ALARM_ACTION"), 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Zeroing seconds and milliseconds puts the first trigger at the start of the current
		// minute, already past, so the alarm fires at once and then every 60000 ms.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		alarmMgr.cancel(pi);
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 60000L, pi);
		Log.w("IxraviaService", "Heartbeat create");
	}

	/**
	 * Enables the named component of this package whenever its state is anything but explicitly
	 * enabled, including the default state; DONT_KILL_APP keeps the running process alive, and any
	 * failure is only logged.
	 */
	protected static void enableComponentIfNeeded(Context context, String className) {
		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				ComponentName component = new ComponentName(context.getPackageName(), className);
				int state = pm.getComponentEnabledSetting(component);
				if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
					pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);
				}
			}
		} catch (Throwable e) {
			Log.e("xinge=", e.getMessage());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logTime("Before loadSofile");
		// The game library is loaded before super.onCreate so it is in place before the Cocos2d-x
		// base activity sets up.
		loadSofile();
		logTime("After loadSofile");
		super.onCreate(savedInstanceState);
		logTime("After Cocos2dxActivity.onCreate");
		
		// Forces landscape when the activity starts in portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		// When memory is short, a non-cancelable dialog whose only button kills the process is
		// shown, and the rest of setup below is skipped.
		if (checkAvailableMem() == false) {
			quitGameByAvailableMem();
			hasEnoughMem = false;
		}
		logTime("After checkAvailableMem");
		if (hasEnoughMem) {
			final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			IMEI = tm.getDeviceId();
			logTime("After getDeviceId");
			WifiManager wifi_service= (WifiManager) getSystemService(Context.WIFI_SERVICE); 
			WifiInfo wifiInfo = wifi_service.getConnectionInfo();
			MAC_ADD = wifiInfo.getMacAddress();
			logTime("After getMacAddress");
			powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			acquireWakeLock();
			logTime("After acquireWakeLock");

			// GameManager needs this activity as its context before any of its methods run; its
			// bulletin handling also casts that context back to this class.
			GameManager.getInstance().setup(this);
			setSdPath();
			logTime("After setSdPath");
			logTime("After registerXinGe");
		}
	}
	
	public static void logTime(String msg)
	{
		Log.d("ProfileTime", "The Current Time is " + System.currentTimeMillis() + " milliseconds when " + msg);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests an RGB565 surface with no alpha, a 16-bit depth buffer and no stencil.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 0);

		mSurfaceView = glSurfaceView;
		return glSurfaceView;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
		Log.e("DRBATTLE", "onDestroy");
	}
	
	private boolean checkAvailableMem()
	{
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		ActivityManager act = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		act.getMemoryInfo(outInfo);//手机可用运行内存,需要判断一下低内存的状态
		
		// E.g. 100 MiB free returns true; 64 MiB free returns false.
		return outInfo.availMem >= mem_limit_value;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		// Back is consumed (returns true) and handed to native code to decide about exiting; every
		// other key goes to the base class.
		case KeyEvent.KEYCODE_BACK:
			JniProxy.gameExit();
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Released on pause so the screen may sleep while the game is in the background; onResume
		// takes the lock again.
		releaseWakeLock();
		Log.e("DRBATTLE", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("DRBATTLE", "onResume");
		if (hasEnoughMem) {
			// The cheat check runs only when memory still suffices, but the wake lock is retaken
			// either way.
			if(checkAvailableMem()) {
				checkCheatApp();
			}
			acquireWakeLock();
		}
	}

	@Override
	public void onStart() {
		if (hasEnoughMem) {
			if (checkAvailableMem()) {
				checkCheatApp();
			}
			// Cancels the heartbeat alarm that quitGame arms through createNotice, so it stops
			// once the game starts again; the intent must match createNotice's for cancel to find
			// it.
			AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
			pi = PendingIntent.getBroadcast(this, 0, new Intent("android.intent.action.ALARM_ACTION"), 0);
			alarmMgr.cancel(pi);
		}
		super.onStart();
		Log.e("DRBATTLE", "onStart");
	}

	@Override
	public void onStop() {
		Log.e("DRBATTLE", "onstop");
		super.onStop();
	}
	
	private void checkCheatApp()
	{
		GameManager gameMgr = GameManager.getInstance();
		// If any listed package is running, the game is blocked behind a dialog whose only button
		// ends the process.
		if (gameMgr.hasCheatApp()) {
			showForceExitDialog(
					getResources().getString(R.string.alert_title),
					getResources().getString(R.string.alert_dialog_use_cheat_app));
		}
	}

	public void showGLSurfaceView(boolean flag) {
		// Uses the view's static instance rather than mSurfaceView; INVISIBLE hides it but keeps
		// its layout space.
		Cocos2dxGLSurfaceView glSurfaceView= Cocos2dxGLSurfaceView.getInstance();
		glSurfaceView.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
	}

	private void quitGameByAvailableMem()
	{
		String title = getResources().getString(R.string.alert_mem_no_enough_title);
		String message = getResources().getString(R.string.alert_mem_no_enough_msg);
		showForceExitDialog(title, message);
	}

	private void showForceExitDialog(String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.alert_positive_btn_txt, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		// Not cancelable, so back or an outside tap cannot dismiss it; the button is the only way
		// out.
		builder.setCancelable(false);
		builder.show();
	}

	public void quitGame(boolean bReboot) {
		if (mSurfaceView != null)
		{
			Log.e("", "mSurfaceView != null");
			Intent serviceIntent = new Intent(this, IxraviaService.class);
			SharedPreferences sp = getSharedPreferences("stamina_recover_time", MODE_PRIVATE);
			
			// Local exit time in whole seconds.
			long exitTime = System.currentTimeMillis() / 1000;
			long delayTime = 0;
			// delayTime is the native server time, or local seconds when native reports 0, so
			// localTimeDelay is that value minus exitTime; e.g. 1000100 against 1000000 gives 100,
			// and with no server time it is 0, or 1 if a second boundary falls between the two
			// readings.
			if(JniProxy.getServerTime() != 0L) {
				 delayTime = JniProxy.getServerTime();
			} else {
				delayTime = System.currentTimeMillis() / 1000;
			} 
			long localTimeDelay = delayTime - exitTime;
			SharedPreferences.Editor editor = sp.edit();
			// needReboot is only ever set true here, never cleared in this class.
			if (bReboot) {
				editor.putBoolean("needReboot", true);
			}

			// commit writes synchronously, so the values reach storage before the process is
			// killed below.
			editor.putInt("stamina_recover_time", JniProxy.getStaminaRecover())
					.putString("stamina_recover_notice", getResources().getString(R.string.notice_tip1))
					.putLong("exit_time", exitTime)
					.putLong("local_time_delay", localTimeDelay)
					.putString("worldboss_time", JniProxy.getWorldBossTime()).commit();
			// Arms the repeating heartbeat broadcast before exit; it keeps firing until onStart
			// cancels it.
			createNotice();
			JniProxy.finish();
		} else {
			finish();
		}
		// Called directly because killProcess below ends the process without further lifecycle
		// callbacks; this releases the wake lock first.
		onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public void setSdPath() {
		isSd = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// The path ends with a slash when storage is mounted; otherwise native code receives an
		// empty string.
		String path = isSd ? Environment.getExternalStorageDirectory().getPath() + "/" : "";
		JniProxy.setSdPath(path);
		
	}
	
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	
	/**
	 * The null check keeps repeated onResume calls from creating extra locks; powerManager is set
	 * only in onCreate when memory suffices, matching the hasEnoughMem guard in onResume.
	 */
	private void acquireWakeLock() {
		if (null == wakeLock) {
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Lock");
			// Not reference-counted, so one release undoes it however many times acquire ran.
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
		}
	}
	
	private void releaseWakeLock() {
		if (null != wakeLock && wakeLock.isHeld()) {
			wakeLock.release();
			// Cleared so the next acquireWakeLock creates a fresh lock.
			wakeLock = null;
		}
	}
	
	// Prefers a downloaded, version-specific game library over the bundled one.
	private void loadSofile() {
		String filePath = getApplicationContext().getFilesDir().getPath();
		String strPackageName = getApplicationContext().getPackageName();

		Log.e("filePath=" , filePath);
		Log.e("strPackageName=" , strPackageName);
		
		PackageManager pm = getApplicationContext().getPackageManager();
		// If the package lookup fails, versionCode stays 0 and the file names become libgame0.so
		// and libgameR0.so.
		int versionCode = 0;
		try {
			PackageInfo pinfo = pm.getPackageInfo(strPackageName, 0);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			System.out.println("NameNotFoundException error");
			e.printStackTrace();
		}

		String strCode = String.valueOf(versionCode);

		// A new library is expected as libgame<versionCode>.so and is copied to
		// libgameR<versionCode>.so, e.g. versionCode 42 gives libgame42.so copied to
		// libgameR42.so; the source is deleted only after a complete copy.
		String fileso = filePath + "/libgame" + strCode + ".so";
		String fileOut = filePath + "/libgameR" + strCode + ".so";

		int byteread = 0;

		File soFile = new File(fileso);
		if (soFile.exists()) {
			try (InputStream inStream = new FileInputStream(fileso);
					FileOutputStream fs = new FileOutputStream(fileOut)) {
				byte[] buffer = new byte[1024];
				while (true) {
					byteread = inStream.read(buffer);
					if (byteread == -1) {
						break;
					}
					fs.write(buffer, 0, byteread);
				}
				
				inStream.close();
				fs.close();
				soFile.delete();
				
			} catch (Exception e) {
				System.out.println("copy error");
				e.printStackTrace();
				// A partial copy is removed so a truncated library is never loaded and the bundled
				// one is used.
				new File(fileOut).delete();
			}
		}
		
		boolean useVersioncodeSo = false;
		File fileOutFile = new File(fileOut);
		if (fileOutFile.exists()) {
			// A libgameR file left from an earlier launch is still used; a zero-length one is
			// ignored in favour of the bundled library.
			if (fileOutFile.length() > 0) {
				useVersioncodeSo = true;
			}
		}
		
		if(useVersioncodeSo)
			System.load(fileOut);
		else
			System.loadLibrary("game");
		
		// Runs after one of the two loads, so whichever library was loaded receives the version
		// code.
		JniProxy.setAndroidVersionCode(versionCode);
	}
}
