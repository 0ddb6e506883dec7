/*
 * Creates three process-wide executors lazily, each on first request. Every getter holds the class
 * lock, so only one of each executor is ever built, and none is shut down here. All their threads
 * come from PoolThreadFactory, which names them, makes them daemons and sets their priority.
 */
package cn.briletia.common.thread;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's shared executors: a general one, one for network transfers and a single
 * low-priority thread for work nobody waits on.
 */
public class ThreadPools {

	private static ExecutorService executor;
	private static ExecutorService networkExecutor;
	private static ExecutorService lowPriorityExecutor;

	public static synchronized Executor getExecutor() {
		if (executor == null) {
			// A cached pool reuses idle threads and otherwise starts a new thread for each task,
			// with no upper bound.
			executor = Executors.newCachedThreadPool(new PoolThreadFactory("pool", Process.THREAD_PRIORITY_BACKGROUND));
		}
		return executor;
	}

	public static synchronized Executor getNetworkExecutor() {
		if (networkExecutor == null) {
			// At most four network tasks run at once; further tasks wait in the queue.
			networkExecutor = Executors.newFixedThreadPool(4, new PoolThreadFactory("network", Process.THREAD_PRIORITY_BACKGROUND));
		}
		return networkExecutor;
	}

	public static synchronized Executor getLowPriorityExecutor() {
		if (lowPriorityExecutor == null) {
			// One thread runs the low-priority tasks one at a time, in the order they were
			// submitted.
			lowPriorityExecutor = Executors.newSingleThreadExecutor(new PoolThreadFactory("low", Process.THREAD_PRIORITY_LOWEST));
		}
		return lowPriorityExecutor;
	}

	private static class PoolThreadFactory implements ThreadFactory {
		private final String name;
		private final int priority;
		/**
		 * Guarded by the synchronized newThread. It numbers threads from 1, giving names such as
		 * network-1 and network-2.
		 */
		private int count;

		PoolThreadFactory(String name, int priority) {
			this.name = name;
			this.priority = priority;
		}

		@Override
		public synchronized Thread newThread(final Runnable r) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Process.setThreadPriority without a thread id affects the calling thread, so
					// it must run inside the new thread, before the task starts.
					Process.setThreadPriority(priority);
					r.run();
				}
			}, name + "-" + (++count));
			// Daemon threads do not keep the JVM from exiting.
			thread.setDaemon(true);
			return thread;
		}
	}
}
