/*
 * Fetches messages, stores them through MessageDao and announces new ones with a broadcast. The
 * fetch and the storing both happen in requestInBackground, so getUnreadCount is only meaningful
 * after the task has run.
 */
package cn.briletia.drivers.task.api;

import android.content.Context;
import android.content.Intent;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.http.Request;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.database.MessageDao;
import cn.briletia.drivers.model.json.MessageList;

public class MessageListTask extends BaseRequestTask {

	private int unreadCount;
	private MessageDao messageDao;
	private Context context;

	public MessageListTask(Context context, long from) {
		this(context, ApiRequests.getMessagesRequest(from));
	}

	public MessageListTask(Context context, Request request) {
		super(context, request);
		messageDao = new MessageDao(context);
		setTimeRange(-1, -1);

		setShowProgress(true);
		setShowResultMessage(true);
		this.context = context;
	}

	@Override
	protected Object requestInBackground() throws CustomException {
		Object ret = super.requestInBackground();
		// The result is expected to be a MessageList; if it is null, storing is skipped and
		// unreadCount stays 0.
		MessageList messages = (MessageList) getResult();

		if (messages != null) {
			unreadCount = messageDao.insertAll(messages);

			// The broadcast depends on the response holding at least one message, not on how many
			// insertAll counted.
			if (messages.size() > 0) {
				final Intent broadcast = new Intent(
						"action.briletia.new_message");
				context.sendBroadcast(broadcast);
			}
		}
		return ret;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

}
