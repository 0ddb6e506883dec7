/*
 * Toast whose view is one white, centered, shadowed TextView on the platform toast frame. showText
 * keeps a single static toast: while its view is visible in a window it only swaps the text,
 * otherwise it builds a new short toast. showText never calls show, so the caller must.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class TextToast extends Toast {

	public TextToast(Context context) {
		super(context);
	}

	private static TextToast instance;
	private static int background = android.R.drawable.toast_frame;
	
	public static TextToast showText(final Context c, final String text){
		// A toast that is not on screen reports a window visibility other than VISIBLE, so it is
		// rebuilt.
		if (instance == null || instance.getView().getWindowVisibility() != View.VISIBLE)
			instance = createText(c,text,Toast.LENGTH_SHORT);
		else
			((TextView)(instance.getView())).setText(text);
		return instance;
	}
	
	public static TextToast createText(final Context c, final String text, final int duration){
		TextToast toast  = new TextToast(c);
		TextView textView = new TextView(c);
		textView.setBackgroundResource(background);
		textView.setTextAppearance(c, android.R.style.TextAppearance_Small_Inverse);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		textView.setShadowLayer(2.75F, 0.1F, 0.1F, -1157627904);
		textView.setText(text);
		toast.setView(textView);
		toast.setDuration(duration);
		return toast;
	}
}
