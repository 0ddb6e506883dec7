/*
 * Holds a signed-in user's profile as a JSONBean and keeps it in preferences. writeToPref
 * serializes a user into a string stored under one fixed key. readFromPref reads that string back,
 * deserializes it and returns it only if it is a User. equals and hashCode use the same five
 * fields: head_img_url, nickname, sex, user_phone and weixin_id. phone_verified is left out, so
 * two users that differ only there count as equal.
 */
package cn.briletia.drivers.model.json;

import android.content.Context;

import cn.briletia.common.json.JSONBean;
import cn.briletia.common.util.ObjectSerializer;
import cn.briletia.common.util.PrefStore;
import cn.briletia.common.util.StringUtils;

public class User implements JSONBean {
    /**
     * The single preference key under which the logged-in user is kept; reading and writing must
     * use the same key.
     */
    private static final String PREF_KEY_LOGINED_USER = "PREF_KEY_LOGINED_USER";
    private static final long serialVersionUID = 6515451490287623660L;

    /**
     * Returns null whenever the stored string does not deserialize to a User instance.
     */
    public static User readFromPref(Context context) {
        String serializedString = PrefStore.getInstance(context).getString(PREF_KEY_LOGINED_USER);
        Object uncheckedUser = ObjectSerializer.deserialize(serializedString);
        if (uncheckedUser instanceof User) {
            return (User) uncheckedUser;
        } else {
            return null;
        }
    }

    public static void writeToPref(Context context, User user) {
        String serializedString = ObjectSerializer.serialize(user);
        // An empty serialization removes the key instead of storing an empty string, so a
        // previously saved user does not linger.
        if (StringUtils.isEmpty(serializedString)) {
            PrefStore.getInstance(context).remove(PREF_KEY_LOGINED_USER);
        } else {
            PrefStore.getInstance(context).putString(PREF_KEY_LOGINED_USER, serializedString);
        }
    }

    public String user_phone;
    public String weixin_id;
    public String nickname;
    public String head_img_url;
    public int sex;
    public boolean phone_verified;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Comparing exact classes means an instance of a subclass never equals a User.
        if (getClass() != obj.getClass()) return false;
        User other = (User) obj;
        if (head_img_url == null) {
            if (other.head_img_url != null) return false;
        } else if (!head_img_url.equals(other.head_img_url)) return false;
        if (nickname == null) {
            if (other.nickname != null) return false;
        } else if (!nickname.equals(other.nickname)) return false;
        if (sex != other.sex) return false;
        if (user_phone == null) {
            if (other.user_phone != null) return false;
        } else if (!user_phone.equals(other.user_phone)) return false;
        if (weixin_id == null) {
            if (other.weixin_id != null) return false;
        } else if (!weixin_id.equals(other.weixin_id)) return false;
        return true;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getWeixin_id() {
        return weixin_id;
    }

    /**
     * Combines the same fields as equals, in the same order, with multiplier 31. Example: with
     * every string null and sex 0, the result is 31^5 = 28629151.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((head_img_url == null) ? 0 : head_img_url.hashCode());
        result = prime * result + ((nickname == null) ? 0 : nickname.hashCode());
        result = prime * result + sex;
        result = prime * result + ((user_phone == null) ? 0 : user_phone.hashCode());
        result = prime * result + ((weixin_id == null) ? 0 : weixin_id.hashCode());
        return result;
    }

    /**
     * Only user_phone and weixin_id decide emptiness, so a user with a nickname but neither of
     * those is still empty.
     */
    public boolean isEmpty() {
        return !(StringUtils.isNotEmpty(user_phone)
                || StringUtils.isNotEmpty(weixin_id));
    }

    public boolean isPhone_verified() {
        return phone_verified;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone_verified(boolean phone_verified) {
        this.phone_verified = phone_verified;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public void setWeixin_id(String weixin_id) {
        this.weixin_id = weixin_id;
    }

    /**
     * Includes phone_verified, which equals and hashCode ignore.
     */
    @Override
    public String toString() {
        return "User [user_phone=" + user_phone + ", weixin_id=" + weixin_id
                + ", nickname=" + nickname + ", head_img_url=" + head_img_url
                + ", sex=" + sex + ",phone_verified=" + phone_verified + "]";
    }
}
