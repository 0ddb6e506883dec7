/*
 * Wraps another task behind a time-limited cache entry. Within the max age of the entry it reports
 * success without running the delegate. Otherwise it runs the delegate synchronously and updates
 * the entry when that succeeds. Either way the result is handed to the delegate through
 * deliverResult once this task finishes.
 */
package cn.briletia.drivers.task;

import android.app.Dialog;
import android.content.Context;

import cn.briletia.common.task.Task;
import cn.briletia.common.util.CacheService;
import cn.briletia.common.util.NtpTimeManager;
import cn.briletia.common.util.StringUtils;
import cn.briletia.drivers.widget.TextLoadingDialog;

import java.util.Date;

/**
 * 一个可以有缓存的Task，具有缓存的时限，在设置的时限内，对这个Task的请求会等同于对缓存的读取。
 * 对这个Task的读写操作由一个缓存服务(CacheService)来代理。
 */
public class PeriodicTask extends Task {

	private String cacheKey;
	private Task delegate;
	/**
	 * Until setMaxAge is called the age test can never pass, since no difference is below
	 * Long.MIN_VALUE, so every run fetches.
	 */
	private long maxAgeMillis = Long.MIN_VALUE;
	private boolean forceRefresh = false;

	public PeriodicTask(Context context, Task delegate) {
		super(context);
		this.delegate = delegate;
		// The key depends only on the delegate's class, so two instances wrapping the same class
		// share one cache entry.
		this.cacheKey = "PERIOD_TASK_" + this.delegate.getClass().getName();
	}


	protected final Object loadCachedOrFetch(Void... params) {
		Date cacheDate = new Date();
		String cachedContent = CacheService.getInstance(mContext).read(getCacheKey(), cacheDate);

		Object resultObject;
		if(!forceRefresh
				&& StringUtils.isNotEmpty(cachedContent)
				&& NtpTimeManager.currentTimeMillis() - cacheDate.getTime() < maxAgeMillis) { // 直接使用已有的缓存
			resultObject = 1;
		} else { // 需要重新获取数据，然后更新缓存
			resultObject = this.delegate.executeSync();
			if(this.isSuccessResult(resultObject)) {
				CacheService.getInstance(mContext).update(getCacheKey());
			}
		}

		return resultObject;
	}

	public void setMaxAge(long maxAge) {
		this.maxAgeMillis = maxAge;
	}

	@Override
	protected Dialog createDialog() {
		return new TextLoadingDialog(mContext);
	}

	protected boolean isSuccessResult(Object resultObject) {
		return resultObject != null && resultObject.equals(1);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.loadCachedOrFetch((Void[]) params);
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		this.delegate.deliverResult(result);
	}
}
