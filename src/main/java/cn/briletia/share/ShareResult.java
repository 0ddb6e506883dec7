/*
 * Lists the four share channels. The static constants are aliases, so WECHAT_MSG == WEIXIN_FRIENDS
 * holds, and an equality check on an alias behaves exactly as one on its target.
 */
package cn.briletia.share;

/**
 * The channel a share goes to. The other names the callers use stand for the same channels.
 */
public enum ShareResult {
	WEIXIN_FRIENDS, WEIXIN_TIMELINE, WEIBO, QQ;

	public static final ShareResult WECHAT_MSG = WEIXIN_FRIENDS;
	public static final ShareResult TIMELINE = WEIXIN_TIMELINE;
	public static final ShareResult WEIXIN_CIRCLE = WEIXIN_TIMELINE;
	public static final ShareResult SINA_WEIBO = WEIBO;
	public static final ShareResult QQ_FRIEND = QQ;
}
