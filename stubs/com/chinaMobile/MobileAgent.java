/*
 * Plain stand-in for the carrier's analytics SDK (no registry serves it): it reports nothing.
 */
package com.chinaMobile;

import android.content.Context;

public class MobileAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onEvent(Context context, String event) {
	}
}
