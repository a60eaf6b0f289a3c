package com.ixravia.battle.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Any broadcast this receiver is registered for starts IxraviaService, which schedules reminder
 * checks.
 */
public class IxraviaReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w("IxraviaReceiver", "IxraviaReceiver");
		
		Intent msgIntent = new Intent(context, IxraviaService.class);
		context.startService(msgIntent);
	}

}
