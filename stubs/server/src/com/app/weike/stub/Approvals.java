/*
 * Part of the server stand-in: the endpoints for leave and general requests, purchase orders, reimbursements and their decisions.
 */
package com.app.weike.stub;

class Approvals {

	static void register(Api api) {
	}
}
