/*
 * Part of the server stand-in: the endpoints for messages, password change and company notices.
 */
package com.app.weike.stub;

class Messages {

	static void register(Api api) {
	}
}
