/*
 * Runs one NTP query off the main thread and stores its result. A failed query yields 0, and that
 * 0 is stored too.
 */
package cn.briletia.common.util;

class NtpSyncThread extends Thread {
	final NtpTimeManager manager;

	NtpSyncThread(NtpTimeManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		long offset = manager.queryNtpOffset();
		manager.saveOffset(offset);
	}
}
