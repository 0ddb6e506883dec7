/*
 * Fetches quietly. No time range is set, so the cache-flag path runs with useCache false and
 * allowStale true.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.http.Request;

public class StaleCacheTask extends BaseRequestTask {

	public StaleCacheTask(Context context, Request request) {
		super(context, request);
		setShowProgress(false);
		setShowResultMessage(false);
		setCacheFlags(false, true);
	}

}
