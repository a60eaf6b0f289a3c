/*
 * Opens briefly and then hands off to another activity. onCreate schedules a one-shot task on a
 * Timer thread 100 ms later. That task cancels the timer and posts an empty message to
 * LogoHandler, which was created on the main thread, and its handleMessage starts an Intent built
 * from R.activityClass.
 */
package com.ixravia.battle.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melnoto.r.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class LogoActivity extends Activity {

	private LogoHandler mHandler = null;
	private LogoTask mTask = null;
	private Timer mTimer = null;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mHandler = new LogoHandler();
		mTask = new LogoTask();
		mTimer = new Timer();
		mTimer.schedule(mTask, 100);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop keeps this activity out of the back stack once the next activity
		// covers it.
		finish();
	}
	
    class LogoTask extends TimerTask {
	    public void run() {
		    mTimer.cancel();
		    Message.obtain(mHandler).sendToTarget();
	    }
    }
    
    class LogoHandler extends Handler {
	    public void handleMessage(Message msg) {
	    	Intent it = new Intent(LogoActivity.this, R.activityClass);
	    	startActivity(it);
	    }
    }
}
