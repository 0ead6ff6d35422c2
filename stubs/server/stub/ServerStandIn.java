// Stand-in for the app's hot-words server and the SDK's report and address servers (JDK HttpServer only);
// every answer is computed from the data files (stubs/server/data) and from what it stores under STORE_DIR.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Usage: {@code java stubs/server/stub/ServerStandIn.java PORT [STORE_DIR] [DATA_DIR]} from the project root.
 * Data files: words.txt (keyword TAB heat), release.properties (+ the APK it names), cities.txt (name TAB lat TAB lng).
 */
public class ServerStandIn {

	/** Words a page of indexwords.m holds: the home grid shows one page (2 columns of 5). */
	static final int PAGE_SIZE = 10;
	/** Hottest words notices.m hands out (the widget draws 8 distinct ones from them). */
	static final int NOTICE_COUNT = 10;
	private static final String JSON = "application/json; charset=UTF-8";

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final File storeDir;
	private final File dataDir;
	private final AtomicInteger seq = new AtomicInteger();

	record Word(String keyword, int heat) {
	}

	public static void main(String[] args) throws IOException {
		File store = new File(args.length > 1 ? args[1] : "target/server-store");
		File data = new File(args.length > 2 ? args[2] : "stubs/server/data");
		ServerStandIn s = start(Integer.parseInt(args[0]), store, data);
		System.out.println("Server stand-in at http://127.0.0.1:" + s.getPort() + " (data " + data + ", store " + store + ")");
	}

	/** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
	public static ServerStandIn start(int port, File storeDir, File dataDir) throws IOException {
		ServerStandIn s = new ServerStandIn(port, storeDir, dataDir);
		s.server.start();
		return s;
	}

	private ServerStandIn(int port, File storeDir, File dataDir) throws IOException {
		this.storeDir = storeDir;
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
			Map<String, String> p = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(body, p);
			}
			String path = ex.getRequestURI().getPath();
			switch (path) {
				case "/indexwords.m" -> send(ex, 200, JSON, indexWords());
				case "/notices.m" -> send(ex, 200, JSON, notices());
				case "/suggestion.m" -> send(ex, 200, JSON, suggestion(p.getOrDefault("query", "")));
				case "/feedback.m" -> send(ex, 200, JSON, feedback(p.get("user"), p.get("feedback")));
				case "/hotwordVcheck.m" -> send(ex, 200, JSON, release(ex));
				case "/search.m" -> send(ex, 200, "text/html; charset=UTF-8", search(p));
				case "/report.m" -> report(ex, p.get("type"), body);
				case "/address.m" -> send(ex, 200, JSON, address(Double.parseDouble(p.get("lng")), Double.parseDouble(p.get("lat"))));
				default -> {
					File apk = new File(dataDir, release().getProperty("apk"));
					if (path.equals("/" + apk.getName()) && apk.isFile()) {
						send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
					} else {
						send(ex, 404, "text/plain; charset=UTF-8", "not found: " + path);
					}
				}
			}
		} finally {
			ex.close();
		}
	}

	/** The word list of words.txt, hottest first. */
	List<Word> words() throws IOException {
		List<Word> words = new ArrayList<>();
		for (String[] f : table("words.txt")) {
			words.add(new Word(f[0], Integer.parseInt(f[1].trim())));
		}
		words.sort(Comparator.comparingInt(Word::heat).reversed());
		return words;
	}

	/** {"status":1,"keywords":[[{"keyword":..,"heat":..},..],..]}: the hot-first list cut into pages of PAGE_SIZE. */
	String indexWords() throws IOException {
		List<Word> words = words();
		if (words.isEmpty()) {
			return noWords();
		}
		StringBuilder sb = new StringBuilder("{\"status\":1,\"keywords\":[");
		for (int i = 0; i < words.size(); i++) {
			sb.append(i == 0 ? "[" : i % PAGE_SIZE == 0 ? "],[" : ",");
			sb.append("{\"keyword\":").append(q(words.get(i).keyword())).append(",\"heat\":").append(words.get(i).heat()).append('}');
		}
		return sb.append("]]}").toString();
	}

	/** {"status":1,"keyword":[..],"timestamp":..}: the hottest words; the timestamp is when words.txt last changed. */
	String notices() throws IOException {
		List<Word> words = words();
		if (words.isEmpty()) {
			return noWords();
		}
		List<String> hot = new ArrayList<>();
		for (Word w : words.subList(0, Math.min(NOTICE_COUNT, words.size()))) {
			hot.add(w.keyword());
		}
		return "{\"status\":1,\"keyword\":" + array(hot) + ",\"timestamp\":" + new File(dataDir, "words.txt").lastModified() + "}";
	}

