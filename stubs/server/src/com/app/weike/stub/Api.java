/*
 * Part of the server stand-in: the endpoints under /app/<name>AppAction.do, each computing its answer
 * from the Store and the request. Every endpoint but login and the open ones answers code 600 to a token
 * it did not issue.
 */
package com.app.weike.stub;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Api {

	interface Endpoint {
		Map<String, Object> answer(Request r) throws Exception;
	}

	/** One request: its parameters and uploaded files, and the user its token names. */
	static class Request {
		final Map<String, String> params;
		final Map<String, byte[]> files;
		Map<String, String> user;

		Request(Map<String, String> params, Map<String, byte[]> files) {
			this.params = params;
			this.files = files;
		}

		String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value.trim();
		}
	}

	final Store store;
	private final File imageDir;
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final java.util.Set<String> open = new java.util.HashSet<String>();

	Api(Store store, File imageDir) {
		this.store = store;
		this.imageDir = imageDir;
		add("login", this::login);
		Messages.register(this);
		Customers.register(this);
		Finance.register(this);
		Approvals.register(this);
		Sales.register(this);
		Journals.register(this);
		Signs.register(this);
	}

	/** Serves the endpoint at /app/<name>AppAction.do. */
	void add(String name, Endpoint endpoint) {
		endpoints.put(name, endpoint);
	}

	/** Serves the endpoint to requests without a token too, for a screen that sends none. */
	void addOpen(String name, Endpoint endpoint) {
		open.add(name);
		add(name, endpoint);
	}

	Map<String, Object> call(String name, Map<String, String> params, Map<String, byte[]> files) throws Exception {
		Endpoint endpoint = endpoints.get(name);
		if (endpoint == null) {
			return answer(404);
		}
		Request request = new Request(params, files);
		if (!"login".equals(name) && !open.contains(name)) {
			String userId;
			synchronized (sessions) {
				userId = sessions.get(request.get("token"));
			}
			if (userId == null) {
				return answer(600);
			}
			request.user = store.first("users", "id", userId);
		}
		return endpoint.answer(request);
	}

	/** An image that a record names: one uploaded, or one of data/images at /images/<file>; else null. */
	synchronized byte[] file(String path) throws java.io.IOException {
		File seeded = new File(imageDir, path.replaceFirst("^/images/", ""));
		if (images.containsKey(path) || !path.startsWith("/images/") || path.contains("..") || !seeded.isFile()) {
			return images.get(path);
		}
		return java.nio.file.Files.readAllBytes(seeded.toPath());
	}

	/** Keeps an uploaded picture, the Base64 text of an "image" parameter, and returns its path; "" for none. */
	synchronized String keepImage(String base64) {
		if (base64 == null || base64.trim().isEmpty()) {
			return "";
		}
		String path = "/images/upload/" + (images.size() + 1) + ".jpg";
		images.put(path, java.util.Base64.getMimeDecoder().decode(base64.trim()));
		return path;
	}

	/** The rows as data_info, with code 200, or 300 when there are none. */
	static Map<String, Object> list(List<?> rows) {
		Map<String, Object> map = answer(rows.isEmpty() ? 300 : 200);
		map.put("data_info", rows);
		return map;
	}

	static Map<String, Object> answer(int code) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("code", code);
		return map;
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** company (name), username, pwd = md5(md5(password) + uuid), uuid. */
	private Map<String, Object> login(Request r) throws Exception {
		Map<String, String> company = store.first("companies", "name", r.get("company"));
		Map<String, String> user = company == null ? null
				: store.first("users", "companyId", company.get("id"), "login", r.get("username"));
		if (user == null || !md5(md5(user.get("password")) + r.get("uuid")).equals(r.get("pwd"))) {
			return answer(400);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		synchronized (sessions) {
			sessions.put(token, user.get("id"));
		}
		Map<String, String> department = store.first("departments", "id", user.get("departmentId"));
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("userId", Integer.valueOf(user.get("id")));
		info.put("userName", user.get("userName"));
		info.put("companyId", Integer.valueOf(company.get("id")));
		info.put("departmentCode", department.get("code"));
		info.put("departmentId", Integer.valueOf(department.get("id")));
		info.put("departmentName", department.get("name"));
		Map<String, Object> map = answer(200);
		map.put("token", token);
		map.put("data_info", info);
		return map;
	}
}
