/*
 * ScrollView that reports each scroll position change to one listener after its own handling;
 * setting a listener replaces the previous one, and null stops the reports.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	private OnScrollChangedListener scrollListener;
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null)
			scrollListener.onScrollChanged(l, t, oldl, oldt);
	}
	
	public void setOnScrollChangedListener(OnScrollChangedListener l){
		this.scrollListener = l;
	}

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
