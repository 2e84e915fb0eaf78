// Stands in for the app's own HTTP server (api.carservice.example and the other *.example hosts; HTTP on 80, HTTPS on 443 and 8787): routing, request parsing, files.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
	public interface H { Object on(Req r) throws Exception; }

	public static class Part {
		public final String name, fileName; public final byte[] data;
		Part(String n, String f, byte[] d) { name = n; fileName = f; data = d; }
	}

	public static class Req {
		public final Map<String, String> p = new HashMap<>();
		public final List<Part> files = new ArrayList<>();
		public String p(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
	}

	static final Map<String, H> api = new HashMap<>();
	/** Test hook: an endpoint named here ("appLogin.do") answers through this handler instead; one that throws answers 500. Store.reset() clears it. */
	public static final Map<String, H> answer = new ConcurrentHashMap<>();
	/** Test hook: each request's address as the app sent it ("https://server.example/appLogin.do", with any query); Store.reset() clears it. */
	public static final List<String> seen = new CopyOnWriteArrayList<>();
	static final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	/** versionCode of /oem/emma/appversions.json; the app's own is 1. */
	public static int versionCode = 2;
	static File dir;
	private static boolean started;

	public static synchronized void start() {
		if (started) return;
		try {
			dir = Files.createTempDirectory("backend").toFile();
			AccountApi.reg(api); CarApi.reg(api); MapApi.reg(api); PhoneApi.reg(api); ProfileApi.reg(api); ChatApi.reg(api);
			Store.reset();
			final IOException[] err = new IOException[1];
			Thread t = new Thread(() -> { // threads the servers make inherit daemon, so they never keep the JVM alive
				try {
					for (int port : new int[]{80, 443, 8787}) {
						HttpServer s = port == 80 ? HttpServer.create() : tls();
						s.bind(new InetSocketAddress("127.0.0.1", port), 50);
						s.createContext("/", Backend::handle);
						s.setExecutor(Executors.newCachedThreadPool(r -> { Thread d = new Thread(r, "backend"); d.setDaemon(true); return d; }));
						s.start();
					}
				} catch (IOException e) { err[0] = e; }
			});
			t.setDaemon(true);
			t.start();
			t.join();
			if (err[0] != null) throw err[0];
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in failed to start", e);
		}
	}

	/** HTTPS with the key that the build makes (target/backend.p12), which the tests' JVM also trusts (javax.net.ssl.trustStore). */
	static HttpsServer tls() throws IOException {
		try {
			char[] pwd = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) { ks.load(in, pwd); }
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pwd);
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(kmf.getKeyManagers(), null, null);
			HttpsServer s = HttpsServer.create();
			s.setHttpsConfigurator(new HttpsConfigurator(c));
			return s;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		seen.add((x instanceof HttpsExchange ? "https://" : "http://") + x.getRequestHeaders().getFirst("Host") + x.getRequestURI().getRawPath()
				+ (x.getRequestURI().getRawQuery() == null ? "" : "?" + x.getRequestURI().getRawQuery()));
		byte[] out;
		String type = "application/json;charset=UTF-8";
		int code = 200;
		try {
			int u = path.indexOf("/uploadfile/");
			if (u >= 0) {
				File f = new File(dir, path.substring(u + 12)).getCanonicalFile();
				if (f.isFile() && f.getPath().startsWith(dir.getCanonicalPath())) {
					out = Files.readAllBytes(f.toPath());
					String n = f.getName();
					type = n.endsWith(".html") ? "text/html;charset=UTF-8" : n.endsWith(".png") ? "image/png" : "image/jpeg";
				} else { code = 404; out = "not found".getBytes(); }
			} else if (path.endsWith("/appversions.json")) {
				out = json(m("versionCode", versionCode, "versionName", versionCode + ".0",
						"apkUrl", "https://download.carservice.example:8787/oem/emma/EMMA.apk", "note", "修复已知问题"));
			} else if (path.endsWith(".apk")) {
				out = new byte[22]; out[0] = 'P'; out[1] = 'K'; out[2] = 5; out[3] = 6; // an empty zip
				type = "application/vnd.android.package-archive";
			} else {
				String name = path.substring(path.lastIndexOf('/') + 1);
				H h = answer.containsKey(name) ? answer.get(name) : api.get(name);
				if (h == null) { code = 404; out = "no such endpoint".getBytes(); }
				else {
					Req r = parse(x);
					Object o;
					synchronized (Store.class) { o = h.on(r); }
					out = o instanceof String ? ((String) o).getBytes(StandardCharsets.UTF_8) : json(o);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500; out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length);
		try (OutputStream os = x.getResponseBody()) { os.write(out); }
	}

	static Req parse(HttpExchange x) throws IOException {
		Req r = new Req();
		form(r, x.getRequestURI().getRawQuery());
		byte[] b = readAll(x);
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
			Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
			if (bm.find()) multipart(r, b, ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1));
		} else if (b.length > 0) form(r, new String(b, StandardCharsets.UTF_8));
		return r;
	}

	static void form(Req r, String s) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) r.p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	static void multipart(Req r, byte[] b, byte[] d) {
		int i = find(b, d, 0);
		while (i >= 0) {
			int s = i + d.length;
			if (s + 1 >= b.length || b[s] == '-') break;
			s += 2;
			int he = find(b, "\r\n\r\n".getBytes(), s), n = find(b, d, he + 4);
			if (he < 0 || n < 0) break;
			String head = new String(b, s, he - s, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, he + 4, n - 2);
			String name = attr(head, "name"), fn = attr(head, "filename");
			if (fn == null) r.p.put(name, new String(data, StandardCharsets.UTF_8));
			else r.files.add(new Part(name, fn, data));
			i = n;
		}
	}

	static String attr(String head, String k) {
		Matcher m = Pattern.compile("\\b" + k + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int find(byte[] b, byte[] d, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - d.length; i++) {
			for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
			return i;
		}
		return -1;
	}

	static byte[] readAll(HttpExchange x) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = x.getRequestBody().read(buf)) > 0; ) o.write(buf, 0, n);
		return o.toByteArray();
	}

	static byte[] json(Object o) { return gson.toJson(o).getBytes(StandardCharsets.UTF_8); }

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** {"header":{"code":"0"},"body":body} */
	static Object ok(Object body) { return m("header", m("code", "0"), "body", body); }

	/** {"header":{"code":code},"body":{"result":text}} */
	static Object res(String code, String text) { return m("header", m("code", code), "body", m("result", text)); }

	static Object res(String text) { return res("0", text); }

	/** Saves an upload under the temp dir, e.g. "car/1001.jpg", served back at /uploadfile/car/1001.jpg. */
	static String save(String sub, String id, Part f) throws IOException {
		String ext = f.fileName.contains(".") ? f.fileName.substring(f.fileName.lastIndexOf('.')) : ".jpg";
		String rel = sub + "/" + id + ext.replaceAll("[^.A-Za-z0-9]", "");
		File t = new File(dir, rel);
		t.getParentFile().mkdirs();
		Files.write(t.toPath(), f.data);
		return rel;
	}

	/** A small solid-colour PNG. */
	static byte[] png(int rgb) throws IOException {
		int w = 16;
		byte[] raw = new byte[w * (1 + w * 3)];
		for (int y = 0; y < w; y++) for (int xx = 0; xx < w; xx++) {
			int o = y * (1 + w * 3) + 1 + xx * 3;
			raw[o] = (byte) (rgb >> 16); raw[o + 1] = (byte) (rgb >> 8); raw[o + 2] = (byte) rgb;
		}
		Deflater z = new Deflater(); z.setInput(raw); z.finish();
		byte[] zb = new byte[raw.length + 64]; zb = Arrays.copyOf(zb, z.deflate(zb));
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
		chunk(o, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
		chunk(o, "IDAT", zb);
		chunk(o, "IEND", new byte[0]);
		return o.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream o, String t, byte[] d) throws IOException {
		o.write(new byte[]{(byte) (d.length >> 24), (byte) (d.length >> 16), (byte) (d.length >> 8), (byte) d.length});
		byte[] td = (t + new String(d, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
		o.write(td);
		CRC32 c = new CRC32(); c.update(td);
		long v = c.getValue();
		o.write(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
	}

	static void file(String rel, byte[] data) throws IOException {
		File f = new File(dir, rel);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
	}
}
