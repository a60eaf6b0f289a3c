// Stand-in for the game's server: the login check of a 360 token, the payment switch, the order
// URL and the pay page, on loopback (the JDK's HTTP server). start() points the code's URL
// fields at it. A run sets the switch and can have the next answers fail with 500.
package gameserver;

import com.game.Util.ApiUrls;
import com.game.framework.UserWrapper;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
	public static volatile boolean switchOn = true;
	/** How many of the next requests are answered 500. */
	public static volatile int failures = 0;
	/** The path of each request, in order. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer server = null;
	private static String base;

	public static synchronized String start() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", GameServer::handle);
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		UserWrapper.accessTokenUrl = base + "/login";
		ApiUrls.paymentSwitchUrl = base + "/payment_switch";
		ApiUrls.orderUrl = base + "/order_url";
		return base;
	}

	private static void handle(HttpExchange exchange) throws java.io.IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
		String body;
		int status = 200;
		if (failures > 0) {
			failures--;
			status = 500;
			body = "busy";
		} else if (path.equals("/login")) {
			String user = params.get("token") == null ? null : Matrix.tokens.get(params.get("token"));
			body = user != null
					? "{\"status\":\"ok\",\"id\":\"" + user + "\",\"ext\":\"session-" + params.get("token") + "\"}"
					: "{\"status\":\"error\",\"error_no\":\"4010201\",\"error\":\"invalid token\"}";
		} else if (path.equals("/payment_switch")) {
			body = switchOn ? "on" : "off";
		} else if (path.equals("/order_url")) {
			body = base + "/pay?bill_no=" + params.get("bill_no") + "&price=" + params.get("price");
		} else if (path.equals("/pay")) {
			body = "<html><body>Order " + params.get("bill_no") + ", price " + params.get("price") + ": unpaid</body></html>";
		} else {
			status = 404;
			body = "not found";
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> parse(String form) throws java.io.IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (form == null || form.isEmpty()) {
			return params;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

}
