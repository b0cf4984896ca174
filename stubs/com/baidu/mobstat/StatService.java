/*
 * Stand-in for the analytics SDK's StatService, which no registry here serves. It does not report
 * anywhere: it logs each page as it opens and, when it pauses, the time that was spent on it.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatService {
	private static final String TAG = "StatService";
	private static final Map<String, Long> openedAt = new HashMap<String, Long>();

	public static synchronized void onResume(Context context) {
		String page = context.getClass().getSimpleName();
		openedAt.put(page, SystemClock.elapsedRealtime());
		Log.i(TAG, "page start: " + page);
	}

	public static synchronized void onPause(Context context) {
		String page = context.getClass().getSimpleName();
		Long start = openedAt.remove(page);
		long spent = start == null ? 0 : SystemClock.elapsedRealtime() - start;
		Log.i(TAG, "page end: " + page + ", " + spent + " ms");
	}
}
