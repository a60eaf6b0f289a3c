/*
 * Checks the purchase path from JniProxy.purchaseCoin: a payment-switch query to GameServer, then
 * an order URL loaded in a web view over the game. Each test starts a fresh game and keeps the
 * server's base URL, and the @After settle waits for the progress dialog to close.
 * GameServer.requests records the paths that were asked for, and any log line under the Anysdk tag
 * counts as the purchase failing.
 */
package com.melnoto.fighting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.Util.PaymentSwitch;
import com.ixravia.battle.JniProxy;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private Anysdk game;
	private String base;

	@After
	public void settle() throws Exception {
		Game.settle();
	}

	@Before
	public void start() throws Exception {
		game = Game.start();
		// Reset already started the server; this call is made again only for its base URL, which
		// prefixes the pay page's URL.
		base = GameServer.start();
	}

	private String webViewUrl() {
		ViewGroup frame = game.getFrameLayout();
		for (int i = 0; i < frame.getChildCount(); i++) {
			// Takes the first WebView child of the frame; the result is null until the pay page
			// has been added.
			if (frame.getChildAt(i) instanceof WebView) {
				return shadowOf((WebView) frame.getChildAt(i)).getLastLoadedUrl();
			}
		}
		return null;
	}

	private boolean failed() {
		return !ShadowLog.getLogsForTag("Anysdk").isEmpty();
	}

	@Test
	public void switchOnShowsEachOrdersPayPage() throws Exception {
		// Sets the player info first; its nick and union must then appear in
		// PaymentSwitch.orderInfo, the map that querySwitch sends.
		JniProxy.setUserGameInfo(7, "Hero", "S1", 30, 2, 100, "Guild");
		JniProxy.purchaseCoin(6, 1, 11, "B11", "a", "u", "n");
		Game.waitFor(() -> webViewUrl() != null);
		// Price 6 with bill B11 must give base + "/pay?bill_no=B11&price=6".
		assertEquals(base + "/pay?bill_no=B11&price=6", webViewUrl());
		assertEquals("Hero", PaymentSwitch.orderInfo.get("nick"));
		assertEquals("Guild", PaymentSwitch.orderInfo.get("union"));
		// The pay page takes the full display width, unlike the bulletin's ratio-sized width.
		assertEquals(game.getWindowManager().getDefaultDisplay().getWidth(),
				((WebView) game.getFrameLayout().getChildAt(1)).getLayoutParams().width);

		JniProxy.purchaseCoin(30, 2, 12, "B12", "a", "u", "n");
		// Waits until the web view's URL names the second bill, B12.
		Game.waitFor(() -> webViewUrl().contains("B12"));
		assertEquals(base + "/pay?bill_no=B12&price=30", webViewUrl());
	}

	@Test
	public void switchOffFailsWithoutAskingForTheOrderUrl() throws Exception {
		GameServer.switchOn = false;
		JniProxy.purchaseCoin(6, 1, 11, "B11", "a", "u", "n");
		Game.waitFor(this::failed);
		assertTrue(failed());
		// With the switch off, only the switch is requested, never the order URL, and the state is
		// stored as "off".
		assertEquals("[/payment_switch]", GameServer.requests.toString());
		assertEquals("off", PaymentSwitch.getSwitchState());
	}

	@Test
	public void non200IsRetriedOnceThenFails() throws Exception {
		// Two failing answers: the first non-200 is retried once and the second ends the purchase,
		// so exactly two switch requests are made.
		GameServer.failures = 2;
		JniProxy.purchaseCoin(6, 1, 11, "B11", "a", "u", "n");
		Game.waitFor(this::failed);
		assertTrue(failed());
		assertEquals("[/payment_switch, /payment_switch]", GameServer.requests.toString());
		// Every dialog ever shown must be closed, so the retry cannot leave a second one open;
		// ShowDialogTask reuses the dialog already shown.
		Game.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void progressDialogShowsUntilTheAnswer() throws Exception {
		GameServer.switchOn = false;
		JniProxy.purchaseCoin(6, 1, 11, "B11", "a", "u", "n");
		// Running a single task is enough for the ProgressDialog to be showing before the answer
		// arrives.
		shadowOf(Looper.getMainLooper()).runOneTask();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog);
		assertTrue(dialog.isShowing());
		// dialog is effectively final, so the lambda can read it until it closes.
		Game.waitFor(() -> !dialog.isShowing());
		assertFalse(dialog.isShowing());
	}
}
