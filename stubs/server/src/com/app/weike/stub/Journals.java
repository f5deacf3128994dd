/*
 * Part of the server stand-in: the comments on a user's day report (日报).
 * Table: journal_comments (id, companyId, reportUserId: whose report, userId: the commenter, time,
 * parentId: the comment it replies to, empty for none; content).
 */
package com.app.weike.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Journals {

	static void register(Api api) {
		Store store = api.store;

		// The comments on the user's report, oldest first; code 300 for none.
		api.add("journalCommentList", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, String> c : store.where("journal_comments", "companyId", r.user.get("companyId"),
					"reportUserId", r.user.get("id"))) {
				Map<String, String> parent = store.first("journal_comments", "id", c.get("parentId"));
				Map<String, String> replyFor = parent == null ? null : store.first("users", "id", parent.get("userId"));
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("commentId", c.get("id"));
				item.put("commenter", store.first("users", "id", c.get("userId")).get("userName"));
				item.put("commentTime", c.get("time"));
				item.put("parentCommentId", c.get("parentId"));
				item.put("replyForUserId", replyFor == null ? "" : replyFor.get("id"));
				item.put("replyForUserName", replyFor == null ? "" : replyFor.get("userName"));
				item.put("commentContent", c.get("content"));
				list.add(item);
			}
			return Api.list(list);
		});

		// A comment by the user on the user's report; parentCommentId, when sent, names the comment it
		// replies to.
		api.add("journalCommentAdd", r -> {
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("companyId", r.user.get("companyId"));
			c.put("reportUserId", r.user.get("id"));
			c.put("userId", r.user.get("id"));
			c.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			c.put("parentId", r.get("parentCommentId"));
			c.put("content", r.get("commentContent"));
			store.insert("journal_comments", c);
			return Api.answer(200);
		});
	}
}
