/*
 * Drives the user plugin through JniProxy and the activity's m_user against the Matrix SDK class
 * and GameServer. It checks two things: what reaches the engine in NativeEngine.commands, and the
 * action codes that UserWrapper logs, read through Game.results. Results arrive asynchronously, so
 * tests wait with Game.waitFor. The @After settle waits for the request's progress dialog to
 * close, so none carries into the next test.
 */
package com.melnoto.fighting;

import static org.junit.Assert.*;

import com.game.framework.ILoginCallback;
import com.game.framework.QH360Wrapper;
import com.game.framework.UserWrapper;
import com.ixravia.battle.JniProxy;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.NativeEngine;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
	private Anysdk game;

	@After
	public void settle() throws Exception {
		Game.settle();
	}

	@Before
	public void start() throws Exception {
		game = Game.start();
	}

	private void login() throws Exception {
		// Login starts from an engine command and counts as done once the engine has received any
		// command back.
		JniProxy.onNativeCommand(JniProxy.NATIVE_CMD_LOGIN_WITH_QQ, "");
		Game.waitFor(() -> !NativeEngine.commands.isEmpty());
	}

	@Test
	public void loginReachesTheEngineWithTheServersSession() throws Exception {
		login();
		String token = QH360Wrapper.getInstance().getmToken();
		// Commands are recorded as code:text. A login gives 1 with "session-" followed by the
		// wrapper's current token.
		assertEquals("[1:session-" + token + "]", NativeEngine.commands.toString());
		assertTrue(game.m_user.isLogined());
		assertEquals(Matrix.user, game.m_user.getUserID());

		NativeEngine.commands.clear();
		login();
		// A second login must fetch a new token, not reuse the first one.
		assertNotEquals(token, QH360Wrapper.getInstance().getmToken());
		assertEquals("[1:session-" + QH360Wrapper.getInstance().getmToken() + "]", NativeEngine.commands.toString());
	}

	@Test
	public void refusedTokenAndUnreachableServerFailWith5() throws Exception {
		final List<String> failures = new ArrayList<String>();
		ILoginCallback callback = new ILoginCallback() {
			public void onSuccessed(int code, String msg) {
				failures.add("success");
			}

			public void onFailed(int code, String msg) {
				failures.add(code + " " + msg);
			}
		};
		// The server refuses the code "forged". The failure must arrive as code 5, with the
		// server's error number and text joined into the message.
		QH360Wrapper.getInstance().parseAuthorizationCode(game, callback, "forged");
		Game.waitFor(() -> failures.size() == 1);
		assertEquals("5 error_no=4010201error=invalid token", failures.get(0));
		assertFalse(game.m_user.isLogined());

		String url = UserWrapper.accessTokenUrl;
		// Points the URL at a local port with no server. The connect fails, and the listener's
		// onError gives code 5 "getAccessToken onError".
		UserWrapper.accessTokenUrl = "http://127.0.0.1:1/login";
		QH360Wrapper.getInstance().parseAuthorizationCode(game, callback, "forged");
		Game.waitFor(() -> failures.size() == 2);
		// Restored before the assertion, so a failed check still leaves the default URL for later
		// tests.
		UserWrapper.accessTokenUrl = url;
		assertEquals("5 getAccessToken onError", failures.get(1));
	}

	@Test
	public void cancelledLoginFailsWith6() throws Exception {
		Matrix.userCancels = true;
		JniProxy.onNativeCommand(JniProxy.NATIVE_CMD_LOGIN_WITH_QQ, "");
		// Waits until at least two results are logged. A cancel must log code 6 with errno -1 and
		// send the engine nothing.
		Game.waitFor(() -> Game.results().size() > 1);
		assertTrue(Game.results().contains("onActionResult(6, {\"errno\":-1})"));
		assertTrue(NativeEngine.commands.isEmpty());
	}

	@Test
	public void logoutReachesTheEngine() throws Exception {
		login();
		JniProxy.loginOut();
		// Logout adds a second engine command, 3 with empty text, after the login's command, and
		// the user then counts as logged out.
		Game.waitFor(() -> NativeEngine.commands.size() == 2);
		assertTrue(Game.results().contains("onActionResult(7, )"));
		assertEquals("3:", NativeEngine.commands.get(1));
		assertFalse(game.m_user.isLogined());
	}

	@Test
	public void exitQuitsWith12OrStays() throws Exception {
		// Neither the null reply nor a user who stays may quit: after both calls exactly one
		// result is logged and Matrix never receives destroy.
		Matrix.replies.put(2050, null);
		game.m_user.exit();
		Matrix.replies.clear();
		Matrix.userStays = true;
		game.m_user.exit();
		assertEquals(1, Game.results().size());
		assertFalse(Matrix.calls.contains("destroy"));

		Matrix.userStays = false;
		// With no reply set and the user not staying, exit logs 12 "quit", and destroy is the last
		// call Matrix receives.
		game.m_user.exit();
		assertTrue(Game.results().contains("onActionResult(12, quit)"));
		assertEquals("destroy", Matrix.calls.get(Matrix.calls.size() - 1));
	}

	@Test
	public void antiAddictionMapsTheStatusAndLogsInFirst() throws Exception {
		game.m_user.antiAddictionQuery();
		assertEquals(257, Matrix.lastIntent.getIntExtra("function_code", 0));
		Game.waitFor(() -> !NativeEngine.commands.isEmpty());
		// No login runs first, so the first query must trigger one, which the engine command
		// shows. Each status 0, 1 and 2 then comes back as result with status success.
		for (String status : new String[] {"0", "1", "2"}) {
			Matrix.antiAddictionStatus = status;
			game.m_user.antiAddictionQuery();
			String last = Game.results().get(Game.results().size() - 1);
			// The JSON is the text from after the first ", " up to the final ')'. For
			// onActionResult(13, {...}) that is {...}.
			JSONObject result = new JSONObject(last.substring(last.indexOf(", ") + 2, last.length() - 1));
			assertTrue(last.startsWith("onActionResult(13, "));
			assertEquals("success", result.getString("status"));
			assertEquals(status, result.getString("result"));
		}
		// An answer whose ret array is empty must give status fail.
		Matrix.replies.put(2052, "{\"error_code\":\"0\",\"content\":{\"ret\":[]}}");
		game.m_user.antiAddictionQuery();
		assertTrue(Game.results().get(Game.results().size() - 1).startsWith("onActionResult(13, {\"status\":\"fail\""));
	}

	@Test
	public void realNameRegisterGives14() throws Exception {
		login();
		game.m_user.realNameRegister();
		// The last result must be 14 with status success, sent with function_code 260.
		assertEquals(260, Matrix.lastIntent.getIntExtra("function_code", 0));
		assertTrue(Game.results().get(Game.results().size() - 1).startsWith("onActionResult(14, {\"status\":\"success\""));
	}

	@Test
	public void accountSwitchGives15OrFailsWith16() throws Exception {
		game.m_user.accountSwitch();
		Game.waitFor(() -> !NativeEngine.commands.isEmpty());
		// A switch counts as a login: code 15 with the session text, and the user is logged in.
		// Cancelling a switch gives 16 with errno -1 and leaves the user logged out.
		assertTrue(Game.results().contains("onActionResult(15, session-" + QH360Wrapper.getInstance().getmToken() + ")"));
		assertTrue(game.m_user.isLogined());

		Matrix.userCancels = true;
		game.m_user.accountSwitch();
		assertTrue(Game.results().contains("onActionResult(16, {\"errno\":-1})"));
		assertFalse(game.m_user.isLogined());
	}

	@Test
	public void openBBSEntersThePlatformWith9() throws Exception {
		// openBBS must log 9 "platform enter" and send function_code 2049.
		JniProxy.openBBS();
		Game.waitFor(() -> Game.results().size() > 1);
		assertTrue(Game.results().contains("onActionResult(9, platform enter)"));
		assertEquals(2049, Matrix.lastIntent.getIntExtra("function_code", 0));
	}

	@Test
	public void submitLoginGameRoleSendsOneStatEventForTypes1To4() throws Exception {
		Matrix.calls.clear();
		// dataType goes in as a string. Types 1 to 4 map in order to enterServer, createRole,
		// levelUp and exitServer, and type 5 adds no event.
		for (int dataType = 1; dataType <= 5; dataType++) {
			game.m_user.submitLoginGameRole(new JSONObject().put("dataType", String.valueOf(dataType)).put("zoneId", "3"));
		}
		assertEquals("[statEventInfo enterServer, statEventInfo createRole, statEventInfo levelUp, statEventInfo exitServer]",
				Matrix.calls.toString());
	}

	@Test
	public void isSupportFunctionKnowsThePluginsMethods() {
		// Function names are checked against the user plugin's methods: logout is one of them,
		// payForProduct is not.
		assertTrue(game.m_user.isSupportFunction("logout"));
		assertFalse(game.m_user.isSupportFunction("payForProduct"));
	}
}
