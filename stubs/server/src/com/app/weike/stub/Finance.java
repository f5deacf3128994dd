/*
 * Part of the server stand-in: the endpoints for the finance summary, its lists and the report.
 * data/finance_records.tsv holds the company's finance records, one kind per list; a date written
 * "{thisMonth}-DD" falls in the month the server starts in. Each list endpoint returns the records of its
 * kind for the company and the requested year and month; financeInfo sums and counts those same
 * records; an empty cell goes out as JSON null. Companies not in data/finance_access.tsv get code 500.
 */
package com.app.weike.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Finance {

	static final String TABLE = "finance_records";
	static final String[] KINDS = { "returnedMoneyRecord", "returnedMoneyPlan", "otherEarning", "invoicerecord",
			"purchasePay", "reimbursement", "otherExpense", "purchasePayPlan", "payBill" };

	static void register(Api api) {
		api.add("financeInfo", r -> info(api, r));
		// endpoint, record kind, then the answer's fields as json=column (id is always sent)
		list(api, "returnedMoneyRecordList", "returnedMoneyRecord",
				"customerName=party managerName=manager returnedDate=date returnedMoney=amount remark=remark");
		list(api, "returnedMoneyPlanList", "returnedMoneyPlan",
				"customerName=party managerName=manager returnedDate=date returnedMoney=amount remark=remark");
		list(api, "otherEarningList", "otherEarning",
				"code=code payeeAccount=account managerName=manager billDate=date money=amount remark=remark");
		list(api, "invoicerecordList", "invoicerecord", "customerName=party invoiceDate=date managerName=manager"
				+ " invoiceMoney=amount invoiceType=type invoiceCode=code remark=remark");
		list(api, "purchasePayList", "purchasePay", "managerName=manager payDate=date payAmount=amount remark=remark");
		list(api, "reimbursementList", "reimbursement",
				"code=code paymentAccount=account managerName=manager payTime=date amount=amount remark=remark");
		list(api, "otherExpenseList", "otherExpense",
				"code=code payAccount=account managerName=manager billDate=date amount=amount remark=remark");
		list(api, "purchasePayPlan", "purchasePayPlan",
				"manager=manager supplier=party planPayDate=date payAmount=amount remark=remark");
		list(api, "payBillList", "payBill",
				"billType=type billNo=code managerName=manager billDate=date amount=amount remark=remark");
	}

	private static boolean allowed(Api api, Api.Request r) {
		return api.store.first("finance_access", "companyId", r.user.get("companyId")) != null;
	}

	/** The company's records of the kind dated in the request's year and month. */
	private static List<Map<String, String>> records(Api api, Api.Request r, String kind) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : api.store.where(TABLE, "companyId", r.user.get("companyId"), "kind", kind)) {
			String[] date = row.get("date").split("-");
			try {
				if (Integer.parseInt(date[0]) == Integer.parseInt(r.get("year"))
						&& Integer.parseInt(date[1]) == Integer.parseInt(r.get("month"))) {
					found.add(row);
				}
			} catch (NumberFormatException e) {
				return found;
			}
		}
		return found;
	}

	private static void list(Api api, String endpoint, String kind, String fields) {
		api.add(endpoint, r -> {
			if (!allowed(api, r)) {
				return Api.answer(500);
			}
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, String> record : records(api, r, kind)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", Integer.valueOf(record.get("id")));
				for (String field : fields.split(" ")) {
					String[] pair = field.split("=");
					String value = record.get(pair[1]);
					if ("manager".equals(pair[1])) {
						value = api.store.first("users", "id", value).get("userName");
					} else if ("amount".equals(pair[1])) {
						value = money(new BigDecimal(value));
					}
					row.put(pair[0], value.isEmpty() ? null : value);
				}
				rows.add(row);
			}
			Map<String, Object> map = Api.answer(200);
			map.put("data_info", rows);
			return map;
		});
	}

	private static BigDecimal sum(List<Map<String, String>> records) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Map<String, String> record : records) {
			sum = sum.add(new BigDecimal(record.get("amount")));
		}
		return sum;
	}

	private static String money(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** The month's figures: sums (and two counts) over the records the lists return; 500 for none. */
	private static Map<String, Object> info(Api api, Api.Request r) {
		if (!allowed(api, r)) {
			return Api.answer(500);
		}
		Map<String, List<Map<String, String>>> kinds = new LinkedHashMap<String, List<Map<String, String>>>();
		int count = 0;
		for (String kind : KINDS) {
			kinds.put(kind, records(api, r, kind));
			count += kinds.get(kind).size();
		}
		if (count == 0) {
			return Api.answer(500);
		}
		BigDecimal sale = sum(kinds.get("returnedMoneyRecord"));
		BigDecimal other = sum(kinds.get("otherEarning"));
		BigDecimal purchase = sum(kinds.get("purchasePay"));
		BigDecimal reimbursement = sum(kinds.get("reimbursement"));
		BigDecimal otherExpense = sum(kinds.get("otherExpense"));
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("saleEarning", money(sale));
		info.put("otherEaring", money(other));
		info.put("earningAmount", money(sale.add(other)));
		info.put("returnMoney", money(sum(kinds.get("returnedMoneyPlan"))));
		info.put("invoiceBillAmount", money(sum(kinds.get("invoicerecord"))));
		info.put("invoiceBillCount", kinds.get("invoicerecord").size());
		info.put("procurementExpense", money(purchase));
		info.put("reimbursementExpense", money(reimbursement));
		info.put("otherExpense", money(otherExpense));
		info.put("expenseAmount", money(purchase.add(reimbursement).add(otherExpense)));
		info.put("payMoney", money(sum(kinds.get("purchasePayPlan"))));
		info.put("payBillAmount", money(sum(kinds.get("payBill"))));
		info.put("payBillCount", kinds.get("payBill").size());
		Map<String, Object> map = Api.answer(200);
		map.put("data_info", info);
		return map;
	}
}
