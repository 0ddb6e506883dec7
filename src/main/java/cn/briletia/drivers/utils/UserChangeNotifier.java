/*
 * Runs on the holder's main-looper handler and passes one user to every registered listener.
 */
package cn.briletia.drivers.utils;

import cn.briletia.drivers.model.json.User;

import java.util.Iterator;

class UserChangeNotifier implements Runnable {
	final ProfileHolder holder;
	final User user;
	
	UserChangeNotifier(ProfileHolder holder, User user) {
		this.holder = holder;
		this.user = user;
	}
	
	@Override
	public void run() {
		// Each entry must be a UserListener, or the cast throws.
		Iterator iterator = holder.listeners.iterator();
		while (iterator.hasNext()) {
			((UserListener) iterator.next()).onUserChanged(user);
		}
	}
}
