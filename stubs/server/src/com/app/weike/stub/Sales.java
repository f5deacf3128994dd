/*
 * Part of the server stand-in: the endpoints for products, sales orders and sales statistics.
 */
package com.app.weike.stub;

class Sales {

	static void register(Api api) {
	}
}
