/*
 * Stand-in for the servers that the app calls, which can't be had here: the shop list and
 * push registration (www.appmaker.example), push registration (www.pushserver.example) and
 * directions (maps.google.com). It listens on 127.0.0.1 port 80; stubs/hosts points those
 * host names here. Shops come from stubs/shops.json; posted devices are kept and printed.
 */
package origami.nudecrud.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

	/** The devices posted to the push endpoint, oldest first. */
	public static final List<Map<String, String>> devices = new CopyOnWriteArrayList<>();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/rpc/jsonadapter.php", StandInServer::shops);
		server.createContext("/rpc/push/android.php", StandInServer::push);
		server.createContext("/maps", StandInServer::directions);
		server.start();
	}

	/** The first device posted with this registration id, waiting up to five seconds for it. */
	public static Map<String, String> device(String registrationId) throws InterruptedException {
		for (int wait = 0; wait < 250; wait++) {
			for (Map<String, String> device : devices) {
				if (registrationId.equals(device.get("registration_id"))) {
					return device;
				}
			}
			Thread.sleep(20);
		}
		return null;
	}

	static Map<String, String> params(String text) {
		Map<String, String> map = new TreeMap<>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return map;
	}

	private static void answer(HttpExchange ex, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void shops(HttpExchange ex) throws IOException {
		String user = params(ex.getRequestURI().getRawQuery()).get("iduser");
		try {
			JSONObject all = new JSONObject(Files.readString(Paths.get("stubs/shops.json")));
			JSONArray list = user == null ? null : all.optJSONArray(user);
			answer(ex, "application/json", list == null ? "[]" : list.toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static void push(HttpExchange ex) throws IOException {
		Map<String, String> device = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		device.put("host", ex.getRequestHeaders().getFirst("Host"));
		devices.add(device);
		System.out.println("push server: " + device);
		answer(ex, "text/plain", "OK");
	}

	/** A straight route between saddr and daddr ("lat,lon"), with its length. */
	private static void directions(HttpExchange ex) throws IOException {
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		// Only numeric lat,lon pairs are read, whereas Google's directions also accept addresses
		// and place names.
		String[] from = q.get("saddr").split(",");
		String[] to = q.get("daddr").split(",");
		double lat1 = Math.toRadians(Double.parseDouble(from[0]));
		double lat2 = Math.toRadians(Double.parseDouble(to[0]));
		double dLon = Math.toRadians(Double.parseDouble(to[1]) - Double.parseDouble(from[1]));
		// The length is a straight great-circle distance on a sphere of radius 6371 km, not a road
		// distance like the one Google's directions give.
		double km = 6371 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon)));
		String start = from[1] + "," + from[0] + ",0";
		String end = to[1] + "," + to[0] + ",0";
		answer(ex, "application/vnd.google-earth.kml+xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<kml xmlns=\"http://earth.google.com/kml/2.0\"><Document><name>Percorso</name>"
				+ String.format(java.util.Locale.ROOT, "<description>Distanza %.1f km</description>", km)
				+ "<Placemark><name>Partenza</name><Point><coordinates>" + start + "</coordinates></Point></Placemark>"
				+ "<Placemark><name>Arrivo</name><Point><coordinates>" + end + "</coordinates></Point></Placemark>"
				+ "<Placemark><name>Percorso</name><GeometryCollection><LineString><coordinates>"
				+ start + " " + end + "</coordinates></LineString></GeometryCollection></Placemark>"
				+ "</Document></kml>");
	}
}
