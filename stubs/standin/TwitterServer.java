// Stand-in for Twitter's API, which can't be had here. twitter4j is pointed at it by its own
// settings (twitter4j.properties), not by the app's code.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the OAuth 1.0a calls that twitter4j makes (request token, authorise, access token)
 * and status updates; records each status and refuses a repeated one with error 187.
 * The authorise page approves at once and redirects to the app's callback.
 */
public class TwitterServer {

	private final HttpServer server;
	private final Map<String, String> callbacks = new HashMap<>();   // request token -> callback
	private final Map<String, String> verifiers = new HashMap<>();   // request token -> verifier
	private final List<String> accessTokens = new ArrayList<>();
	private final List<String> statuses = new ArrayList<>();
	private int counter;

	public TwitterServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The statuses posted so far, oldest first. */
	public synchronized List<String> statuses() {
		return new ArrayList<>(statuses);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// OAuth parameters come in the Authorization header or the form body
		Map<String, String> oauth = parse(read(exchange.getRequestBody()), "&");
		oauth.putAll(parse(exchange.getRequestHeaders().getFirst("Authorization"), ","));
		switch (path) {
			case "/oauth/request_token": {
				if (oauth.get("oauth_consumer_key") == null || oauth.get("oauth_callback") == null) {
					send(exchange, 401, "text/plain", "Missing consumer key or callback");
					return;
				}
				String token = "request-" + (++counter);
				callbacks.put(token, oauth.get("oauth_callback"));
				send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=secret-" + token + "&oauth_callback_confirmed=true");
				return;
			}
			case "/oauth/authorize": {
				String token = parse(exchange.getRequestURI().getRawQuery(), "&").get("oauth_token");
				if (!callbacks.containsKey(token)) {
					send(exchange, 401, "text/plain", "Unknown request token");
					return;
				}
				String verifier = "verifier-" + (++counter);
				verifiers.put(token, verifier);
				exchange.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
				send(exchange, 302, "text/plain", "");
				return;
			}
			case "/oauth/access_token": {
				String token = oauth.get("oauth_token");
				if (token == null || verifiers.get(token) == null || !verifiers.get(token).equals(oauth.get("oauth_verifier"))) {
					send(exchange, 401, "text/plain", "Invalid request token or verifier");
					return;
				}
				callbacks.remove(token);
				verifiers.remove(token);
				String access = "1-access-" + (++counter);
				accessTokens.add(access);
				send(exchange, 200, "text/plain", "oauth_token=" + access + "&oauth_token_secret=secret-" + access + "&user_id=1&screen_name=podcastlibrary");
				return;
			}
			case "/1.1/statuses/update.json": {
				if (!accessTokens.contains(oauth.get("oauth_token"))) {
					send(exchange, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
					return;
				}
				String status = oauth.get("status");
				if (status == null || statuses.contains(status)) {
					send(exchange, 403, "application/json", "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
					return;
				}
				statuses.add(status);
				send(exchange, 200, "application/json", "{\"created_at\":\"Thu Dec 10 12:00:00 +0000 2026\",\"id\":" + statuses.size()
						+ ",\"id_str\":\"" + statuses.size() + "\",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"")
						+ "\",\"user\":{\"id\":1,\"id_str\":\"1\",\"screen_name\":\"podcastlibrary\",\"name\":\"podcastlibrary\",\"created_at\":\"Thu Dec 10 12:00:00 +0000 2026\"}}");
				return;
			}
			default:
				send(exchange, 404, "text/plain", "");
		}
	}

	/** Decoded key=value pairs of a query, a form body or an OAuth header (quotes and "OAuth " dropped). */
	private static Map<String, String> parse(String text, String separator) {
		Map<String, String> values = new HashMap<>();
		if (text == null)
			return values;
		for (String pair : text.replaceFirst("^OAuth ", "").split(separator)) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(URLDecoder.decode(pair.substring(0, eq).trim(), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1).trim().replace("\"", ""), StandardCharsets.UTF_8));
		}
		return values;
	}

	private static String read(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
