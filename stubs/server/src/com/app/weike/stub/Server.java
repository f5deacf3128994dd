/*
 * Stand-in for the app's backend server, which can't be had here. JDK only: it serves every host name
 * the app names (stubs/hosts maps them to 127.0.0.1) on http port 80 and https port 443, routes by
 * path whatever the host, reads the request's parameters from the query string and from a url-encoded
 * or multipart body in gbk, and answers from the in-memory Store seeded from the data files.
 * Usage: java [-Dbind=127.0.0.1] -cp target/server-classes com.app.weike.stub.Server stubs/server
 */
package com.app.weike.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server implements HttpHandler {

	static final Charset GBK = Charset.forName("GBK");

	private final Api api;

	Server(Api api) {
		this.api = api;
	}

	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : "stubs/server");
		Server server = new Server(new Api(new Store(new File(dir, "data")), new File(dir, "data/images")));
		String bind = System.getProperty("bind", "127.0.0.1");
		HttpServer http = HttpServer.create(new InetSocketAddress(bind, 80), 50);
		http.createContext("/", server);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();

		char[] pass = System.getProperty("storepass", "weikestub").toCharArray();
		KeyStore keys = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(new File(dir.getParentFile(), "server.jks"))) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", server);
		https.setExecutor(Executors.newFixedThreadPool(4));
		https.start();
		System.out.println("server stand-in on " + bind + ":80 and :443");
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			Map<String, String> params = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			parseQuery(ex.getRequestURI().getRawQuery(), params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
			} else {
				parseQuery(new String(body, GBK), params);
			}
			if (path.startsWith("/app/")) {
				String name = path.substring(5).replace("AppAction.do", "");
				byte[] json = Json.write(api.call(name, params, files)).getBytes(GBK);
				send(ex, 200, "application/json;charset=gbk", json);
			} else {
				byte[] file = api.file(path);
				if (file == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(GBK));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void parseQuery(String query, Map<String, String> params) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "GBK");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "GBK"));
		}
	}

	static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
			Map<String, byte[]> files) {
		String text = new String(body, Charset.forName("ISO-8859-1"));
		String delimiter = "--" + boundary.replace("\"", "");
		for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!m.find()) {
				continue;
			}
			String value = part.substring(headerEnd + 4, part.length() - 2);
			byte[] raw = value.getBytes(Charset.forName("ISO-8859-1"));
			if (headers.contains("filename=")) {
				files.put(m.group(1), raw);
			} else {
				params.put(m.group(1), new String(raw, GBK));
			}
		}
	}
}
