/*
 * Runs when the delete dialog's button is pressed. It first marks the message read, then marks it
 * deleted under the given user key in the owner's MessageDao. Finally it rebuilds the list through
 * initViews, so the deleted row drops out.
 */
package cn.briletia.drivers.activity;

import android.content.DialogInterface;

import cn.briletia.drivers.model.json.Message;

class MessageDeleteClickListener implements DialogInterface.OnClickListener {
	final MessageListActivity owner;
	final String userKey;
	final Message message;
	MessageDeleteClickListener(MessageListActivity activity, String key, Message msg) {
		owner = activity;
		userKey = key;
		message = msg;
	}
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		owner.messageStore.setUnread(userKey, message.getMessage_id(), false);
		owner.messageStore.markDeleted(userKey, message.getMessage_id());
		owner.initViews();
	}
}
