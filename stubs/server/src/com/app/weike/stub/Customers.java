/*
 * Part of the server stand-in: the endpoints for customers, their contacts and customer visits.
 * Tables: customers (of a company, its belonger a user), contacts (of a customer), visits.
 */
package com.app.weike.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Customers {

	static void register(Api api) {
		Store store = api.store;
		api.add("customersList", r -> list(store, r));
		api.add("customerInfo", r -> info(store, r));
		api.add("customersView", r -> view(store, r));
		api.add("customerUpdateAll", r -> update(store, r));
		api.add("saveCustomers", r -> save(store, r));
		api.add("savePhoneCustome", r -> savePhone(store, r));
		api.add("customerAddContacts", r -> addContact(store, r));
		api.addOpen("customerUpdateContact", r -> updateContact(store, r));
		api.add("queryCustomerInfo", r -> visitCustomer(store, r));
		api.add("visit", r -> visit(api, r));
	}

	/** The user's company's customer of that id, or null. */
	private static Map<String, String> customer(Store store, Api.Request r, String id) {
		return store.first("customers", "id", id, "companyId", r.user.get("companyId"));
	}

	/** The company's customers, newest first, whose name holds keyWord; the first size of them if sent. */
	private static Map<String, Object> list(Store store, Api.Request r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(
				store.where("customers", "companyId", r.user.get("companyId")));
		Collections.reverse(rows);
		List<Object> found = new ArrayList<Object>();
		int size = r.get("size").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.get("size"));
		for (Map<String, String> c : rows) {
			if (found.size() < size && c.get("customerName").contains(r.get("keyWord"))) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("id", Integer.valueOf(c.get("id")));
				item.put("customerName", c.get("customerName"));
				item.put("address", c.get("addr"));
				item.put("workPhone", c.get("workPhone"));
				found.add(item);
			}
		}
		return Api.list(found);
	}

	/** customerId: its name and contacts; 300 when it has none. */
	private static Map<String, Object> info(Store store, Api.Request r) {
		Map<String, String> c = customer(store, r, r.get("customerId"));
		if (c == null) {
			return Api.answer(500);
		}
		List<Object> found = new ArrayList<Object>();
		for (Map<String, String> p : store.where("contacts", "customerId", c.get("id"))) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("contactsId", Integer.valueOf(p.get("id")));
			for (String k : new String[] { "contactName", "mobileTel", "workPhone", "duty", "email", "qq" }) {
				item.put(k, p.get(k));
			}
			found.add(item);
		}
		Map<String, Object> map = Api.list(found);
		map.put("customerName", c.get("customerName"));
		return map;
	}

	/** customerId: every field of the customer, its belonger's name. */
	private static Map<String, Object> view(Store store, Api.Request r) {
		Map<String, String> c = customer(store, r, r.get("customerId"));
		if (c == null) {
			return Api.answer(500);
		}
		Map<String, String> belonger = store.first("users", "id", c.get("belongerId"));
		Map<String, Object> map = Api.answer(200);
		map.put("customerName", c.get("customerName"));
		map.put("belongerName", belonger == null ? "" : belonger.get("userName"));
		map.put("customerCategory", c.get("category"));
		map.put("workPhone", c.get("workPhone"));
		map.put("isHot", Integer.valueOf(c.get("isHot")));
		map.put("state", c.get("state"));
		map.put("customerSource", c.get("source"));
		map.put("industry", c.get("industry"));
		map.put("customerCode", c.get("customerCode"));
		map.put("staffSize", c.get("staffSize"));
		map.put("customerType", c.get("customerType"));
		map.put("remark", c.get("remark"));
		map.put("addr", c.get("addr"));
		return map;
	}

	/** customerId, name, phone, hot (1 hot, 0 not), state, type, source, industry, scale, nature, remarks, addr. */
	private static Map<String, Object> update(Store store, Api.Request r) {
		Map<String, String> c = customer(store, r, r.get("customerId"));
		if (c == null || r.get("name").isEmpty()) {
			return Api.answer(500);
		}
		synchronized (store) {
			c.put("customerName", r.get("name"));
			c.put("workPhone", r.get("phone"));
			c.put("isHot", "1".equals(r.get("hot")) ? "1" : "0");
			c.put("state", r.get("state"));
			c.put("category", r.get("type"));
			c.put("source", r.get("source"));
			c.put("industry", r.get("industry"));
			c.put("staffSize", r.get("scale"));
			c.put("customerType", r.get("nature"));
			c.put("remark", r.get("remarks"));
			c.put("addr", r.get("addr"));
		}
		return Api.answer(200);
	}

	/** Adds a customer of the user's company, the user its belonger, with its code; returns its id. */
	private static String newCustomer(Store store, Api.Request r, Map<String, String> c) {
		c.put("companyId", r.user.get("companyId"));
		c.put("belongerId", r.user.get("id"));
		synchronized (store) {
			String id = store.insert("customers", c);
			store.first("customers", "id", id).put("customerCode", String.format("KH%04d", Integer.parseInt(id)));
			return id;
		}
	}

	private static void newContact(Store store, String customerId, String name, String mobile, String work,
			String duty, String email, String qq) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("customerId", customerId);
		p.put("contactName", name);
		p.put("mobileTel", mobile);
		p.put("workPhone", work);
		p.put("duty", duty);
		p.put("email", email);
		p.put("qq", qq);
		store.insert("contacts", p);
	}

	/** The form of ManuallyCreateActivity: the customer, and its first contact when named. */
	private static Map<String, Object> save(Store store, Api.Request r) {
		if (r.get("customerName").isEmpty()) {
			return Api.answer(500);
		}
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("customerName", r.get("customerName"));
		c.put("state", r.get("customerState"));
		c.put("category", r.get("customerCategory"));
		c.put("workPhone", r.get("customerPhone"));
		c.put("isHot", "1".equals(r.get("isHot")) ? "1" : "0");
		c.put("source", r.get("customerSource"));
		c.put("industry", r.get("customerIndustry"));
		c.put("staffSize", r.get("customerScale"));
		c.put("customerType", r.get("customerNature"));
		c.put("remark", "");
		c.put("addr", r.get("customerAdder"));
		String id = newCustomer(store, r, c);
		if (!r.get("contactsName").isEmpty()) {
			newContact(store, id, r.get("contactsName"), r.get("contactsPhone"), r.get("contactsWorkPhone"),
					r.get("contactsPost"), r.get("contactsMailbox"), r.get("contactsQq"));
		}
		return Api.answer(200);
	}

	/** An address book entry (customerName, customerPhone): a customer, the person its contact. */
	private static Map<String, Object> savePhone(Store store, Api.Request r) {
		if (r.get("customerName").isEmpty()) {
			return Api.answer(500);
		}
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("customerName", r.get("customerName"));
		c.put("workPhone", r.get("customerPhone"));
		c.put("isHot", "0");
		for (String k : new String[] { "state", "category", "source", "industry", "staffSize", "customerType",
				"remark", "addr" }) {
			c.put(k, "");
		}
		String id = newCustomer(store, r, c);
		newContact(store, id, r.get("customerName"), r.get("customerPhone"), "", "", "", "");
		return Api.answer(200);
	}

	/** strCustomerId, name, phone, landline, post, emali, qq. */
	private static Map<String, Object> addContact(Store store, Api.Request r) {
		Map<String, String> c = customer(store, r, r.get("strCustomerId"));
		if (c == null || r.get("name").isEmpty()) {
			return Api.answer(500);
		}
		newContact(store, c.get("id"), r.get("name"), r.get("phone"), r.get("landline"), r.get("post"),
				r.get("emali"), r.get("qq"));
		return Api.answer(200);
	}

	/** cId, companyId (the screen sends the contact's customer id under that name), name, phone, ...; no token. */
	private static Map<String, Object> updateContact(Store store, Api.Request r) {
		Map<String, String> p = store.first("contacts", "id", r.get("cId"), "customerId", r.get("companyId"));
		if (p == null || r.get("name").isEmpty()) {
			return Api.answer(500);
		}
		synchronized (store) {
			p.put("contactName", r.get("name"));
			p.put("mobileTel", r.get("phone"));
			p.put("workPhone", r.get("landline"));
			p.put("duty", r.get("post"));
			p.put("email", r.get("emali"));
			p.put("qq", r.get("qq"));
		}
		return Api.answer(200);
	}

	/** numberId: the visited customer's name and address. */
	private static Map<String, Object> visitCustomer(Store store, Api.Request r) {
		Map<String, String> c = customer(store, r, r.get("numberId"));
		if (c == null) {
			return Api.answer(500);
		}
		Map<String, Object> map = Api.answer(200);
		map.put("customerName", c.get("customerName"));
		map.put("companyAddress", c.get("addr"));
		return map;
	}

	/** A visit: customerId, visitSummary, visitLocation, visitLongitude, visitLatitude, image (Base64). */
	private static Map<String, Object> visit(Api api, Api.Request r) {
		Map<String, String> c = customer(api.store, r, r.get("customerId"));
		if (c == null || r.get("visitSummary").isEmpty()) {
			return Api.answer(500);
		}
		Map<String, String> v = new LinkedHashMap<String, String>();
		v.put("companyId", r.user.get("companyId"));
		v.put("userId", r.user.get("id"));
		v.put("userName", r.user.get("userName"));
		v.put("customerId", c.get("id"));
		v.put("customerName", c.get("customerName"));
		v.put("summary", r.get("visitSummary"));
		v.put("location", r.get("visitLocation"));
		v.put("longitude", r.get("visitLongitude"));
		v.put("latitude", r.get("visitLatitude"));
		v.put("image", api.keepImage(r.params.get("image")));
		v.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		api.store.insert("visits", v);
		return Api.answer(200);
	}
}
