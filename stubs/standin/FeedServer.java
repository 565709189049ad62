// Stand-in for the feed hosts rss-host.example and feeds.example, which can't be had here.
// Runs and tests map both names to 127.0.0.1 (-Djdk.net.hosts.file) and run this on port 80.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers GET or POST /mash/rss/&lt;name&gt;?limit=N with the file &lt;name&gt;.xml of its folder,
 * keeping the first N items; 404 for an unknown name.
 */
public class FeedServer {

	private static final Pattern ITEM = Pattern.compile("\\s*<item>.*?</item>", Pattern.DOTALL);

	private final HttpServer server;
	private final File folder;

	public FeedServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/mash/rss/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/mash/rss/".length());
		File feed = new File(folder, name + ".xml");
		if (name.isEmpty() || name.contains("/") || !feed.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String xml = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8);
		byte[] body = limit(xml, queryLimit(exchange.getRequestURI().getQuery())).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static int queryLimit(String query) {
		if (query != null)
			for (String pair : query.split("&"))
				if (pair.startsWith("limit="))
					return Integer.parseInt(pair.substring("limit=".length()));
		return Integer.MAX_VALUE;
	}

	/** The feed with only its first n items. */
	static String limit(String xml, int n) {
		Matcher m = ITEM.matcher(xml);
		StringBuffer out = new StringBuffer();
		for (int kept = 0; m.find(); kept++)
			m.appendReplacement(out, kept < n ? Matcher.quoteReplacement(m.group()) : "");
		m.appendTail(out);
		return out.toString();
	}

	/** Serves the folder given (default stubs/feeds) on the port given (default 80) until stopped. */
	public static void main(String[] args) throws IOException {
		new FeedServer(new File(args.length > 0 ? args[0] : "stubs/feeds"), args.length > 1 ? Integer.parseInt(args[1]) : 80).start();
	}
}
