/*
 * Binds message summary rows for MessageBox from a cursor, turning each row into a Message with
 * the box's messageDao. Each row shows the subject, a formatted time, either an unread marker or
 * an arrow, and a thumbnail or a placeholder.
 */
package cn.briletia.drivers.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briletia.common.util.DateUtils;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.drivers.R;
import cn.briletia.drivers.database.MessageDao;
import cn.briletia.drivers.model.json.Message;

/**
 * 消息列表适配器，负责绑定数据与界面
 */
@SuppressWarnings("deprecation")
class MessageSubjectAdapter extends MessageListCursorAdapter {
	final MessageBox messageBox;
	public MessageSubjectAdapter(MessageBox box, Context context, Cursor c) {
		super(box,context, c);
		messageBox = box;
	}

	@Override
	public Object getItem(int position) {
		return getMessageAt(position);
	}

	/**
	 * 获取消息数据
	 */
	public Message getMessageAt(int position) {
		// CursorAdapter.getItem moves the cursor to the position and returns it, and that cursor
		// is then turned into a Message, so getItem yields a Message rather than a Cursor.
		Cursor c = (Cursor) super.getItem(position);
		return messageBox.messageDao.toMessage(c);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater layoutInflater = messageBox.getLayoutInflater();
		return layoutInflater.inflate(R.layout.list_item_message_subject, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		View unread = view.findViewById(R.id.unread);
		View unreadMark = view.findViewById(R.id.unread_mark);
		View arrow = view.findViewById(R.id.ic_arrow);
		AsyncImageView image = (AsyncImageView) view.findViewById(R.id.image);
		View imageEmpty = view.findViewById(R.id.image_empty);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView time = (TextView) view.findViewById(R.id.time);
		Message message = messageBox.messageDao.toMessage(cursor);
		// Unread rows show the dot and mark and hide the arrow, and read rows do the reverse;
		// INVISIBLE keeps each hidden view's space.
		if (MessageDao.getUnread(cursor) > 0) {
			unread.setVisibility(View.VISIBLE);
			unreadMark.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.INVISIBLE);
		} else {
			unread.setVisibility(View.INVISIBLE);
			unreadMark.setVisibility(View.INVISIBLE);
			arrow.setVisibility(View.VISIBLE);
		}
		title.setText(message.getSubject());
		// The 1000L long operand keeps the multiply from overflowing int, e.g. 1500 becomes
		// 1500000 ms.
		time.setText(DateUtils.formatTime(message.getTime() * 1000L));
		// A missing or blank image URL shows the placeholder; otherwise the image loads
		// center-cropped and the placeholder is hidden but keeps its space.
		if (message.getImage() == null || message.getImage().getUrl() == null
				|| message.getImage().getUrl().trim().length() <= 0) {
			image.setVisibility(View.GONE);
			imageEmpty.setVisibility(View.VISIBLE);
		} else {
			image.setVisibility(View.VISIBLE);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.loadImage(message.getImage().getUrl(), 3.0f);
			imageEmpty.setVisibility(View.INVISIBLE);
		}
	}

}
