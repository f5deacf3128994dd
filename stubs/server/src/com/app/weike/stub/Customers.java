/*
 * Part of the server stand-in: the endpoints for customers, their contacts and customer visits.
 */
package com.app.weike.stub;

class Customers {

	static void register(Api api) {
	}
}
