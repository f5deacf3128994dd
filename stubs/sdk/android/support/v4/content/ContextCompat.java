/*
 * Stand-in for the one member of the support library's ContextCompat that the app calls and that
 * support-v4 19.1.0, the newest served, lacks: getColor(Context, int), a colour resource's value.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

	@SuppressWarnings("deprecation")
	public static int getColor(Context context, int id) {
		// Resolves the colour without the context's theme, which the support library does only
		// below API 23.
		return context.getResources().getColor(id);
	}
}
