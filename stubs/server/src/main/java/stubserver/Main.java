/*
 * Stand-in replacement of the app's server, which is not available: a small HTTP server on 127.0.0.1
 * that answers every endpoint the app calls (paths in src/main/res/values/api.xml, shapes in
 * ../shared/api.md) from seed.json, keeps members, carts, orders, addresses and ratings in memory,
 * prints SMS codes to its log in place of the SMS gateway, and serves placeholder images.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.Executors;

public class Main {
	static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8;

	public static void main(String[] args) throws Exception {
		Properties conf = new Properties();
		try (Reader r = Files.newBufferedReader(Path.of("server.properties"), UTF8)) {
			conf.load(r);
		}
		String env = System.getenv("SERVER_PORT");
		int port = Integer.parseInt(env != null && !env.isEmpty() ? env : conf.getProperty("port", "18080"));
		@SuppressWarnings("unchecked")
		Api api = new Api((Map<String, Object>) Json.parse(Files.readString(Path.of(conf.getProperty("seed", "seed.json")), UTF8)));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			try {
				serve(api, ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", new byte[0]);
			} finally {
				ex.close();
			}
		});
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		System.out.println("listening on http://127.0.0.1:" + port);
	}

	static void serve(Api api, HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Req req = new Req(ex);
		if (path.startsWith("/api/") && path.endsWith(".php") && path.indexOf('/', 5) < 0) {
			Object reply;
			synchronized (api) {
				reply = api.call(path.substring(5, path.length() - 4), req);
			}
			if (reply != null) {
				System.out.println(ex.getRequestMethod() + " " + path + " " + req.p);
				send(ex, 200, "text/html; charset=utf-8", Json.write(reply).getBytes(UTF8));
				return;
			}
		}
		byte[] img;
		synchronized (api) {
			img = api.uploads.get(path);
		}
		if (img != null) {
			send(ex, 200, "image/jpeg", img);
		} else if (path.endsWith(".png") || path.endsWith(".jpg")) {
			send(ex, 200, "image/png", png(path));
		} else {
			String page = api.page(path, req);
			if (page == null) send(ex, 404, "text/plain", new byte[0]);
			else send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF8));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}

	/** A plain rectangle whose colour follows the path, so different images look different. */
	static byte[] png(String path) throws IOException {
		BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
		for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) im.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	/** Request parameters: query string, url-encoded and multipart bodies merged, names trimmed. */
	static class Req {
		final Map<String, String> p = new LinkedHashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		Req(HttpExchange ex) throws IOException {
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (body.length == 0) return;
			if (type.contains("multipart")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			else if (!type.contains("json")) form(new String(body, UTF8));
		}

		void form(String s) {
			if (s == null) return;
			for (String kv : s.split("&")) {
				if (kv.isEmpty()) continue;
				int i = kv.indexOf('=');
				put(dec(i < 0 ? kv : kv.substring(0, i)), dec(i < 0 ? "" : kv.substring(i + 1)));
			}
		}

		void multipart(byte[] body, String boundary) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) continue;
				String head = part.substring(0, h), data = part.substring(h + 4);
				if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
				String name = head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
				byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename=")) files.put(name, bytes);
				else put(name, dec(new String(bytes, UTF8)));
			}
		}

		void put(String name, String value) {
			p.put(name.replaceAll("[\\s+_]+$", "").trim(), value);
		}

		static String dec(String s) {
			try {
				return URLDecoder.decode(s, UTF8);
			} catch (IllegalArgumentException e) {
				return s;
			}
		}

		/** A parameter by name, upper/lower case alike; "" when absent. */
		String s(String name) {
			String v = p.get(name);
			if (v == null) for (Map.Entry<String, String> e : p.entrySet()) if (e.getKey().equalsIgnoreCase(name)) v = e.getValue();
			return v == null ? "" : v.trim();
		}

		int i(String name, int def) {
			try {
				return (int) Double.parseDouble(s(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** Indexed fields name[0], name[1], ... in order. */
		List<String> arr(String name) {
			List<String> out = new ArrayList<>();
			for (int k = 0; !s(name + "[" + k + "]").isEmpty(); k++) out.add(s(name + "[" + k + "]"));
			return out;
		}
	}

	/** Small JSON reader (seed file) and writer (replies: every scalar as a string, key order kept). */
	static class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		static Object parse(String s) {
			return new Json(s).value();
		}

		Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				ws();
				if (s.charAt(i) == '}') { i++; return m; }
				do {
					String k = (String) value();
					ws();
					i++;
					m.put(k, value());
					ws();
				} while (s.charAt(i++) == ',');
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				ws();
				if (s.charAt(i) == ']') { i++; return l; }
				do {
					l.add(value());
					ws();
				} while (s.charAt(i++) == ',');
				return l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				i++;
				while ((c = s.charAt(i++)) != '"') {
					if (c == '\\') {
						c = s.charAt(i++);
						if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
						else if (c == 'n') c = '\n';
					}
					b.append(c);
				}
				return b.toString();
			}
			// Numbers, true, false and null are returned as their raw text (for example the string
			// "12" or "null", never a Java number, boolean or null), unlike a standard JSON
			// parser.
			int j = i;
			while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
			return s.substring(j, i);
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}

		static String write(Object o) {
			StringBuilder b = new StringBuilder();
			write(b, o);
			return b.toString();
		}

		static void write(StringBuilder b, Object o) {
			if (o instanceof Map) {
				b.append('{');
				String sep = "";
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					b.append(sep);
					sep = ",";
					write(b, e.getKey());
					b.append(':');
					write(b, e.getValue());
				}
				b.append('}');
			} else if (o instanceof List) {
				b.append('[');
				String sep = "";
				for (Object x : (List<?>) o) {
					b.append(sep);
					sep = ",";
					write(b, x);
				}
				b.append(']');
			} else {
				b.append('"');
				for (char c : String.valueOf(o == null ? "" : o).toCharArray()) {
					if (c == '"' || c == '\\') b.append('\\').append(c);
					else if (c < ' ') b.append(String.format("\\u%04x", (int) c));
					else b.append(c);
				}
				b.append('"');
			}
		}
	}
}
