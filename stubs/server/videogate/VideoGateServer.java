/*
 * Stand-in for the two servers the app talks to, which cannot be had here: the video server
 * www.videogate.example (search, detail, video bytes, images) and the push server push.example
 * (token.php, over TLS on port 443 only). It serves a small catalogue of its own; the hosts file
 * beside it points both names at 127.0.0.1. Its TLS key is the one the JVM's javax.net.ssl.keyStore
 * names (the build makes one for push.example). Start it by hand with:
 * java -Djavax.net.ssl.keyStore=target/push.p12 -Djavax.net.ssl.keyStorePassword=videogate stubs/server/videogate/VideoGateServer.java [port]
 */
package videogate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public class VideoGateServer {

	public static final String BASE = "http://www.videogate.example/v2/";

	/** id -> {name, description, size in bytes} */
	public static final Map<String, String[]> CATALOGUE = new LinkedHashMap<>();
	static {
		CATALOGUE.put("101", new String[] {"Bosphorus Video Tour", "A boat trip along the Bosphorus & its shores: 100% sea.", "2000000"});
		CATALOGUE.put("102", new String[] {"Cappadocia Balloons Video", "Balloons over the valleys at dawn.", "700000"});
		CATALOGUE.put("103", new String[] {"Ankara Castle", "A walk up to the castle.", "300000"});
	}

	/** The query string of every token.php request, in order. */
	public static final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());
	/** "METHOD path range" of every video request, in order. */
	public static final List<String> videoRequests = Collections.synchronizedList(new ArrayList<String>());

	/** Off: answers every video request whole with 200, as a server that ignores Range does. */
	public static volatile boolean honourRange = true;

	/** On: the videos' bytes stop flowing until it is off again, as on a stalled network. */
	public static volatile boolean hold;

	private static HttpServer server;
	private static HttpsServer pushServer;

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("VideoGateServer listening on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the server once; later calls keep the running one. */
	public static synchronized void start(int port) throws IOException {
		if (server != null)
			return;
		server = listen(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
		try {
			HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			tls.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			pushServer = listen(tls);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	private static <T extends HttpServer> T listen(T listener) {
		listener.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} catch (IOException e) {
					// the client went away, for example a paused or stopped download
				} finally {
					exchange.close();
				}
			}
		});
		listener.setExecutor(Executors.newCachedThreadPool());
		listener.start();
		return listener;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pushServer.stop(0);
			server = null;
		}
	}

	/** The bytes of a video: the same for the same id every time. */
	public static byte[] videoBytes(String id) {
		byte[] bytes = new byte[Integer.parseInt(CATALOGUE.get(id)[2])];
		new Random(Long.parseLong(id)).nextBytes(bytes);
		return bytes;
	}

	static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		Matcher file = Pattern.compile("/v2/(video|resim)/(\\w+)\\.(mp4|png)").matcher(path);
		if (path.equals("/v2/ara.php")) {
			StringBuilder json = new StringBuilder("[");
			String term = query.getOrDefault("k", "").toLowerCase(Locale.ROOT);
			for (Map.Entry<String, String[]> video : CATALOGUE.entrySet()) {
				if (video.getValue()[0].toLowerCase(Locale.ROOT).contains(term)) {
					json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(quote(video.getKey()))
							.append(",\"isim\":").append(quote(video.getValue()[0]))
							.append(",\"resim\":").append(quote(BASE + "resim/" + video.getKey() + ".png")).append("}");
				}
			}
			send(exchange, 200, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/v2/detay.php")) {
			String id = query.get("id");
			String[] video = CATALOGUE.get(id);
			String json = video == null ? "" : "{\"id\":" + quote(id) + ",\"isim\":" + quote(video[0])
					+ ",\"video\":" + quote(BASE + "video/" + id + ".mp4") + ",\"resim\":" + quote(BASE + "resim/" + id + ".png")
					+ ",\"aciklama\":" + quote(video[1]) + "}";
			send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/token.php") && exchange instanceof HttpsExchange) {
			tokens.add(exchange.getRequestURI().getRawQuery());
			send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		} else if (file.matches() && CATALOGUE.containsKey(file.group(2))) {
			if (file.group(1).equals("resim")) {
				send(exchange, 200, "image/png", image(file.group(2)));
			} else {
				sendVideo(exchange, file.group(2));
			}
		} else {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Answers HEAD and GET, a "Range: bytes=N-" request with 206 and the bytes from N on. */
	static void sendVideo(HttpExchange exchange, String id) throws IOException {
		byte[] bytes = videoBytes(id);
		String range = exchange.getRequestHeaders().getFirst("Range");
		videoRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + range);
		Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(range == null ? "" : range);
		boolean ranged = m.matches() && honourRange;
		int from = ranged ? Integer.parseInt(m.group(1)) : 0;
		if (from >= bytes.length && bytes.length > 0) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
			exchange.sendResponseHeaders(416, -1);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "video/mp4");
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		int status = 200;
		if (ranged) {
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
		}
		int length = bytes.length - from;
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, length);
		OutputStream out = exchange.getResponseBody();
		// Streams at about 1.6 MB/s, as a video server sending at a bounded rate does.
		for (int at = from; at < bytes.length; at += 16384) {
			out.write(bytes, at, Math.min(16384, bytes.length - at));
			out.flush();
			try {
				do
					Thread.sleep(10);
				while (hold);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** A small PNG, one colour for each id. */
	static byte[] image(String id) throws IOException {
		BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((Long.parseLong(id) % 12) / 12f, 0.6f, 0.8f);
		for (int x = 0; x < 32; x++)
			for (int y = 0; y < 24; y++)
				image.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
	}

	/** The query's parameters; values are decoded as ISO-8859-9, as the app encodes them. */
	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-9"));
			}
		}
		return params;
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
