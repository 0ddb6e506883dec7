/*
 * Reads cached files by URL from a CacheStorage and fills that storage by running a FetchTask on
 * the calling thread. Subclasses share appContext and storage, and FetchTask calls back into
 * getCachedFile and saveFile.
 */
package cn.briletia.common.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files downloaded once from their URL and read from disk afterwards.
 */
public class BaseCache {
	protected final Context appContext;
	protected final CacheStorage storage;

	public BaseCache(Context context, CacheStorage storage) {
		// Falls back to the given context when it has no application context, so a non-null
		// context never leaves appContext null.
		this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.storage = storage;
	}

	/**
	 * The downloaded file for url, or null when it is not cached yet.
	 */
	public File getCachedFile(String url) {
		return url == null ? null : storage.get(url);
	}

	public File getFile(String url) {
		return getCachedFile(url);
	}

	public File saveFile(String url, InputStream input) throws IOException {
		return storage.save(url, input);
	}

	/**
	 * Downloads on the calling thread unless cached; returns the file, or null on failure.
	 */
	public File fetch(String url) {
		// No listener is passed, so the file is read from storage again afterwards. A null url, a
		// failed download or a non-200 answer gives null.
		fetch(url, null);
		return getCachedFile(url);
	}

	/**
	 * Downloads on the calling thread unless cached, then tells the listener.
	 */
	public void fetch(String url, FetchListener listener) {
		new FetchTask(appContext, url, this, listener).run();
	}
}
