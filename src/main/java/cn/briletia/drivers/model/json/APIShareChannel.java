/*
 * Four share channels with fixed ints 0 to 3. findByValue maps an int back to its channel and
 * returns null for any other value, such as 4 or -1.
 */
package cn.briletia.drivers.model.json;

public enum APIShareChannel {
    WEIBO(0), WEIXIN_FRIEND_CIRCLE(1), WEIXIN_FRIENDS(2), QQ(3);

    private final int value;

    private APIShareChannel(int value) {
        this.value = value;
    }

    public static APIShareChannel findByValue(int value) {
        switch (value) {
            case 0:
                return WEIBO;

            case 1:
                return WEIXIN_FRIEND_CIRCLE;

            case 2:
                return WEIXIN_FRIENDS;

            case 3:
                return QQ;
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
