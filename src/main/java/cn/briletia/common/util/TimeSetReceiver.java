/*
 * Triggers a new NTP sync whenever the system clock is set. `startSync` ignores the request if a
 * sync is already running.
 */
package cn.briletia.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeSetReceiver extends BroadcastReceiver {
	final NtpTimeManager manager;

	TimeSetReceiver(NtpTimeManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.manager.startSync();
	}
}
