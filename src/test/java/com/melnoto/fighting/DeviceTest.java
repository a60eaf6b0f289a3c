/*
 * Checks, through JniProxy's static calls, what the game asks of the device: clipboard, network,
 * manifest data, files, photo saving, browser and bulletin. Every test runs on a game activity
 * that Game.start builds fresh after resetting memory, server and SDK records. Work that JniProxy
 * posts to the main thread only shows once idle() has run the looper, so tests that touch views,
 * the clipboard or started activities idle before they assert. Robolectric shadows supply
 * connectivity, broadcasts and started activities, and Matrix records the intents and lifecycle
 * calls the SDK receives.
 */
package com.melnoto.fighting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixravia.battle.JniProxy;
import com.melnoto.fighting.qihu.wxapi.WXEntryActivity;
import com.melnoto.r.R;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	/**
	 * The Robolectric application, whose system services the tests take and shadow.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private Anysdk game;

	@Before
	public void start() throws Exception {
		// Resets static state before building the activity, so nothing carries over from the
		// previous test.
		game = Game.start();
	}

	/**
	 * Runs every task queued on the main looper.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void clipboardWriteThenRead() {
		// With nothing written, the read gives "", not null.
		assertEquals("", JniProxy.onReadFromClipboard());
		// The write only lands after the looper runs, hence the idle before reading back.
		JniProxy.onWriteToClipboard("gift-code-1");
		idle();
		assertEquals("gift-code-1", JniProxy.onReadFromClipboard());
	}

	/**
	 * The flags become each network's isConnected value. Both networks are marked available with
	 * subtype 0.
	 */
	private void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
	}

	@Test
	public void networkState() {
		network(false, false);
		// Expected codes: -1 when neither network is connected, 1 for wifi and 2 for mobile only.
		assertEquals(-1, JniProxy.onCheckNetWork());
		network(true, false);
		assertEquals(1, JniProxy.onCheckNetWork());
		network(false, true);
		assertEquals(2, JniProxy.onCheckNetWork());
		// A wifi-only tablet has no mobile network info.
		network(true, false);
		// A null mobile entry must not break the check; wifi still gives 1.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(1, JniProxy.onCheckNetWork());
	}

	@Test
	public void appVersionAndNameComeFromTheManifest() {
		// Version name "1.0"; the app name must equal the app_name resource.
		assertEquals("1.0", JniProxy.onGetAppVersion());
		assertEquals(app.getString(R.string.app_name), JniProxy.onGetAppName());
	}

	@Test
	public void createDirectoryUnderTheFilesDir() {
		// The path is two levels deep, so the call must create the missing parent as well, under
		// the activity's files dir.
		JniProxy.createDirectoryAndroid("photos/2026");
		assertTrue(new File(game.getFilesDir(), "photos/2026").isDirectory());
	}

	@Test
	public void savePhotoCopiesTheScreenshotToTheGallery() throws Exception {
		// Writes a real 4×4 PNG as FightingScene.png in the writable path, the file onSavePhoto is
		// expected to copy.
		FileOutputStream out = new FileOutputStream(Cocos2dxHelper.getCocos2dxWritablePath() + "/FightingScene.png");
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		JniProxy.onSavePhoto();
		File saved = new File(Environment.getExternalStorageDirectory(), "MelnoToGame.png");
		assertTrue(saved.length() > 0);
		// The first broadcast the app sent must be a media-scanner request for the saved file's
		// path.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(saved.getPath(), scan.getData().getPath());
	}

	@Test
	public void forumOpensInTheBrowser() {
		JniProxy.onOpenForum("https://bbs.example/forum");
		idle();
		// The browser start is posted, so it is recorded only after idle.
		Intent browse = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("https://bbs.example/forum", browse.getDataString());
	}

	@Test
	public void bulletinOpensSizedByTheRatiosAndCloses() {
		// The ratio arguments give width 480/960 = 1/2 and height 160/640 = 1/4 of the display.
		// The web view goes in at index 1, after the game's own view, and closing it leaves one
		// child.
		JniProxy.onOpenBulletin("https://news.example/today", 960, 640, 480, 160);
		idle();
		WebView bulletin = (WebView) game.getFrameLayout().getChildAt(1);
		assertEquals("https://news.example/today", shadowOf(bulletin).getLastLoadedUrl());
		assertEquals(game.getWindowManager().getDefaultDisplay().getWidth() / 2, bulletin.getLayoutParams().width);
		assertEquals(game.getWindowManager().getDefaultDisplay().getHeight() / 4, bulletin.getLayoutParams().height);
		JniProxy.onCloseBulletin();
		idle();
		assertEquals(1, game.getFrameLayout().getChildCount());
	}

	@Test
	public void gameViewShowsAndHides() {
		// Hiding uses INVISIBLE, not GONE.
		game.showGLSurfaceView(false);
		assertEquals(View.INVISIBLE, Cocos2dxGLSurfaceView.getInstance().getVisibility());
		game.showGLSurfaceView(true);
		assertEquals(View.VISIBLE, Cocos2dxGLSurfaceView.getInstance().getVisibility());
	}

	@Test
	public void weChatEntryHandsItsIntentToTheSdkAndFinishes() {
		// Only create runs, so handing the intent to the SDK and finishing must both happen in
		// onCreate. The extra must reach Matrix.lastIntent unchanged, alongside function_code
		// 2070.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("_wxapi_command_type", 1)).create().get();
		assertEquals(2070, Matrix.lastIntent.getIntExtra("function_code", 0));
		assertEquals(1, Matrix.lastIntent.getIntExtra("_wxapi_command_type", 0));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void lifecycleReachesTheSdk() {
		// A second activity. Its calls are cleared after setup so that only the lifecycle steps
		// below are recorded.
		ActivityController<Anysdk> controller = Robolectric.buildActivity(Anysdk.class).setup();
		Matrix.calls.clear();
		controller.pause().stop().restart().start().resume().newIntent(new Intent());
		controller.get().onActivityResult(5, 0, null);
		controller.pause().stop().destroy();
		// start records nothing, matching PluginWrapper.onStart, which forwards nothing.
		// onActivityResult records its requestCode, 5, and the list keeps the order of the steps.
		assertEquals("[onPause, onStop, onRestart, onResume, onNewIntent, onActivityResult 5, onPause, onStop, destroy]",
				Matrix.calls.toString());
	}
}
