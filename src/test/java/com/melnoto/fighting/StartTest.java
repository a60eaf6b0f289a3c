/*
 * Follows a cold start. The splash starts the game activity, which hands the engine its version
 * code and storage path, initialises the SDK and the 360 platform, holds a wake lock and puts the
 * engine's surface in its frame layout.
 */
package com.melnoto.fighting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixravia.battle.DragonBattleActivity;
import com.ixravia.battle.service.LogoActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTheGameWhichStartsEngineAndPlugin() throws Exception {
		Game.reset();
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// The splash starts the next screen later, so the test waits until a started activity is
		// queued.
		Game.waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(Anysdk.class.getName(), next.getComponent().getClassName());

		Anysdk game = Robolectric.buildActivity(Anysdk.class, next).setup().get();
		assertEquals(1, NativeEngine.versionCode);
		// The storage path reaches the engine with a trailing slash added.
		assertEquals(android.os.Environment.getExternalStorageDirectory().getPath() + "/", NativeEngine.sdPath);
		assertEquals(1, NativeEngine.sdkInits);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(Game.results().contains("onActionResult(0, init success)"));
		assertTrue(Matrix.calls.contains("init"));
		assertNotNull(DragonBattleActivity.m_handler);
		// The engine view that onCreate creates must be the frame layout's first child.
		assertSame(Cocos2dxGLSurfaceView.getInstance(), ((android.view.ViewGroup) game.getFrameLayout()).getChildAt(0));
	}
}
