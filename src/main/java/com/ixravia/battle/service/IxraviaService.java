/*
 * Posts reminder notifications for full stamina, long absence and world boss start times. onCreate
 * reads the stored times once and registers a receiver for "IXRAVIA_BROAD". Each onStartCommand
 * sends that broadcast, so every start of the service runs one round of checks. A check that
 * passes posts a notice type to IxraviaHandler, which shows the notification and clears the
 * preferences. If needReboot is set, onCreate clears it and launches LogoActivity instead.
 */
package com.ixravia.battle.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.melnoto.r.R;

public class IxraviaService extends Service {
	
	private static final String TAG = IxraviaService.class.getSimpleName();
	
	public final static String SHARED_FILE_NAME = "shared_file_name";
	public final static String STAMINA_RECOVER_TIME = "stamina_recover_time";
	public static final String LOCAL_TIME_DELAY = "local_time_delay";
	public final static String EXIT_TIME = "exit_time";
	public final static String WORLDBOSS_TIME = "worldboss_time";		//每天几点世界boss开始
	
	/**
	 * This is a period in minutes: the timing check fires when elapsed minutes modulo this value
	 * is 0 or 1, so 720 gives reminders near 12, 24 and 36 hours.
	 */
	public static int TIMING_NOTICE_INTERVAL = 720;
	public static final String WORLDBOSS_NOTICE_CONTENT = "大侠，《全民格斗》的世界BOSS活动要开始啦，速速前去支援！";
	public static final String STAMINA_RECOVER_NOTICE_CONTENT = "大侠，您的体力在你的修炼下已经全满了，快来惩奸除恶！";
	public static final String GAME_NAME = "全民格斗";
	public static final String STAMINA_RECOVER_NOTICE = "stamina_recover_notice";
	public static final int NOTICE_TYPE_STAMINA = 1;
	public static final int NOTICE_TYPE_TIMING = 2;
	public static final int NOTICE_TYPE_WORLDBOSS = 3;
	
	public static final String NEED_REBOOT = "needReboot";
	
