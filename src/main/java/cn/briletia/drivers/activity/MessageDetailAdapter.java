/*
 * Binds Message rows from a cursor into disabled, non-clickable detail views for MessageDetails,
 * turning each row into a Message with the owner's dao. Binding also copies the message's subject,
 * content and share URL into fields of MessageDetails, which the share and web click listeners
 * read later. The share button is shown only when there is a share URL. The link button opens the
 * command URL, after its placeholders are replaced, through MessageWebClickListener. Image sizing
 * waits for MessageImageLayoutListener, which runs once the view has a width.
 */
package cn.briletia.drivers.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.drivers.R;
import cn.briletia.drivers.model.json.Message;
import cn.briletia.drivers.utils.UrlTemplateUtils;

/**
 * 消息详情查看适配器，负责界面加载与数据绑定
 */
@SuppressWarnings("deprecation")
class MessageDetailAdapter extends CursorAdapter {
	final MessageDetails owner;
	public MessageDetailAdapter(MessageDetails md, Context context, Cursor c) {
		// Passing true makes CursorAdapter requery when the cursor's content changes.
		super(context, c, true);
		owner = md;
	}

	@Override
	public Object getItem(int position) {
		return getMessageAt(position);
	}

	/**
	 * 获取消息对象
	 */
	public Message getMessageAt(int position) {
		Cursor c = (Cursor) super.getItem(position);
		return owner.dao.toMessage(c);
	}

	/**
	 * 禁用Item
	 */
	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself disabled, so taps on the list do nothing.
		return false;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater layoutInflater = owner.getLayoutInflater();
		return layoutInflater.inflate(R.layout.list_item_message, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		view.setClickable(false);
		view.setEnabled(false);
		TextView content = (TextView) view.findViewById(R.id.content);
		AsyncImageView image = (AsyncImageView) view.findViewById(R.id.image);
		View web = view.findViewById(R.id.web);
		TextView webText = (TextView) view.findViewById(R.id.web_text);
		Message message = owner.dao.toMessage(cursor);
		// Each bound row sets the screen title, so the row bound last decides it.
		owner.setTitle(message.getSubject());
		content.setText(message.getContent());
		String commandUrl = message.getCommand_url();
		commandUrl = UrlTemplateUtils.replacePlaceholders(context, commandUrl);
		// A null or blank URL after substitution hides the link button; otherwise the button shows
		// the message's button text, or a default label when that text is empty.
		if (commandUrl == null || commandUrl.trim().length() <= 0) {
			web.setVisibility(View.GONE);
		} else {
			if (!UrlTemplateUtils.isEmpty(message.getButton())) {
				webText.setText(message.getButton());
			} else {
				webText.setText("查看详情");
			}
			web.setOnClickListener(new MessageWebClickListener(this, commandUrl));
		}
		// Concatenating with an empty string turns a null subject or content into the text "null"
		// rather than null.
		owner.title = message.getSubject() + "";
		owner.message = message.getContent() + "";
		owner.shareUrl = message.getShare_url();
		// The share button, made only while sharing is enabled, shows only when the share URL is
		// shareable.
		if (owner.shareButton != null) {
			owner.shareButton.setVisibility(UrlTemplateUtils
					.isNotEmpty(owner.shareUrl) ? View.VISIBLE : View.GONE);
		}
		if (message.getImage() != null && message.getImage().getUrl() != null
				&& message.getImage().getUrl().trim().length() > 0) {
			// Height over width, e.g. a 400 wide by 600 high image gives 1.5, which the layout
			// listener multiplies by the view's width.
			float ratio = (float) message.getImage().getHeight()
					/ message.getImage().getWidth();
			// The height is set from a global layout listener because the image view has no
			// measured width until layout has run.
			image.getViewTreeObserver().addOnGlobalLayoutListener(new MessageImageLayoutListener(this, ratio, image, message));
		} else {
			image.setVisibility(View.GONE);
		}
	}
}