	/** {"status":1,"suggestions":[..]}: the words containing the query, hottest first. */
	String suggestion(String query) throws IOException {
		List<String> found = new ArrayList<>();
		for (Word w : words()) {
			if (!query.isEmpty() && w.keyword().contains(query)) {
				found.add(w.keyword());
			}
		}
		return "{\"status\":1,\"suggestions\":" + array(found) + "}";
	}

	/** Appends "time TAB user TAB text" to STORE_DIR/feedback.txt; an empty text gets status 0 and a message. */
	synchronized String feedback(String user, String text) throws IOException {
		if (text == null || text.isEmpty()) {
			// "feedback text is empty"
			return "{\"status\":0,\"message\":" + q("\u53cd\u9988\u5185\u5bb9\u4e3a\u7a7a") + "}";
		}
		storeDir.mkdirs();
		String line = System.currentTimeMillis() + "\t" + user + "\t" + text.replace("\\", "\\\\").replace("\n", "\\n") + "\n";
		Files.write(new File(storeDir, "feedback.txt").toPath(), line.getBytes(UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return "{\"status\":1,\"message\":\"ok\"}";
	}

	Properties release() throws IOException {
		Properties r = new Properties();
		try (Reader in = new InputStreamReader(Files.newInputStream(new File(dataDir, "release.properties").toPath()), UTF_8)) {
			r.load(in);
		}
		return r;
	}

	/** {"status":1,"versionCode":..,"versionName":..,"content":..,"need":..,"url":..}; url is the APK on the Host asked. */
	String release(HttpExchange ex) throws IOException {
		Properties r = release();
		String host = ex.getRequestHeaders().getFirst("Host");
		String url = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/" + URLEncoder.encode(r.getProperty("apk"), UTF_8);
		return "{\"status\":1,\"versionCode\":" + Integer.parseInt(r.getProperty("versionCode").trim())
				+ ",\"versionName\":" + q(r.getProperty("versionName")) + ",\"content\":" + q(r.getProperty("content"))
				+ ",\"need\":" + Integer.parseInt(r.getProperty("need").trim()) + ",\"url\":" + q(url) + "}";
	}

	/** HTML page (PAGE_SIZE a page) of the words that contain the query or that the query contains. */
	String search(Map<String, String> p) throws IOException {
		String query = p.getOrDefault("query", "");
		String user = p.getOrDefault("user", "");
		int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
		List<Word> found = new ArrayList<>();
		for (Word w : words()) {
			if (!query.isEmpty() && (w.keyword().contains(query) || query.contains(w.keyword()))) {
				found.add(w);
			}
		}
		StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
				.append(esc(query)).append("</title></head><body>\n<h3>").append(esc(query)).append("</h3>\n");
		sb.append("<p>").append(found.size()).append(" result(s), page ").append(page).append("</p>\n<ol start=\"")
				.append((page - 1) * PAGE_SIZE + 1).append("\">\n");
		for (Word w : found.subList(Math.min((page - 1) * PAGE_SIZE, found.size()), Math.min(page * PAGE_SIZE, found.size()))) {
			sb.append("<li><a href=\"").append(esc(searchLink(1, w.keyword(), user))).append("\">").append(esc(w.keyword()))
					.append("</a> ").append(w.heat()).append("</li>\n");
		}
		sb.append("</ol>\n");
		if (page > 1) {
			sb.append("<a href=\"").append(esc(searchLink(page - 1, query, user))).append("\">prev</a>\n");
		}
		if (page * PAGE_SIZE < found.size()) {
			sb.append("<a href=\"").append(esc(searchLink(page + 1, query, user))).append("\">next</a>\n");
		}
		return sb.append("</body></html>\n").toString();
	}

	private static String searchLink(int page, String query, String user) {
		return "search.m?page=" + page + "&query=" + URLEncoder.encode(query, UTF_8) + "&user=" + URLEncoder.encode(user, UTF_8);
	}

	/** Body: Base64 of the gzip of a JSON text; kept under STORE_DIR/reports/TYPE/ and answered {"status":1}, else 400. */
	void report(HttpExchange ex, String type, String body) throws IOException {
		String json;
		try {
			byte[] gz = Base64.getDecoder().decode(body.replaceAll("\\s", ""));
			json = new String(new GZIPInputStream(new ByteArrayInputStream(gz)).readAllBytes(), UTF_8);
			if (type == null || !type.matches("\\w+") || !isJson(json)) {
				throw new IOException("no type or not JSON");
			}
		} catch (IOException | IllegalArgumentException e) {
			send(ex, 400, JSON, "{\"status\":0,\"message\":" + q("report refused: " + e.getMessage()) + "}");
			return;
		}
		File dir = new File(storeDir, "reports/" + type);
		dir.mkdirs();
		// written aside, then moved in whole, so a reader of the folder never sees half a report
		File part = File.createTempFile("report", ".part", storeDir);
		Files.write(part.toPath(), json.getBytes(UTF_8));
		Files.move(part.toPath(), new File(dir, System.currentTimeMillis() + "-" + seq.incrementAndGet() + ".json").toPath(),
				StandardCopyOption.ATOMIC_MOVE);
		send(ex, 200, JSON, "{\"status\":1}");
	}

	/** {"detail":{"results":[{"dtype":"AD","name":CITY}]}} with the city of cities.txt nearest to the point. */
	String address(double lng, double lat) throws IOException {
		String best = null;
		double bestDist = Double.MAX_VALUE;
		for (String[] f : table("cities.txt")) {
			double d = distance(lat, lng, Double.parseDouble(f[1].trim()), Double.parseDouble(f[2].trim()));
			if (d < bestDist) {
				bestDist = d;
				best = f[0];
			}
		}
		String results = best == null ? "[]" : "[{\"dtype\":\"AD\",\"name\":" + q(best) + "}]";
		return "{\"detail\":{\"results\":" + results + "}}";
	}

	/** Great-circle angle between two points (degrees in, radians out). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * Math.asin(Math.sqrt(a));
	}

	/** Tab-separated rows of a data file, without blank and '#' lines. */
	private List<String[]> table(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(dataDir, name).toPath(), UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	private static String noWords() {
		// "no hot words yet"
		return "{\"status\":0,\"message\":" + q("\u6682\u65e0\u70ed\u8bcd") + "}";
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			into.put(URLDecoder.decode(k, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String array(List<String> items) {
		StringBuilder sb = new StringBuilder("[");
		for (String s : items) {
			sb.append(sb.length() > 1 ? "," : "").append(q(s));
		}
		return sb.append(']').toString();
	}

	/** A JSON string literal. */
	static String q(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			switch (c) {
				case '"' -> sb.append("\\\"");
				case '\\' -> sb.append("\\\\");
				case '\n' -> sb.append("\\n");
				case '\r' -> sb.append("\\r");
				case '\t' -> sb.append("\\t");
				default -> sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
		}
		return sb.append('"').toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Whether the text is one JSON object or array (a small recursive-descent check). */
	static boolean isJson(String text) {
		JsonCheck c = new JsonCheck(text);
		try {
			c.ws();
			if (c.peek() != '{' && c.peek() != '[') {
				return false;
			}
			c.value();
			c.ws();
			return c.i == text.length();
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static final class JsonCheck {
		final String s;
		int i;

		JsonCheck(String s) {
			this.s = s;
		}

		char peek() {
			return s.charAt(i);
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		boolean eat(char c) {
			ws();
			if (i < s.length() && s.charAt(i) == c) {
				i++;
				return true;
			}
			return false;
		}

		void expect(char c) {
			if (!eat(c)) {
				throw new IllegalArgumentException("expected " + c + " at " + i);
			}
		}

		void value() {
			ws();
			char c = peek();
			if (c == '{') {
				i++;
				if (!eat('}')) {
					do {
						ws();
						string();
						expect(':');
						value();
					} while (eat(','));
					expect('}');
				}
			} else if (c == '[') {
				i++;
				if (!eat(']')) {
					do {
						value();
					} while (eat(','));
					expect(']');
				}
			} else if (c == '"') {
				string();
			} else if (s.startsWith("true", i) || s.startsWith("null", i)) {
				i += 4;
			} else if (s.startsWith("false", i)) {
				i += 5;
			} else {
				int start = i;
				while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
					i++;
				}
				Double.parseDouble(s.substring(start, i));
			}
		}

		void string() {
			if (peek() != '"') {
				throw new IllegalArgumentException("expected string at " + i);
			}
			i++;
			while (peek() != '"') {
				i += peek() == '\\' ? 2 : 1;
			}
			i++;
		}
	}
}