	private IxraviaHandler mHandler;
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * These flags let each reminder fire at most once per receiver; nothing sets them back to
	 * true.
	 */
	private boolean hasStaminaNotice = true;
	private boolean hasTwelveNotice = true;
	private long mTimingTime = 0;
	private String mNotice = "";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "Ixravia time tick onCreate()");
		
		//退出时间，单位：秒
		final long exitTime = this.getSharedPreferences(STAMINA_RECOVER_TIME, MODE_PRIVATE).getLong(EXIT_TIME, 0);
		
		//体力回复时间，单位：分钟
		final long recoverTime = this.getSharedPreferences(STAMINA_RECOVER_TIME, MODE_PRIVATE).getInt(STAMINA_RECOVER_TIME, 0);
		//本地时间偏移，单位：秒
		final long localDelayTime = this.getSharedPreferences(STAMINA_RECOVER_TIME, MODE_PRIVATE).getLong(LOCAL_TIME_DELAY, 0);
		//世界boss开启时间,以";"分隔
		final String worldboss_time = this.getSharedPreferences(STAMINA_RECOVER_TIME, MODE_PRIVATE).getString(WORLDBOSS_TIME, "");
		// The values above are captured by the receiver, so later writes to the preferences are
		// not seen until the service is created again. On the reboot path, mHandler and
		// mBroadcastReceiver stay null.
		if(this.getSharedPreferences(STAMINA_RECOVER_TIME, MODE_PRIVATE).getBoolean(NEED_REBOOT, false))
		{
			Log.d(TAG, "Ixravia needReboot");
			this.getSharedPreferences(STAMINA_RECOVER_TIME, MODE_PRIVATE).edit().putBoolean(NEED_REBOOT, false).commit();
			Intent startIntent = new Intent(this, LogoActivity.class);
    		startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(startIntent);
		}
		else
		{
			mHandler = new IxraviaHandler();
			
			mBroadcastReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					long curTime = System.currentTimeMillis() / 1000;
					Log.w("onReceive", "recoverTime:" +  recoverTime + "\nexitTime:" + exitTime
							+ "\ncurTime:" + curTime + '\n' + "c-e time" + (curTime - exitTime));
					// Compares whole minutes since exit with the stored recovery minutes. With
					// exit 1000, recovery 30 and now 2860, this gives 31 > 30, so the notice is
					// posted.
					if (recoverTime > 0 && (curTime-exitTime)/60 > recoverTime && hasStaminaNotice)
					{
						Log.e(TAG, "体力推");
						Message msg = Message.obtain(mHandler);
		    			msg.what = NOTICE_TYPE_STAMINA;
		    			msg.sendToTarget();
		    			hasStaminaNotice = false;
					}
	    			
	    			// With 43230 seconds elapsed this gives 720 minutes, 720 % 720 = 0 and
	    			// mTimingTime 12, so the notice fires. With 50000 seconds it gives 833 % 720 =
	    			// 113, and nothing is posted.
	    			if(exitTime > 0 && curTime - exitTime > 12 * 3600 && hasTwelveNotice)
	    			{
	    				mTimingTime = (curTime - exitTime)/3600;
	    				long workTime = (curTime-exitTime)/60 % TIMING_NOTICE_INTERVAL;
	    				if(workTime>=0&&workTime<= 1)
	    				{
	    					Log.e(TAG, "12小时推");
	    					Message msg = Message.obtain(mHandler);
			    			msg.what = NOTICE_TYPE_TIMING;
			    			msg.sendToTarget();
			    			hasTwelveNotice = false;
	    				}	
	    			}
					
					String[] worldboss_hour_mins = worldboss_time.split(";");
	    			for(int i=0;i<worldboss_hour_mins.length;i++)
	    			{	    				
	    				if(worldboss_hour_mins[i].trim().length() == 0)
	    					continue;
	    				// Integer division by 10000 keeps the digits above the last four, so
	    				// 203000 gives hour 20.
	    				int hour = Integer.parseInt(worldboss_hour_mins[i].trim())/10000;
	    				// diff is the offset time of day minus the boss hour in seconds. Hour 20
	    				// and a time of day of 71970 give -30, which is inside the minute before
	    				// the start, so a notice is posted.
	    				long diff =  (localDelayTime+curTime+8*3600)%(3600*24)- hour*3600;		//8小时时差
	    				if(diff >= -60 && diff < 0)
	    				{
	    					Log.e(TAG, "boss推");
	    					Message msg = Message.obtain(mHandler);
			    			msg.what = NOTICE_TYPE_WORLDBOSS;
			    			msg.sendToTarget();
	    				}	    					
	    			}					
				}
			};
			IntentFilter it = new IntentFilter();
			it.addAction("IXRAVIA_BROAD");
			this.registerReceiver(mBroadcastReceiver, it);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers the reboot path, where no receiver was registered.
		if(mBroadcastReceiver!=null)
			this.unregisterReceiver(mBroadcastReceiver);
		this.getSharedPreferences(STAMINA_RECOVER_TIME, MODE_PRIVATE).edit().clear().commit();
	}

	public void onStart() {
		Log.d("IxraviaService","IxraviaService=onStart");
	}
	

	@Override
	public void onStart(Intent intent, int startId) {	
		super.onStart(intent, startId);
	}	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.w("wonpeeservice", "----------------");
		// The broadcast triggers one round of checks in the receiver. START_STICKY asks the system
		// to recreate the service if it is killed.
		sendBroadcast(new Intent("IXRAVIA_BROAD"));
		return START_STICKY;
	}
	
	@SuppressLint("HandlerLeak")
	class IxraviaHandler extends Handler {
		public void handleMessage(Message msg) {
			SharedPreferences share = IxraviaService.this
					.getSharedPreferences(STAMINA_RECOVER_TIME, MODE_PRIVATE);
			// Zeroing here and clearing the file after notifying means stored reminder data feeds
			// at most one notification, though the running receiver keeps its own copies.
			share.edit().putInt(STAMINA_RECOVER_TIME, 0).commit();

    		if (msg.what == NOTICE_TYPE_STAMINA) {
				mNotice = STAMINA_RECOVER_NOTICE_CONTENT;
			}  else if(msg.what == NOTICE_TYPE_TIMING){
				mNotice = "大侠，您已经" + mTimingTime + "小时没有来《全民格斗》了，小伙伴们都很想你！";		//12小时通知
			}else if(msg.what == NOTICE_TYPE_WORLDBOSS)
			{
				mNotice = WORLDBOSS_NOTICE_CONTENT;		
			}


			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = new Notification(
					com.melnoto.r.R.drawable.icon, mNotice, System.currentTimeMillis());
			n.flags = Notification.FLAG_AUTO_CANCEL;
			n.defaults = Notification.DEFAULT_SOUND;
			n.audioStreamType = Notification.STREAM_DEFAULT;
			
			Intent notIntent = new Intent(IxraviaService.this, LogoActivity.class);
			notIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent notPendingIt = PendingIntent
					.getActivity(IxraviaService.this, R.string.app_name,
							notIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			n.setLatestEventInfo(IxraviaService.this,
					getString(R.string.app_name), mNotice, notPendingIt);
			// The notification id and the PendingIntent request code share one resource id, so
			// each new notice replaces the previous one.
			nm.notify(R.string.app_name, n);
			share.edit().clear().commit();
    	}
	}
}
