/*
 * Part of the server stand-in: the endpoints for the finance summary, its lists and the report.
 */
package com.app.weike.stub;

class Finance {

	static void register(Api api) {
	}
}
