/*
 * Part of the server stand-in: the endpoints for leave and general requests, purchase orders, reimbursements and their decisions.
 * Every request is a record of "approvals" (kind QJ leave, TY general, CG purchase, BX reimbursement), its
 * approvers are records of "approval_approvers" (state 1 waiting, 2 agreed, 3 refused), a reimbursement's
 * costs are records of "reimbursement_items", and the users' pictures are in "approval_avatars".
 */
package com.app.weike.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Approvals {

	private static final String[] STATE_NAMES = { "", "待审批", "已同意", "已拒绝" };

	static void register(Api api) {
		Approvals a = new Approvals(api);
		api.add("queryAskForleave", a::users);
		api.add("queryGeneralApprovalOrder", a::users);
		api.add("askForLeaveAdd", a::addLeave);
		api.add("generalApprovalAdd", a::addGeneral);
		api.add("reimbursementAdd", a::addReimbursement);
		api.add("askForLeaveOperate", a::leave);
		api.add("queryGeneralApproval", a::general);
		api.add("queryPurchase", a::purchase);
		api.add("queryReimbursement", a::reimbursement);
		api.add("choiceLeaveState", r -> a.decide(r, "QJ"));
		api.add("choiceGeneralApprovalState", r -> a.decide(r, "TY"));
		api.add("choicePurchaseApprovalState", r -> a.decide(r, "CG"));
		api.add("choiceReimbursementApproval", r -> a.decide(r, "BX"));
		api.add("myApprovalList", a::waiting);
		api.add("myLaunchApprove", a::launched);
	}

	private final Api api;
	private final Store store;

	private Approvals(Api api) {
		this.api = api;
		this.store = api.store;
	}

	/** The company's users but the asking one: the approvers to choose from. */
	private Map<String, Object> users(Api.Request r) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> u : store.where("users", "companyId", r.user.get("companyId"))) {
			if (!u.get("id").equals(r.user.get("id"))) {
				list.add(map("id", u.get("id"), "username", u.get("userName")));
			}
		}
		return Api.list(list);
	}

	private Map<String, Object> addLeave(Api.Request r) {
		Map<String, String> company = store.first("companies", "id", r.user.get("companyId"));
		if (!company.get("name").equals(r.get("companyName"))) {
			return Api.answer(500);
		}
		return add(r, 500, "QJ", "leaveType", "startDate", "startTime", "endDate", "endTime", "dayNamber",
				"hourNamber", "reason", "companyName");
	}

	private Map<String, Object> addGeneral(Api.Request r) {
		return add(r, 300, "TY", "type", "content", "details");
	}

	/** A reimbursement (its remarks) with its one cost line. */
	private Map<String, Object> addReimbursement(Api.Request r) {
		Map<String, Object> answer = add(r, 300, "BX", "remarks");
		if (answer.containsKey("id")) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("approvalId", (String) answer.get("id"));
			item.put("type", r.get("type"));
			item.put("certificate", r.get("certificate"));
			item.put("amount", r.get("amount"));
			item.put("remarks", r.get("itemRemarks"));
			store.insert("reimbursement_items", item);
		}
		return answer;
	}

	/** Stores the request pending with its approvers (those of the user's company) and picture. */
	private Map<String, Object> add(Api.Request r, int refused, String kind, String... fields) {
		List<String> approvers = new ArrayList<String>();
		for (String id : r.get("approverIds").split(",")) {
			Map<String, String> u = store.first("users", "id", id.trim(), "companyId", r.user.get("companyId"));
			if (u != null && !u.get("id").equals(r.user.get("id")) && !approvers.contains(u.get("id"))) {
				approvers.add(u.get("id"));
			}
		}
		if (approvers.isEmpty()) {
			return Api.answer(refused);
		}
		Map<String, String> row = new HashMap<String, String>();
		for (String f : fields) {
			row.put(f, r.get(f));
		}
		row.put("companyId", r.user.get("companyId"));
		row.put("kind", kind);
		row.put("userId", r.user.get("id"));
		row.put("createTime", now());
		row.put("image", api.keepImage(r.get("image")));
		String id;
		synchronized (store) {
			id = store.insert("approvals", row);
			store.first("approvals", "id", id).put("code",
					kind + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%03d", Integer.parseInt(id)));
		}
		for (String userId : approvers) {
			Map<String, String> approver = new HashMap<String, String>();
			approver.put("approvalId", id);
			approver.put("userId", userId);
			approver.put("state", "1");
			approver.put("time", "");
			store.insert("approval_approvers", approver);
		}
		Map<String, Object> answer = Api.answer(200);
		answer.put("id", id);
		return answer;
	}

	private Map<String, Object> leave(Api.Request r) {
		Map<String, String> a = find(r, "QJ");
		if (a == null) {
			return Api.answer(500);
		}
		Map<String, Object> m = detail(a, "data_info");
		m.put("userName", name(a));
		m.put("leaveCode", a.get("code"));
		m.put("leaveType", a.get("leaveType"));
		m.put("startDate", a.get("startDate"));
		m.put("startTime", a.get("startTime"));
		m.put("endDate", a.get("endDate"));
		m.put("endTime", a.get("endTime"));
		m.put("totallTime", a.get("dayNamber"));
		m.put("time", a.get("hourNamber"));
		m.put("reason", a.get("reason"));
		m.put("create", a.get("createTime"));
		m.put("state", state(a));
		return m;
	}

	private Map<String, Object> general(Api.Request r) {
		Map<String, String> a = find(r, "TY");
		if (a == null) {
			return Api.answer(500);
		}
		Map<String, Object> m = detail(a, "data_info");
		m.put("approveCode", a.get("code"));
		m.put("approvalType", a.get("type"));
		m.put("userName", name(a));
		m.put("Time", a.get("createTime"));
		m.put("text", a.get("content"));
		m.put("detail", a.get("details"));
		m.put("stuts", state(a));
		return m;
	}

	private Map<String, Object> purchase(Api.Request r) {
		Map<String, String> a = find(r, "CG");
		if (a == null) {
			return Api.answer(500);
		}
		Map<String, Object> m = detail(a, "data_info");
		m.put("purchaseCode", a.get("code"));
		m.put("supplierName", a.get("supplierName"));
		m.put("purchaseSubject", a.get("purchaseSubject"));
		m.put("createDate", a.get("createTime"));
		m.put("purchaseOwner", name(a));
		m.put("totalAmount", a.get("totalAmount"));
		m.put("paidAmount", a.get("paidAmount"));
		m.put("purchaseStatus", a.get("purchaseStatus"));
		m.put("auditStatus", state(a));
		return m;
	}

	private Map<String, Object> reimbursement(Api.Request r) {
		Map<String, String> a = find(r, "BX");
		if (a == null) {
			return Api.answer(500);
		}
		Map<String, Object> m = detail(a, "data_approve");
		m.put("reimbursementCode", a.get("code"));
		m.put("time", a.get("createTime"));
		m.put("remarks", a.get("remarks"));
		m.put("managerName", name(a));
		m.put("status", state(a));
		List<Object> items = new ArrayList<Object>();
		for (Map<String, String> i : store.where("reimbursement_items", "approvalId", a.get("id"))) {
			items.add(map("type", i.get("type"), "certificate", i.get("certificate"), "amount", i.get("amount"),
					"remarks", i.get("remarks")));
		}
		m.put("data_info", items);
		return m;
	}

	/** This user's decision (state 2 agree, 3 refuse) on a request still waiting for it. */
	private Map<String, Object> decide(Api.Request r, String kind) {
		String state = r.get("state");
		synchronized (store) {
			Map<String, String> a = find(r, kind);
			Map<String, String> mine = a == null ? null
					: store.first("approval_approvers", "approvalId", a.get("id"), "userId", r.user.get("id"));
			if (mine == null || !"1".equals(mine.get("state")) || !"审批中".equals(state(a))
					|| !("2".equals(state) || "3".equals(state))) {
				return Api.answer(500);
			}
			mine.put("state", state);
			mine.put("time", now());
		}
		return Api.answer(200);
	}

	/** bool true: the requests waiting for this user's decision; false: those this user has decided. */
	private Map<String, Object> waiting(Api.Request r) {
		boolean open = Boolean.parseBoolean(r.get("bool"));
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> a : newestFirst(store.where("approvals", "companyId", r.user.get("companyId")))) {
			Map<String, String> mine = store.first("approval_approvers", "approvalId", a.get("id"), "userId",
					r.user.get("id"));
			if (mine != null && (open ? "1".equals(mine.get("state")) && "审批中".equals(state(a))
					: !"1".equals(mine.get("state")))) {
				Map<String, Object> row = row(a);
				row.put("Type", Integer.valueOf(mine.get("state")));
				list.add(row);
			}
		}
		return Api.list(list);
	}

	/** The requests this user made, with their state. */
	private Map<String, Object> launched(Api.Request r) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> a : newestFirst(
				store.where("approvals", "companyId", r.user.get("companyId"), "userId", r.user.get("id")))) {
			Map<String, Object> row = row(a);
			row.put("state", state(a));
			list.add(row);
		}
		return Api.list(list);
	}

	private Map<String, String> find(Api.Request r, String kind) {
		return store.first("approvals", "id", r.get("loderId"), "kind", kind, "companyId", r.user.get("companyId"));
	}

	/** The fields all four details share: the picture, the latest decision and the approvers with their states. */
	private Map<String, Object> detail(Map<String, String> a, String approversKey) {
		Map<String, Object> m = Api.answer(200);
		m.put("userImage", a.get("image").isEmpty() ? avatar(a.get("userId")) : a.get("image"));
		Map<String, String> last = null;
		List<Object> approvers = new ArrayList<Object>();
		for (Map<String, String> p : store.where("approval_approvers", "approvalId", a.get("id"))) {
			if (!"1".equals(p.get("state")) && (last == null || p.get("time").compareTo(last.get("time")) >= 0)) {
				last = p;
			}
			approvers.add(map("image", avatar(p.get("userId")), "stuta", STATE_NAMES[Integer.parseInt(p.get("state"))],
					"name", store.first("users", "id", p.get("userId")).get("userName")));
		}
		m.put("approver", last == null ? "" : store.first("users", "id", last.get("userId")).get("userName"));
		m.put("approvalComments", last == null ? "" : "2".equals(last.get("state")) ? "同意" : "拒绝");
		m.put("approvalTime", last == null ? "" : last.get("time"));
		m.put(approversKey, approvers);
		return m;
	}

	/** 已拒绝 once an approver refused, else 审批中 while one still waits, else 已同意. */
	private String state(Map<String, String> a) {
		String state = "已同意";
		for (Map<String, String> p : store.where("approval_approvers", "approvalId", a.get("id"))) {
			if ("3".equals(p.get("state"))) {
				return "已拒绝";
			}
			state = "1".equals(p.get("state")) ? "审批中" : state;
		}
		return state;
	}

	/** A row of the two lists. */
	private Map<String, Object> row(Map<String, String> a) {
		String name = name(a);
		String kind = a.get("kind");
		String title = "QJ".equals(kind) ? name + "的请假" : "TY".equals(kind) ? name + a.get("type")
				: "CG".equals(kind) ? name + "采购单" : name + "报销单";
		return map("approvaloder", a.get("code"), "approvaloderName", title, "approvaloderId", a.get("id"),
				"crateTime", a.get("createTime"), "image", avatar(a.get("userId")));
	}

	private String name(Map<String, String> a) {
		return store.first("users", "id", a.get("userId")).get("userName");
	}

	private String avatar(String userId) {
		Map<String, String> row = store.first("approval_avatars", "userId", userId);
		return row == null ? "" : row.get("image");
	}

	private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
		rows.sort((x, y) -> Integer.parseInt(y.get("id")) - Integer.parseInt(x.get("id")));
		return rows;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new java.util.LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
