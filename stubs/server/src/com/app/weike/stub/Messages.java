/*
 * Part of the server stand-in: the endpoints for messages, password change and company notices.
 * Tables: messages (id, userId, content, time, isRead), notices (id, companyId, departmentIds: the
 * departments it is released to, comma separated, empty for the whole company; title, releaseTime,
 * content: HTML whose img sources are paths on the server).
 */
package com.app.weike.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Messages {

	static void register(Api api) {
		Store store = api.store;

		// The user's messages, newest first; keyWord keeps those whose text contains it; 300 when none.
		api.add("messageList", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, String> m : store.where("messages", "userId", r.user.get("id"))) {
				if (m.get("content").contains(r.get("keyWord"))) {
					list.add(message(m));
				}
			}
			list.sort((a, b) -> ((String) b.get("messageTime")).compareTo((String) a.get("messageTime")));
			return Api.list(list);
		});

		// One of the user's messages, which is marked read.
		api.add("messageReadNotice", r -> {
			Map<String, String> m = store.first("messages", "id", r.get("messageId"), "userId", r.user.get("id"));
			if (m == null) {
				return Api.answer(500);
			}
			synchronized (store) {
				m.put("isRead", "1");
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("messageTime", m.get("time"));
			info.put("messageContent", m.get("content"));
			Map<String, Object> map = Api.answer(200);
			map.put("data_info", info);
			return map;
		});

		// Sets newPwd as the user's password when orPwd is the current one.
		api.add("updatePasswoed", r -> {
			synchronized (store) {
				if (!r.user.get("password").equals(r.get("orPwd")) || r.get("newPwd").isEmpty()) {
					return Api.answer(500);
				}
				r.user.put("password", r.get("newPwd"));
			}
			return Api.answer(200);
		});

		// The notices released to the user's department, newest first; code 300 for none.
		api.add("noticeList", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, String> n : store.where("notices", "companyId", r.user.get("companyId"))) {
				if (releasedTo(n, r.user)) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("noticeId", Integer.valueOf(n.get("id")));
					item.put("title", n.get("title"));
					item.put("releaseTime", n.get("releaseTime"));
					item.put("content", n.get("content"));
					list.add(item);
				}
			}
			list.sort((a, b) -> ((String) b.get("releaseTime")).compareTo((String) a.get("releaseTime")));
			return Api.list(list);
		});

		// One notice with the names of the departments it is released to.
		api.add("readNotice", r -> {
			Map<String, String> n = store.first("notices", "id", r.get("noticeId"), "companyId", r.user.get("companyId"));
			if (n == null || !releasedTo(n, r.user)) {
				return Api.answer(500);
			}
			StringBuilder range = new StringBuilder();
			for (String id : n.get("departmentIds").split(",")) {
				Map<String, String> d = store.first("departments", "id", id.trim());
				if (d != null) {
					range.append(range.length() == 0 ? "" : "、").append(d.get("name"));
				}
			}
			Map<String, Object> map = Api.answer(200);
			map.put("noticeTitle", n.get("title"));
			map.put("deptrange", range.length() == 0 ? "全公司" : range.toString());
			map.put("releaseTime", n.get("releaseTime"));
			map.put("content", n.get("content"));
			return map;
		});
	}

	private static Map<String, Object> message(Map<String, String> m) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("messageId", Integer.valueOf(m.get("id")));
		item.put("messageContent", m.get("content"));
		item.put("messageTime", m.get("time"));
		item.put("isRead", Integer.valueOf(m.get("isRead")));
		return item;
	}

	private static boolean releasedTo(Map<String, String> notice, Map<String, String> user) {
		String ids = notice.get("departmentIds");
		return ids.isEmpty() || ("," + ids.replace(" ", "") + ",").contains("," + user.get("departmentId") + ",");
	}
}
