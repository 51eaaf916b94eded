package contentstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's content server and for the geocoding service that NoGoogleMapActivity
 * asks, neither of which can be had here. It serves the files under a folder, laid out as
 * host/path (stubs/content), and answers /maps/geo?q=lat,lng with the address of the nearest
 * place in its table; a point more than about a degree from all of them is an unknown location,
 * whose reply holds a status and no address. The app reaches it unchanged: start() points the JVM's HTTP proxy at it.
 */
public class ContentServer implements HttpHandler {
	private static final Object[][] PLACES = {
			{ "西藏自治区拉萨市城关区北京中路35号（布达拉宫）", 29.6575, 91.1172 },
			{ "西藏自治区拉萨市城关区八廓街（大昭寺）", 29.6530, 91.1320 },
			{ "西藏自治区拉萨市城关区罗布林卡路21号（罗布林卡）", 29.6540, 91.0960 },
			{ "西藏自治区拉萨市城关区色拉路1号（色拉寺）", 29.6965, 91.1328 },
			{ "西藏自治区拉萨市堆龙德庆区柳梧乡（拉萨火车站）", 29.6210, 91.0700 },
			{ "西藏自治区拉萨市当雄县纳木错乡（纳木错）", 30.7200, 90.6200 },
			{ "西藏自治区山南市浪卡子县（羊卓雍错）", 28.9600, 90.6900 },
			{ "西藏自治区林芝市巴宜区八一镇", 29.6490, 94.3620 } };

	private final File mRoot;
	private HttpServer mServer;

	public ContentServer(File root) {
		mRoot = root;
	}

	public int start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", this);
		mServer.setExecutor(Executors.newCachedThreadPool());
		mServer.start();
		int port = mServer.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		byte[] body;
		if ("/maps/geo".equals(uri.getPath())) {
			body = geocode(uri.getQuery());
		} else {
			File file = new File(new File(mRoot, host), uri.getPath());
			body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		}
		exchange.close();
	}

	/** The address of the place nearest to q=lat,lng; null (404) when q is missing or malformed. */
	private static byte[] geocode(String query) {
		String q = null;
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("q="))
				q = pair.substring(2);
		}
		String[] latLng = q == null ? new String[0] : q.split(",");
		if (latLng.length != 2)
			return null;
		double lat, lng;
		try {
			lat = Double.parseDouble(latLng[0]);
			lng = Double.parseDouble(latLng[1]);
		} catch (NumberFormatException e) {
			return null;
		}
		Object[] nearest = null;
		double best = Double.MAX_VALUE;
		for (Object[] place : PLACES) {
			double dLat = (Double) place[1] - lat, dLng = (Double) place[2] - lng;
			double squared = dLat * dLat + dLng * dLng;
			if (squared < best) {
				best = squared;
				nearest = place;
			}
		}
		String reply = best > 1 ? "<Status><code>602</code></Status>"
				: "<Placemark><address>" + nearest[0] + "</address></Placemark>";
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response>" + reply + "</Response>\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}
}
