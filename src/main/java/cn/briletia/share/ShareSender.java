/*
 * Single-method contract; ShareHandler.send returns true only once the share intent has been
 * started.
 */
package cn.briletia.share;

/**
 * Sends an entity to one channel and reports to the listener.
 */
public interface ShareSender {
	boolean send(ShareEntity entity, ShareListener listener);
}
