/*
 * Part of the server stand-in: the sign-ins of 考勤签到.
 * Table: signs (id, companyId, userId, time: yyyy-MM-dd HH:mm:ss).
 */
package com.app.weike.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Signs {

	static void register(Api api) {
		Store store = api.store;

		// The user's sign-ins of today, oldest first; code 300 for none.
		api.add("signList", r -> {
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, String> s : store.where("signs", "companyId", r.user.get("companyId"), "userId",
					r.user.get("id"))) {
				if (s.get("time").startsWith(today)) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("id", s.get("id"));
					item.put("signTime", s.get("time"));
					list.add(item);
				}
			}
			return Api.list(list);
		});

		// A sign-in of the user at the current time.
		api.add("signAdd", r -> {
			Map<String, String> s = new LinkedHashMap<String, String>();
			s.put("companyId", r.user.get("companyId"));
			s.put("userId", r.user.get("id"));
			s.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			store.insert("signs", s);
			return Api.answer(200);
		});
	}
}
