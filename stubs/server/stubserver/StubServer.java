// Stand-in server for tests and local runs, not part of the app: it plays the wallpaper server
// (com.lenovo.artlock.download) and the update server (the update SDK stand-in) on this machine,
// on the JDK's com.sun.net.httpserver. It answers only from the files in the folder it is given:
//   wallpapers/   .jpg pictures and descriptions.xml (the format of src/main/assets/default)
//   update/       <package>-<versionCode>-<versionName>.apk, with an optional description beside it
//                 (same name, .txt) and an optional empty marker (same name, .force) for a forced
//                 update
// Start: java stubs/server/stubserver/StubServer.java FOLDER PORT   (PORT 0 takes a free one)
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StubServer {

	private final HttpServer server;
	private final File folder;

	private StubServer(File folder, int port) throws IOException {
		this.folder = folder.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/desktop/screen/latest2", this::wallpaperTask);
		server.createContext("/update/query", this::updateQuery);
		server.createContext("/", this::file);
	}

	/** Starts a server on 127.0.0.1 answering from folder; port 0 takes a free port. */
	public static StubServer start(File folder, int port) throws IOException {
		StubServer s = new StubServer(folder, port);
		s.server.start();
		return s;
	}

	/** For example "http://127.0.0.1:8080", with no trailing slash. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println(s.getBaseUrl());
	}

	/**
	 * The task list: ret 1 when the client's uptime is not older than the folder's newest change,
	 * else ret 0 with every picture. Times are epoch seconds.
	 */
	private void wallpaperTask(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		File dir = new File(folder, "wallpapers");
		File[] pictures = dir.listFiles((d, n) -> n.toLowerCase().endsWith(".jpg"));
		if (pictures == null) {
			pictures = new File[0];
		}
		Arrays.sort(pictures);
		long newest = dir.lastModified();
		File[] all = dir.listFiles();
		for (File f : all == null ? new File[0] : all) {
			newest = Math.max(newest, f.lastModified());
		}
		newest /= 1000;
		long uptime = q.containsKey("uptime") ? Long.parseLong(q.get("uptime")) : 0;
		StringBuilder json = new StringBuilder("{\"nextTime\":").append(System.currentTimeMillis() / 1000 + 900);
		if (pictures.length == 0 || uptime >= newest) {
			json.append(",\"ret\":1}");
		} else {
			Map<String, Map<String, String>> descriptions = descriptions(new File(dir, "descriptions.xml"));
			json.append(",\"ret\":0,\"data\":{\"sid\":").append(newest)
					.append(",\"uptime\":").append(newest)
					.append(",\"num\":").append(pictures.length)
					.append(",\"preUrl\":").append(str(getBaseUrl() + "/wallpapers/"))
					.append(",\"images\":[");
			for (int i = 0; i < pictures.length; i++) {
				Map<String, String> d = descriptions.getOrDefault(pictures[i].getName(), new HashMap<>());
				json.append(i == 0 ? "{" : ",{")
						.append("\"img\":").append(str(pictures[i].getName()))
						.append(",\"pushtime\":").append(pictures[i].lastModified() / 1000)
						.append(",\"sort\":").append(i + 1)
						.append(",\"theme\":").append(d.getOrDefault("theme", "-1"))
						.append(",\"title\":").append(str(d.getOrDefault("title", "")))
						.append(",\"txtTemplate\":").append(d.getOrDefault("template", "0"))
						.append(",\"mainTitle\":").append(str(d.getOrDefault("mainTitle", "")))
						.append(",\"engTitle\":").append(str(d.getOrDefault("engTitle", "")))
						.append(",\"subTitle\":").append(str(d.getOrDefault("subTitle", "")))
						.append("}");
			}
			json.append("]}}");
		}
		send(ex, json.toString());
	}

	/** descriptions.xml as name -> (element -> text); empty when the file is missing. */
	private static Map<String, Map<String, String>> descriptions(File xml) throws IOException {
		Map<String, Map<String, String>> result = new HashMap<>();
		if (!xml.isFile()) {
			return result;
		}
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
					.getElementsByTagName("description");
			for (int i = 0; i < list.getLength(); i++) {
				Map<String, String> fields = new HashMap<>();
				NodeList children = list.item(i).getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					if (children.item(j) instanceof Element) {
						fields.put(children.item(j).getNodeName(), children.item(j).getTextContent().trim());
					}
				}
				result.put(fields.get("name"), fields);
			}
		} catch (Exception e) {
			throw new IOException(xml + ": " + e, e);
		}
		return result;
	}

	/**
	 * The update query: the newest package file of pkg in update/ against the asked versionCode.
	 */
	private void updateQuery(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String pkg = q.getOrDefault("pkg", "");
		int asked = Integer.parseInt(q.getOrDefault("versionCode", "0"));
		File newest = null;
		int newestCode = 0;
		File[] files = new File(folder, "update").listFiles();
		for (File f : files == null ? new File[0] : files) {
			String[] parts = f.getName().split("-", 3);
			if (parts.length == 3 && parts[0].equals(pkg) && parts[1].matches("[0-9]+")
					&& parts[2].endsWith(".apk") && (newest == null || Integer.parseInt(parts[1]) > newestCode)) {
				newest = f;
				newestCode = Integer.parseInt(parts[1]);
			}
		}
		Map<String, String> answer = new LinkedHashMap<>();
		if (newest == null) {
			answer.put("RES", "NOTFOUND");
		} else if (newestCode <= asked) {
			answer.put("RES", "LATESTVERSION");
		} else {
			String name = newest.getName();
			String base = name.substring(0, name.length() - ".apk".length());
			File desc = new File(newest.getParentFile(), base + ".txt");
			answer.put("RES", "SUCCESS");
			answer.put("VerCode", String.valueOf(newestCode));
			answer.put("VerName", base.split("-", 3)[2]);
			answer.put("DownloadURL", getBaseUrl() + "/update/" + name);
			answer.put("Size", String.valueOf(newest.length()));
			answer.put("UpdateDesc", desc.isFile() ? new String(Files.readAllBytes(desc.toPath()), StandardCharsets.UTF_8).trim() : "");
			answer.put("FileName", name);
			answer.put("ChannelKey", q.getOrDefault("channel", ""));
			answer.put("CustKey", "");
			answer.put("ForceUpdate", new File(newest.getParentFile(), base + ".force").exists() ? "Yes" : "No");
			answer.put("PackageId", pkg);
		}
		StringBuilder json = new StringBuilder();
		for (Map.Entry<String, String> e : answer.entrySet()) {
			json.append(json.length() == 0 ? "{" : ",").append(str(e.getKey())).append(':').append(str(e.getValue()));
		}
		send(ex, json.append('}').toString());
	}

	/**
	 * Any other GET: the file at that path under the folder, with its length; else 404. A
	 * "Range: bytes=start-[end]" request (the app's downloader resumes with one) gets that part.
	 */
	private void file(HttpExchange ex) throws IOException {
		File f = new File(folder, ex.getRequestURI().getPath()).getCanonicalFile();
		if (!f.isFile() || !f.getPath().startsWith(folder.getPath() + File.separator)) {
			ex.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", f.getName().endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
		long start = 0;
		long end = f.length() - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=[0-9]+-[0-9]*")) {
			String[] bounds = range.substring("bytes=".length()).split("-", 2);
			start = Long.parseLong(bounds[0]);
			end = bounds[1].isEmpty() ? end : Math.min(end, Long.parseLong(bounds[1]));
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + f.length());
			ex.sendResponseHeaders(HttpURLConnection.HTTP_PARTIAL, end - start + 1);
		} else {
			ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, f.length());
		}
		try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
			in.skipNBytes(start);
			byte[] buf = new byte[8192];
			for (long left = end - start + 1; left > 0; ) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, left));
				out.write(buf, 0, n);
				left -= n;
			}
		}
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A JSON string literal. */
	private static String str(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('"').toString();
	}
}
