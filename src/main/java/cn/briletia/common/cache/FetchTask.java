/*
 * Runs one pass of check, download and notify. A URL missing from the cache is fetched over HTTP
 * and saved through the cache, then each listener registered so far is called once with the file
 * or null. The finished flag, guarded by the task's lock, decides which late addCallback calls are
 * refused.
 */
package cn.briletia.common.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one URL into a cache, unless the cache already holds it, then tells its listeners.
 */
public class FetchTask implements Runnable {
	private final Context context;
	private final String url;
	private final BaseCache cache;
	private final List<FetchListener> listeners = new ArrayList<FetchListener>();
	private boolean finished;

	public FetchTask(Context context, String url, BaseCache cache, FetchListener listener) {
		this.context = context;
		this.url = url;
		this.cache = cache;
		addCallback(listener);
	}

	public String getUrl() {
		return url;
	}

	BaseCache getCache() {
		return cache;
	}

	/**
	 * Returns false when the task has already finished, so the listener would not be called.
	 */
	public synchronized boolean addCallback(FetchListener listener) {
		if (finished)
			return false;
		// Null and duplicate listeners are ignored, so a listener is called at most once per task.
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
		return true;
	}

	public synchronized void removeCallback(FetchListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void run() {
		File file = cache.getCachedFile(url);
		if (file == null && url != null) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				// Any other status leaves file null, so listeners hear of a failure without an
				// exception.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = conn.getInputStream();
					try {
						file = cache.saveFile(url, in);
					} finally {
						in.close();
					}
				}
			} catch (Exception e) {
				Log.e("FetchTask", url, e);
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}
		FetchListener[] targets;
		// Setting finished and taking the copy under one lock means each listener is either in the
		// copy or refused by addCallback. Calling listeners outside the lock lets them call
		// removeCallback without blocking.
		synchronized (this) {
			finished = true;
			targets = listeners.toArray(new FetchListener[listeners.size()]);
		}
		for (FetchListener listener : targets)
			listener.onFetchFinished(this, file);
	}
}
