/*
 * A download cache singleton whose storage directory is the "download" path from DirUtil, created
 * with the first caller's context. fetch runs a FetchTask directly on the calling thread.
 * fetchAsync hands the same url and listener to ImageLoader.load and returns the task it creates.
 */
package cn.briletia.drivers.utils;

import android.content.Context;

import cn.briletia.common.cache.BaseCache;
import cn.briletia.common.cache.CacheStorage;
import cn.briletia.common.cache.FetchListener;
import cn.briletia.common.cache.FetchTask;
import cn.briletia.common.cache.ImageLoader;
import cn.briletia.common.util.DirUtil;

public class DownloadCache extends BaseCache {
	private static DownloadCache instance;
	
	protected DownloadCache(Context context, String dirPath) {
		super(context, CacheStorage.create(context, dirPath, true));
	}
	
	public static DownloadCache getInstance(Context context) {
		if (instance == null) {
			String dir = DirUtil.getFilePath(context, "download");
			instance = new DownloadCache(context, dir);
		}
		return instance;
	}
	
	/**
	 * Blocks until the task finishes, so it must not be called from the main thread if the fetch
	 * involves network access.
	 */
	public void fetch(String url, FetchListener listener) {
		new FetchTask(appContext, url, this, listener).run();
	}
	
	public FetchTask fetchAsync(String url, FetchListener listener) {
		return ImageLoader.load(appContext, url, this, listener);
	}
}
