/*
 * Outcomes of a Weixin sign-in: error, signed-in user, or cancel.
 */
package cn.briletia.drivers.activity.profile;

import cn.briletia.drivers.model.json.User;

public interface WeixinAuthCallback {
    void onAuthError();

    void onAuthSuccess(User loginUser);

    void onAuthCancel();
}
