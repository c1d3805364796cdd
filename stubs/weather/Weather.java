// Stand-in for the weather web service the app asks (MainActivity's weather thread), written from
// the app's request and its SAX handler. It answers GET .../xml.php?city=<GB2312 URL-encoded
// name>&...&day=0 with an XML document carrying figure1 (a weather word the app maps to a picture)
// and temperature1 (degrees) for the cities in its table, and the same document without them for
// any other city. Always HTTP 200: the app's weather thread retries at once while a request fails.
// The app keeps its URL; the JVM's http.proxyHost=127.0.0.1 / http.proxyPort point it here, so a
// request arrives in proxy form (the full URL as the target); a plain /xml.php?... works as well.
// Run: java stubs/weather/Weather.java PORT   (stubs/up starts it on 127.0.0.1)

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Weather {
	// city -> {figure1, temperature1}
	static final Map<String, String[]> CITIES = Map.of(
			"上海", new String[] { "duoyun", "22" },
			"北京", new String[] { "qing", "18" },
			"广州", new String[] { "zhenyu", "28" },
			"哈尔滨", new String[] { "xue", "-6" });

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String city = "";
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					if (pair.startsWith("city=")) {
						try {
							city = URLDecoder.decode(pair.substring(5), "GB2312");
						} catch (IllegalArgumentException e) {
							city = "";
						}
					}
				}
			}
			String[] w = CITIES.get(city);
			System.out.println(exchange.getRequestURI() + " -> " + city + " " + (w == null ? "no data" : w[0] + " " + w[1]));
			// No whitespace between elements: the app's handler keeps the last start tag's name,
			// so text after </temperature1> would overwrite the temperature.
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><forecast>");
			if (w != null) {
				xml.append("<city>");
				city.codePoints().forEach(c -> xml.append("&#").append(c).append(';')); // ASCII only
				xml.append("</city><figure1>").append(w[0]).append("</figure1><temperature1>")
						.append(w[1]).append("</temperature1>");
			}
			xml.append("</forecast>");
			byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("weather listening on 127.0.0.1:" + port);
	}
}
