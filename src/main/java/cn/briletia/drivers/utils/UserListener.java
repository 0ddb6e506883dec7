package cn.briletia.drivers.utils;

import cn.briletia.drivers.model.json.User;

/**
 * Called on the main thread, and only when ProfileHolder's user actually changes.
 */
public interface UserListener {
    /**
     * Called when user is changed.
     *
     * @param user The user which the holder's holding.
     */
    void onUserChanged(User user);
}
