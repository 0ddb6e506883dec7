/*
 * A FrameLayout base class with only the attribute constructor, so subclasses inflate from layouts
 * or pass attrs, which may be null.
 */
package cn.briletia.drivers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container custom view groups build on: children are stacked as in a FrameLayout.
 */
public class BaseViewGroup extends FrameLayout {
	public BaseViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
