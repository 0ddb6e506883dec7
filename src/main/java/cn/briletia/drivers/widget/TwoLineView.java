/*
 * Builds a row from a fixed layout with an icon, title, details text, divider and a one-child
 * frame. Its initial text, icon, text appearances and divider visibility come from styled
 * attributes. After construction every added child is redirected into the frame. Before each
 * layout it checks whether it sits inside a ListView, then sets its descendants'
 * duplicate-parent-state and its own focus and click handling to match.
 */
package cn.briletia.drivers.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.briletia.drivers.R;
import cn.briletia.drivers.Styleable;

public class TwoLineView extends RelativeLayout {

	private ImageView iconView;
	private TextView titleView;
	private TextView contentView;
	private FrameLayout frame;
	private View divider;
	/**
	 * False while the constructor inflates the fixed layout, so those views go to this
	 * RelativeLayout itself; once true, addView sends children to the frame.
	 */
	private boolean initialized = false;
	private boolean inListView;
	
	public TwoLineView(Context context) {
		this(context,null);
	}

	public TwoLineView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.twoLineViewStyle);
	}

	public TwoLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_2line_view, this);
		bindViews();

		TypedArray a = context.obtainStyledAttributes(attrs,
				Styleable.TwoLineView, defStyle, 0);
		String content = a.getString(Styleable.TwoLineView_details);
		String title = a.getString(Styleable.TwoLineView_title);
		int res = a.getResourceId(Styleable.TwoLineView_icon, 0);
		boolean hasDivider = a.getBoolean(Styleable.TwoLineView_showdivider,
				true);
		int titleStyle = a.getResourceId(Styleable.TwoLineView_titleTextAppearance,
				0);
		int contentStyle = a.getResourceId(
				Styleable.TwoLineView_detailsTextAppearance, 0);

		titleView.setTextAppearance(context, titleStyle);
		contentView.setTextAppearance(context, contentStyle);
		
		setContent(content);
		setTitle(title);
		setIcon(res);
		// INVISIBLE keeps the divider's space in the layout when it is turned off.
		divider.setVisibility(hasDivider ? View.VISIBLE : View.INVISIBLE);
		a.recycle();

		initialized = true;
	}

	private void updateFocusState() {
		inListView = false;
		// Starts at this view and walks up the parents until it finds a ListView or reaches the
		// root.
		for (ViewParent p = this; p != null; p = p.getParent()) {
			if (p instanceof ListView) {
				inListView = true;
				break;
			}
		}
		// Inside a ListView the children stop mirroring this view's drawable state; elsewhere they
		// mirror it, and the view itself takes focus and clicks.
		if (inListView) 
			setDuplicateParentState(this, false);
		else {
			setDuplicateParentState(this, true);
			setFocusable(true);
			setClickable(true);
		}
	}

	private void setDuplicateParentState(View view, boolean enabled) {
		// The root is skipped because only descendants copy its state; the recursion covers nested
		// groups.
		if (view != this) {
			view.setDuplicateParentStateEnabled(enabled);
		}
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				setDuplicateParentState(viewGroup.getChildAt(i), enabled);
			}
		}
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.content);
		iconView = (ImageView) findViewById(R.id.icon);
		frame = (FrameLayout) findViewById(R.id.frame);
		divider = findViewById(R.id.divider);

	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// All ViewGroup addView overloads end in this one, so children declared inside the XML
		// tag, added after the constructor returns, also land in the frame.
		if (!initialized) {
			super.addView(child, index, params);
		} else {
			setFrame(child);
		}
	}
	
	public TextView getContentView(){
		return contentView;
	}

	public View getFrameView() {
		return frame.getChildCount() == 0 ? null : frame.getChildAt(0);
	}

	public CharSequence getTitle() {
		return titleView == null ? null : titleView.getText();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		updateFocusState();
		super.onLayout(changed, l, t, r, b);
	}
	public void setContent(String content) {
		contentView.setText(content);
	}
	
	public void setContentColor(ColorStateList color) {
		contentView.setTextColor(color);
	}

	public void setFrame(View child) {
		// A second child throws, which keeps the single child returned by getFrameView well
		// defined.
		if (frame.getChildCount() == 1) {
			throw new RuntimeException("frame can only has one child");
		}
		frame.addView(child);
	}

	public void setIcon(int resId) {
		iconView.setImageResource(resId);
	}

	public void setTitle(SpannableStringBuilder title) {
		titleView.setText(title);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setTitleColor(ColorStateList color) {
		titleView.setTextColor(color);
	}

}
