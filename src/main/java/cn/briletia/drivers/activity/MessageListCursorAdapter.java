/*
 * Common cursor adapter base for message lists; it keeps its MessageListActivity, and the true
 * flag makes CursorAdapter requery when the data changes.
 */
package cn.briletia.drivers.activity;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

/**
 * 消息列表适配器基类，负责界面加载
 */
public abstract class MessageListCursorAdapter extends CursorAdapter {
	final MessageListActivity owner;
	public MessageListCursorAdapter(MessageListActivity activity, Context context, Cursor c) {
		super(context, c, true);
		owner = activity;
	}
}
