/*
 * TextView that always scrolls its text as a marquee: each constructor applies single-line marquee
 * settings, and isFocused always reports true so the marquee runs without real focus.
 */
package cn.briletia.drivers.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {
	public AlwaysMarqueeTextView(Context context) {
		super(context);
		init();
	}
	
	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public AlwaysMarqueeTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 设置textview的基本属性为跑马灯
	 */
	private void init() {
		setSingleLine();
		setHorizontallyScrolling(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}
	
	/*
	 * (non-Javadoc) 重写isFocused使文本显示在运动状态下，实际上View这个类就是控制其行为
	 * 
	 * @see android.view.View#isFocused()
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
