/*
 * Runs one HTTP request in the background for an AuthTask and keeps the parsed JSONBean, which
 * callers read through getResult once the task has run. Set the request up before starting the
 * task. If either time bound is non-negative, the fetch goes through fetchWithCache with that
 * range. Otherwise it goes through fetchWithCacheFlags with the cache flags.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.http.Request;
import cn.briletia.common.json.JSONBean;
import cn.briletia.drivers.api.HttpsRequestManager;

public abstract class BaseRequestTask extends AuthTask {
	private Request request;
	private JSONBean result = null;
	private boolean useCache = false;
	private boolean allowStale = false;

	private long startTime = -1;
	private long endTime = -1;

	public BaseRequestTask(Context context) {
		super(context);
		this.mContext = context;
		setShowProgress(false);
	}

	public BaseRequestTask(Context context, Request request) {
		this(context);
		this.request = request;
	}

	public void setTimeRange(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public void setCacheFlags(boolean useCache, boolean allowStale) {
		this.useCache = useCache;
		this.allowStale = allowStale;
	}

	@Override
	protected Object requestInBackground() throws CustomException {
		// Both bounds default to -1, so calling setTimeRange(-1, -1) or never calling it selects
		// the cache-flag path, while setTimeRange(0, -1) already selects the range path.
		if (startTime >= 0 || endTime >= 0) {
			result = HttpsRequestManager.fetchWithCache(request, startTime,
					endTime);
		} else {
			result = HttpsRequestManager.fetchWithCacheFlags(request,
					useCache, allowStale);
		}
		// Reaching this line means the fetch threw nothing, and subclasses key their success
		// message to code 1.
		return 1;
	}

	public Object getResult() {
		try {
			return result == null ? null : result;
		} catch (Throwable t) {
		}
		return null;
	}
}
