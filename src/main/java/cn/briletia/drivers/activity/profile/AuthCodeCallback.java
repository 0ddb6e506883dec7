/*
 * Receives the authorization code delivered by a Weixin auth broadcast.
 */
package cn.briletia.drivers.activity.profile;

public interface AuthCodeCallback {
    void onCodeReceived(String code);
}
