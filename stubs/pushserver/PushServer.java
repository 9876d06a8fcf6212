/*
 * Stand-in for the app's push registration server (CommonUtils.HOST and PORT), which cannot be
 * had here. It takes POST /adv/ws/push/register with the form fields imei, os and t, keeps each
 * registration it is sent, and answers 1 when all three fields are given, 0 otherwise.
 * Start it with: java -cp target/classes pushserver.PushServer [port]
 */
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PushServer {
	private final HttpServer server;
	private final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public PushServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/adv/ws/push/register", this::register);
		server.start();
	}

	/**
	 * Every registration received, complete or not, in arrival order.
	 */
	public List<Map<String, String>> registrations() {
		return registrations;
	}

	public void stop() {
		server.stop(0);
	}

	private void register(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return;
		}
		Map<String, String> fields = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		registrations.add(fields);
		System.out.println("registration " + fields);
		boolean complete = true;
		for (String name : new String[] { "imei", "os", "t" }) {
			complete &= fields.get(name) != null && !fields.get(name).isEmpty();
		}
		byte[] answer = (complete ? "1" : "0").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		new PushServer(port);
		System.out.println("push server listening on 127.0.0.1:" + port);
	}
}
