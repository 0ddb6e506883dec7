/*
 * Runs FetchTasks on a shared pool of three threads. The unfinished task for each URL is kept in a
 * map guarded by the map's own lock, so loads of one URL into the same cache share one download.
 */
package cn.briletia.common.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Fetches URLs into a cache in the background; a URL already being fetched gets the new listener
 * added instead of a second download.
 */
public class ImageLoader {
	private static final Executor executor = Executors.newFixedThreadPool(3);
	private static final Map<String, FetchTask> running = new HashMap<String, FetchTask>();

	public static FetchTask load(Context context, final String url, BaseCache cache, FetchListener listener) {
		final FetchTask task;
		synchronized (running) {
			FetchTask current = running.get(url);
			// A finished task refuses the listener, and a task for another cache is not shared. In
			// both cases a new task replaces the map entry.
			if (current != null && current.getCache() == cache && current.addCallback(listener))
				return current;
			task = new FetchTask(context, url, cache, listener);
			running.put(url, task);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					synchronized (running) {
						// Removes the entry only if it still holds this task, so an older task
						// finishing does not drop a newer one.
						if (running.get(url) == task)
							running.remove(url);
					}
				}
			}
		});
		return task;
	}
}
