package cn.briletia.common.cache;

import java.io.File;

/**
 * Hears when a {@link FetchTask} is done.
 */
public interface FetchListener {
	/**
	 * Called on the fetching thread. file is the cached file, or null when the download failed.
	 */
	void onFetchFinished(FetchTask task, File file);
}
