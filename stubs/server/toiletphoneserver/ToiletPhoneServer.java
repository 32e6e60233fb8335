// Stand-in for the ToiletPhoneServer, which can't be had: a small working replacement that answers
// the app's requests from its data file (data.json beside it) and keeps the reports sent to it.
package toiletphoneserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToiletPhoneServer {
	static final String PATH = "/ToiletPhoneServer/";

	/** toilets, questions (the problems by question_key), reports and version, as read from the file. */
	public final JSONObject data;
	private final File dir;
	private final HttpServer server;

	public ToiletPhoneServer(File dataFile, int port) throws IOException {
		dir = dataFile.getAbsoluteFile().getParentFile();
		data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		ToiletPhoneServer s = new ToiletPhoneServer(new File(args.length > 0 ? args[0] : "stubs/server/data.json"),
				args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("http://127.0.0.1:" + s.port() + PATH);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(PATH.length());
		Map<String, String> p = params(ex.getRequestURI().getRawQuery());
		p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		JSONObject version = data.getJSONObject("version");
		Object result;
		switch (name) {
		case "getToiletList.json":
			result = nearest(p);
			break;
		case "getToiletOne.json":
			result = nearest(p).stream().findFirst().orElse(null);
			break;
		case "addQuestion.json":
			result = addQuestion(p);
			break;
		case "getQuestionList.json":
			JSONArray mine = new JSONArray();
			for (Object r : data.getJSONArray("reports")) {
				if (((JSONObject) r).getString("imei").equals(p.get("imei"))) {
					mine.add(r);
				}
			}
			result = mine;
			break;
		case "getSoftwareVersion.json":
			JSONObject answer = new JSONObject();
			answer.put("version", version.getString("version"));
			answer.put("version_number", version.getString("version_number"));
			answer.put("update_version", "http://" + ex.getRequestHeaders().getFirst("Host") + PATH + version.getString("apk"));
			result = answer;
			break;
		default:
			if (name.equals(version.getString("apk"))) {
				send(ex, 200, Files.readAllBytes(new File(dir, name).toPath()), "application/vnd.android.package-archive");
			} else {
				send(ex, 404, new byte[0], "text/plain");
			}
			return;
		}
		send(ex, 200, JSON.toJSONString(Collections.singletonMap("DateList", result)).getBytes(StandardCharsets.UTF_8),
				"application/json;charset=UTF-8");
	}

	/** The toilets, nearest first, each with its distance in whole metres from lat/lon. */
	private List<Object> nearest(Map<String, String> p) {
		double lat = Double.parseDouble(p.get("lat"));
		double lon = Double.parseDouble(p.get("lon"));
		JSONArray toilets = new JSONArray();
		for (Object o : data.getJSONArray("toilets")) {
			JSONObject t = (JSONObject) ((JSONObject) o).clone();
			t.put("distance", metres(lat, lon, t.getDoubleValue("blat"), t.getDoubleValue("blon")));
			toilets.add(t);
		}
		toilets.sort((a, b) -> ((JSONObject) a).getIntValue("distance") - ((JSONObject) b).getIntValue("distance"));
		return toilets;
	}

	static long metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
	}

	private JSONObject addQuestion(Map<String, String> p) {
		JSONArray reports = data.getJSONArray("reports");
		JSONArray questions = data.getJSONArray("questions");
		int key = Integer.parseInt(p.getOrDefault("question_key", "0"));
		String other = p.getOrDefault("other_question", "").trim();
		String value = key >= 1 && key <= questions.size() ? questions.getString(key - 1) : "";
		JSONObject report = new JSONObject();
		report.put("id", reports.size() + 1);
		report.put("questionKey", key);
		report.put("imei", p.get("IMEI"));
		report.put("insertTime", p.get("insert_time"));
		report.put("toiletId", p.get("toilet_id"));
		for (Object t : data.getJSONArray("toilets")) {
			if (((JSONObject) t).getString("id").equals(p.get("toilet_id"))) {
				report.put("toiletName", ((JSONObject) t).getString("name"));
			}
		}
		report.put("otherQuestion", other);
		report.put("questionLocation", p.get("address"));
		report.put("statue", "0");
		report.put("questionValue", value.isEmpty() || other.isEmpty() ? value + other : value + "，" + other);
		reports.add(report);
		return report;
	}

	private static Map<String, String> params(String query) {
		Map<String, String> p = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return p;
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
