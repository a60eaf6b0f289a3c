/*
 * Lifecycle events of the game activity, which PluginWrapper passes on to the single callback a
 * plugin has set.
 */
package com.game.framework;

import android.content.Intent;

public interface IActivityCallback {
	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onDestroy();

	public void onNewIntent(Intent intent);

	public void onPause();

	public void onRestart();

	public void onResume();

	public void onStop();
}
