/*
 * Compound view that inflates an image and a text into itself and exposes a setter for each.
 */
package cn.briletia.drivers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briletia.drivers.R;

public class ImageTextView extends LinearLayout {

	private ImageView imageView;
	private TextView textView;

	public ImageTextView(Context context) {
		this(context, null);
	}

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is attached to this view, so the lookups below find its children; both
		// setters call straight into the views found here.
		LayoutInflater.from(context).inflate(R.layout.widget_image_and_text,
				this, true);

		imageView = (ImageView) findViewById(R.id.image);
		textView = (TextView) findViewById(R.id.text);
	}

	public void setImageResource(int id) {
		imageView.setImageResource(id);
	}

	public void setText(String strText){
		textView.setText(strText);
	}

}
