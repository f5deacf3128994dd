/*
 * Part of the server stand-in: the endpoints for products, sales orders and sales statistics.
 * Tables: goods (the company's products), goodsStock (count per storage), storeOrders and their
 * goods lines storeOrderGoods. A goods count is the sum of its stock; an order's amount is the sum
 * of its lines' price * count, less its discount, plus its price adjustment. In the seeded orders'
 * signDate, {thisMonth} stands for the month the server starts in (yyyy-MM), so the statistics
 * screen, which opens on the current month, has orders to show.
 */
package com.app.weike.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Sales {

	static void register(Api api) {
		Store store = api.store;
		api.add("goodsList", r -> goodsList(store, r));
		api.add("goodsInfo", r -> goodsInfo(store, r));
		api.add("storeOrdersList", r -> ordersList(store, r));
		api.add("readStoreOrders", r -> readOrder(store, r));
		api.add("marketInfo", r -> marketInfo(store, r));
	}

	/** keyWord: part of the goods name, "" for all. */
	private static Map<String, Object> goodsList(Store store, Api.Request r) {
		int industry = industry(store, r);
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> goods : store.where("goods", "companyId", r.user.get("companyId"))) {
			if (goods.get("goodsName").contains(r.get("keyWord"))) {
				list.add(goods(store, goods, industry, false));
			}
		}
		if (list.isEmpty()) {
			return Api.answer(300);
		}
		Map<String, Object> map = Api.answer(200);
		map.put("comapnyIndustry", industry);
		map.put("data_info", list);
		return map;
	}

	private static Map<String, Object> goodsInfo(Store store, Api.Request r) {
		Map<String, String> goods = store.first("goods", "id", r.get("goodsId"), "companyId", r.user.get("companyId"));
		if (goods == null) {
			return Api.answer(300);
		}
		int industry = industry(store, r);
		List<Object> stock = new ArrayList<Object>();
		for (Map<String, String> row : store.where("goodsStock", "goodsId", goods.get("id"))) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("storageName", row.get("storageName"));
			item.put("storageGoodsCount", Integer.valueOf(row.get("count")));
			stock.add(item);
		}
		Map<String, Object> map = Api.answer(200);
		map.put("comapnyIndustry", industry);
		map.put("data_info", goods(store, goods, industry, true));
		map.put("storageGoodsCount", stock);
		return map;
	}

	private static Map<String, Object> ordersList(Store store, Api.Request r) {
		List<Map<String, String>> orders = orders(store, r.user.get("companyId"), "");
		if (orders.isEmpty()) {
			return Api.answer(300);
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> order : orders) {
			list.add(order(store, order, false));
		}
		Map<String, Object> map = Api.answer(200);
		map.put("data_info", list);
		return map;
	}

	private static Map<String, Object> readOrder(Store store, Api.Request r) {
		Map<String, String> order = store.first("storeOrders", "id", r.get("orderId"), "companyId", r.user.get("companyId"));
		if (order == null) {
			return Api.answer(300);
		}
		Map<String, Object> map = Api.answer(200);
		map.put("data_info", order(store, order, true));
		return map;
	}

	/** year, month: the month's orders summed, and their managers ranked by amount. */
	private static Map<String, Object> marketInfo(Store store, Api.Request r) {
		String month = r.get("year") + "-" + String.format("%02d", Integer.parseInt(r.get("month")));
		List<Map<String, String>> orders = orders(store, r.user.get("companyId"), month);
		if (orders.isEmpty()) {
			return Api.answer(500);
		}
		BigDecimal sum = BigDecimal.ZERO;
		BigDecimal returned = BigDecimal.ZERO;
		Set<String> customers = new HashSet<String>();
		Map<String, BigDecimal> amounts = new LinkedHashMap<String, BigDecimal>();
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Map<String, String> order : orders) {
			BigDecimal amount = amount(store, order);
			sum = sum.add(amount);
			returned = returned.add(new BigDecimal(order.get("returnMoney")));
			customers.add(order.get("customerName"));
			amounts.merge(order.get("managerId"), amount, BigDecimal::add);
			counts.merge(order.get("managerId"), 1, Integer::sum);
		}
		List<String> managers = new ArrayList<String>(amounts.keySet());
		managers.sort((a, b) -> amounts.get(b).compareTo(amounts.get(a)));
		List<Object> ranking = new ArrayList<Object>();
		for (String managerId : managers) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("userName", store.first("users", "id", managerId).get("userName"));
			item.put("amountCount", money(amounts.get(managerId)));
			item.put("orderCount", String.valueOf(counts.get(managerId)));
			item.put("ranking", ranking.size() + 1);
			ranking.add(item);
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("orderSumAmount", money(sum));
		info.put("orderReturnSumAmount", money(returned));
		info.put("orderUnReturnSumAmount", money(sum.subtract(returned)));
		info.put("orderCount", orders.size());
		info.put("customerCount", customers.size());
		info.put("rankingList", ranking);
		Map<String, Object> map = Api.answer(200);
		map.put("data_info", info);
		return map;
	}

	private static int industry(Store store, Api.Request r) {
		return Integer.parseInt(store.first("companies", "id", r.user.get("companyId")).get("industry"));
	}

	/**
	 * The goods as the screens read it: industry 1 with colour and size, the others with model and
	 * specifications (the list reads both in industry 1); the detail with every field.
	 */
	private static Map<String, Object> goods(Store store, Map<String, String> goods, int industry, boolean detail) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("id", Integer.valueOf(goods.get("id")));
		map.put("goodsName", goods.get("goodsName"));
		if (industry != 1 || !detail) {
			map.put("goodsModel", goods.get("goodsModel"));
			map.put("goodsSpecifications", goods.get("goodsSpecifications"));
		}
		int count = 0;
		for (Map<String, String> row : store.where("goodsStock", "goodsId", goods.get("id"))) {
			count += Integer.parseInt(row.get("count"));
		}
		map.put("goodsCount", count);
		for (String key : new String[] { "goodsCategory", "goodsUnitprice", "goodsCostPrice" }) {
			map.put(key, goods.get(key));
		}
		if (detail) {
			for (String key : new String[] { "goodsBasicunit", "goodsStatus", "goodsInventory", "goodsType",
					"goodsLoweststock", "goodsHigheststock", "goodsIntro", "goodsRemark" }) {
				map.put(key, goods.get(key));
			}
		}
		if (industry == 1) {
			map.put("goodsColor", goods.get("goodsColor"));
			map.put("goodsSize", goods.get("goodsSize"));
		}
		return map;
	}

	/** The company's orders whose signDate starts with the prefix, newest first. */
	private static List<Map<String, String>> orders(Store store, String companyId, String prefix) {
		List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
		for (Map<String, String> order : store.where("storeOrders", "companyId", companyId)) {
			if (order.get("signDate").startsWith(prefix)) {
				orders.add(order);
			}
		}
		orders.sort((a, b) -> b.get("signDate").compareTo(a.get("signDate")));
		return orders;
	}

	/** The order as the list reads it, or with every field and its goods lines for the detail. */
	private static Map<String, Object> order(Store store, Map<String, String> order, boolean detail) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("orderId", Integer.valueOf(order.get("id")));
		for (String key : new String[] { "orderTitle", "orderCode", "signDate", "customerName" }) {
			map.put(key, order.get(key));
		}
		map.put("managerName", store.first("users", "id", order.get("managerId")).get("userName"));
		map.put("amount", money(amount(store, order)));
		int numberSum = 0;
		List<Object> lines = new ArrayList<Object>();
		for (Map<String, String> line : store.where("storeOrderGoods", "orderId", order.get("id"))) {
			numberSum += Integer.parseInt(line.get("goodsCount"));
			Map<String, String> goods = store.first("goods", "id", line.get("goodsId"));
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "goodsName", "goodsModel", "goodsSpecifications", "goodsColor", "goodsSize" }) {
				item.put(key, goods.get(key));
			}
			item.put("goodsPrice", line.get("goodsPrice"));
			item.put("goodsCount", line.get("goodsCount"));
			lines.add(item);
		}
		map.put("numberSum", numberSum);
		map.put("status", order.get("status"));
		if (detail) {
			for (String key : new String[] { "returnMoney", "adjustment", "priceAdjustment", "discount", "outStorageName" }) {
				map.put(key, order.get(key));
			}
			map.put("goodsList", lines);
		}
		return map;
	}

	private static BigDecimal amount(Store store, Map<String, String> order) {
		BigDecimal amount = BigDecimal.ZERO;
		for (Map<String, String> line : store.where("storeOrderGoods", "orderId", order.get("id"))) {
			amount = amount.add(new BigDecimal(line.get("goodsPrice")).multiply(new BigDecimal(line.get("goodsCount"))));
		}
		return amount.subtract(new BigDecimal(order.get("discount"))).add(new BigDecimal(order.get("priceAdjustment")));
	}

	private static String money(BigDecimal value) {
		return value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}
}
