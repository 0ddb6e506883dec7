/*
 * Any broadcast delivered to this receiver, whatever its action or extras, calls the life
 * activity's loadCachedThenRefresh.
 */
package cn.briletia.drivers.activity.life;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LifeReceiver extends BroadcastReceiver {
	final LifeActivity activity;
	LifeReceiver(LifeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.loadCachedThenRefresh();
	}
}
