/*
 * Message dialog whose chained setters only store values in fields. onCreate runs when the dialog
 * is first created; it reads those fields once and applies them to the dialog_profile layout.
 * Setters therefore need to be called before the dialog is shown, because later calls change
 * fields but never views. A null ok or cancel text hides that button while keeping its space. An
 * extra-button listener swaps the whole button row for a second container. Back-key and touch
 * handling depend on ignoreBack and touchListener.
 */
package cn.briletia.drivers.activity.profile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briletia.common.util.DisplayUtil;
import cn.briletia.drivers.R;

/**
 * 一个简单的展示消息的对话框。通过Builder模式来创建。一般的对话框风格，可以设置标题、内容、按钮。
 */
public class MessageDialog extends Dialog {

	private ImageView imageView;
	private TextView titleView, contentView, okTextView, cancelTextView, extraTextView;
	private View okButton, cancelButton, buttonContainer,extraButton;
	private String okText, cancelText, extraText, titleText, contentText;
	private int imageResId;
	private int contentGravity;

	private View.OnClickListener okListener, cancelListener,extraListener;
	private boolean ignoreBack = false;
	private float lineSpacingAdd;
	private float lineSpacingMultiplier;
	private boolean hasLineSpacing = false;
	private int contentTextColor;
	private boolean hasContentColor = false;
	private int cancelTextColor;
	private boolean hasCancelColor = false;
	private TouchListener touchListener;

	public MessageDialog(Context context) {
		super(context, R.style.AppTheme_Dialog);
	}

	/**
	 * Negative ids are ignored. An id of 0 is stored, but onCreate treats anything not above 0 as
	 * no image.
	 */
	public MessageDialog setImage(int resId) {
		if (resId < 0)
			return this;
		this.imageResId = resId;
		return this;
	}

	public MessageDialog setTitle(String title) {
		if (title == null)
			return this;
		this.titleText = title;
		return this;
	}

	/**
	 * Gravity is stored even when content is null, and a gravity of 0 leaves the layout's own
	 * gravity in place. A null content keeps the previous text.
	 */
	public MessageDialog setContent(String content, int gravity) {
		contentGravity = gravity;
		if (content == null)
			return this;
		this.contentText = "" + content;
		return this;
	}

	public MessageDialog setOkButton(String text, View.OnClickListener lis) {
		this.okText = text;
		this.okListener = lis;
		return this;
	}

	/**
	 * Prefixes two ideographic spaces (U+3000) as a first-line indent. As in setContent, a null
	 * argument keeps the previous text.
	 */
	public MessageDialog setIndentedContent(String content) {
		if (content == null)
			return this;
		this.contentText = "\u3000\u3000" + content;
		return this;
	}

	public MessageDialog setCancelButton(String text, View.OnClickListener lis) {
		this.cancelText = text;
		cancelListener = lis;
		return this;
	}

	public MessageDialog setExtraButton(String text,View.OnClickListener lis){
		this.extraText = text;
		extraListener = lis;
		return this;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_profile);

		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.content);

		cancelTextView = (TextView) findViewById(R.id.cancel_text);
		extraTextView = (TextView) findViewById(R.id.btn_text);
		okTextView = (TextView) findViewById(R.id.ok_text);

		okButton = findViewById(R.id.ok);
		cancelButton = findViewById(R.id.cancel);
		extraButton = findViewById(R.id.btn);
		imageView = (ImageView) findViewById(R.id.image);

		buttonContainer = findViewById(R.id.button_container);

		if (titleText != null)
			titleView.setText(titleText);
		if (contentGravity != 0)
			contentView.setGravity(contentGravity);
		if (contentText != null)
			contentView.setText(contentText);

		// Without an image, the image view is removed and the content gets top and bottom padding
		// of twice the pixel value computed for 5dp.
		if (imageResId > 0)
			imageView.setImageResource(imageResId);
		else {
			imageView.setVisibility(View.GONE);
			int dip = DisplayUtil.dpToPx(getContext(), 5f);
			contentView.setPadding(0, 2 * dip, 0, 2 * dip);
		}

		if (okListener != null)
			okButton.setOnClickListener(okListener);
		if (cancelListener != null)
			cancelButton.setOnClickListener(cancelListener);

		// A null text hides the button with INVISIBLE rather than GONE, so the other button keeps
		// its place in the row.
		if (okText != null)
			okTextView.setText(okText);
		else
			okButton.setVisibility(View.INVISIBLE);

		if (cancelText != null)
			cancelTextView.setText(cancelText);
		else
			cancelButton.setVisibility(View.INVISIBLE);

		// Only a listener switches from button_container to button_container2. The extra text is
		// set separately and does not by itself change which row is visible.
		if (extraListener != null){
			buttonContainer.setVisibility(View.GONE);
			findViewById(R.id.button_container2).setVisibility(View.VISIBLE);
			extraButton.setOnClickListener(extraListener);
		}
		if(extraText != null)
			extraTextView.setText(extraText);

		// Line spacing and colors are applied only when their has* flags are true, so the zero
		// defaults of the value fields never reach the views.
		if (contentView != null && hasLineSpacing) {
			contentView.setLineSpacing(lineSpacingAdd, lineSpacingMultiplier);
		}
		if (hasContentColor && contentView != null) {
			contentView.setTextColor(contentTextColor);
		}

		if (hasCancelColor && cancelTextView != null) {
			cancelTextView.setTextColor(cancelTextColor);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With ignoreBack set, returning true consumes the back key, so the dialog stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && ignoreBack) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When a touch listener is set, it takes over completely: its result is returned and the
		// default Dialog touch handling is skipped.
		if (touchListener != null)
			return touchListener.onTouch(event);
		else
			return super.onTouchEvent(event);
	}

}
