/*
 * Holds saved login credentials, which are a username with a password digest and a Weixin id. It
 * persists them as one serialized string in PrefStore under a single key. writeToPref and
 * readFromPref form the round trip. clearToken changes fields only in memory, so writeToPref must
 * run again for a cleared token to be stored. isEmpty reports whether neither login method is
 * usable.
 */
package cn.briletia.drivers.activity.profile;

import android.content.Context;

import cn.briletia.common.util.PrefStore;
import cn.briletia.common.util.ObjectSerializer;
import cn.briletia.drivers.utils.UrlTemplateUtils;

import java.io.Serializable;

/**
 * 用来存储登录票据信息的类。
 */
public class LoginToken implements Serializable {
    /**
     * Used by Java's serialization mechanism.
     */
    private static final long serialVersionUID = 2703591472504337319L;

    /**
     * Used to store login token to preference file.
     */
    private static final String PREF_KEY_LOGIN_TOKEN = "PREF_KEY_LOGIN_TOKEN";

    /**
     * Type codes for clearToken: password login, Weixin login, or everything.
     */
    public static final int TOKEN_PWD = 0;
    public static final int TOKEN_WEIXIN = 1;
    public static final int TOKEN_ALL = 100;

    public LoginToken() {
    }

    public LoginToken(String username, String md5Pwd, String weixinId) {
        this.username = username;
        this.pwdMd5 = md5Pwd;
        this.weixinId = weixinId;
    }

    public String username;
    public String pwdMd5;
    public String weixinId;

    /**
     * Returns null unless the stored text deserializes into a LoginToken.
     */
    public static LoginToken readFromPref(Context context) {
        LoginToken usrLoginData = null;
        String rawText = PrefStore.getInstance(context).getString(PREF_KEY_LOGIN_TOKEN);
        Object obj = ObjectSerializer.deserialize(rawText);
        if (obj instanceof LoginToken) {
            usrLoginData = (LoginToken) obj;
        }
        return usrLoginData;
    }

    /**
     * An empty serialization removes the key instead of storing an empty string. The method
     * returns true in every case.
     */
    public static boolean writeToPref(Context context, LoginToken serialPojo) {
        String usrLoginData = ObjectSerializer.serialize(serialPojo);
        if (UrlTemplateUtils.isEmpty(usrLoginData)) {
            PrefStore.getInstance(context).remove(PREF_KEY_LOGIN_TOKEN);
        } else {
            PrefStore.getInstance(context).putString(PREF_KEY_LOGIN_TOKEN, usrLoginData);
        }
        return true;
    }

    /**
     * TOKEN_WEIXIN ends up clearing all three fields, the same as TOKEN_ALL. Any other type leaves
     * the token unchanged.
     */
    public void clearToken(int type) {
        switch (type) {
            case TOKEN_PWD:
                username = null;
                pwdMd5 = null;
                break;
            case TOKEN_WEIXIN:
                weixinId = null;
                // falls through
            case TOKEN_ALL:
                username = null;
                pwdMd5 = null;
                weixinId = null;
                break;
        }
    }

    /**
     * Two tokens are equal when all three fields match, with null matching only null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LoginToken other = (LoginToken) obj;
        if (pwdMd5 == null) {
            if (other.pwdMd5 != null)
                return false;
        } else if (!pwdMd5.equals(other.pwdMd5))
            return false;
        if (username == null) {
            if (other.username != null)
                return false;
        } else if (!username.equals(other.username))
            return false;
        if (weixinId == null) {
            if (other.weixinId != null)
                return false;
        } else if (!weixinId.equals(other.weixinId))
            return false;
        return true;
    }

    /**
     * 两种登录方式，是否都为空。
     */
    public boolean isEmpty() {
        // True when the password pair is incomplete and weixinId is empty. For example, username
        // set with pwdMd5 and weixinId null gives true, while adding any non-empty weixinId gives
        // false.
        return (!UrlTemplateUtils.isNotEmpty(pwdMd5) || !UrlTemplateUtils.isNotEmpty(username))
                && !UrlTemplateUtils.isNotEmpty(weixinId);
    }

    @Override
    public String toString() {
        return "LoginToken [username=" + username + ", pwdMd5=" + pwdMd5 + ", weixinId=" + weixinId
                + "]";
    }

}
