/*
 * Draws a row of equal filled circles, one per page, with the current page in activeColor and the
 * rest in inactiveColor. Size, spacing and colours come from XML attributes in init, while
 * pageCount and currentPage can be changed later through the setters. onMeasure sizes the view to
 * fit the row, and onDraw lays the circles out left to right from the top-left padding.
 */
package cn.briletia.drivers.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.briletia.drivers.Styleable;

public class CirclePageIndicator extends View {
	
	private int pageCount;
	private float radius;
	private float spacing;
	/**
	 * 非激活的颜色
	 */
	private int inactiveColor;
	/**
	 * 激活的颜色
	 */
	private int activeColor;
	
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * 当前的页数
	 */
	private int currentPage;

	public CirclePageIndicator(Context context, AttributeSet attr) {
		super(context, attr);
		init(context, attr);
	}

	public CirclePageIndicator(Context context) {
		super(context);
		init(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	/**
	 * Without attributes every size, count and colour stays 0, so even after a page count is set
	 * the dots have radius 0.
	 */
	private void init(Context context, AttributeSet attr) {
		paint.setStyle(Paint.Style.FILL);
		if (attr == null)
			return;
		TypedArray a = context.obtainStyledAttributes(attr, Styleable.CirclePageIndicator, 0, 0);
		this.pageCount = a.getInt(Styleable.CirclePageIndicator_page_count, 0);
		this.radius = a.getDimension(Styleable.CirclePageIndicator_circle_radius, 0);
		// Read after radius because the default spacing is one diameter.
		this.spacing = a.getDimension(Styleable.CirclePageIndicator_circle_interval, 2 * this.radius);
		this.inactiveColor = a.getColor(Styleable.CirclePageIndicator_circle_color, 0);
		this.activeColor = a.getColor(Styleable.CirclePageIndicator_circle_selected_color, 0);
		a.recycle();
	}
	
	private int measureWidth(int widthMeasureSpec) {
		int result = 0;
		int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int specSize = View.MeasureSpec.getSize(widthMeasureSpec);
		
		if (specMode == View.MeasureSpec.EXACTLY) {
			// 直接给了大小
			result = specSize;
		} else {
			// Wrapped width: pageCount 3, radius 5, spacing 10 and no padding give 20 + 30 + 1 =
			// 51; the added 1 keeps the int cast from cutting off a fractional pixel.
			int paddingLength = this.getPaddingLeft() + this.getPaddingRight();
			float splitLength = this.pageCount > 1 ? (this.pageCount - 1) * this.spacing : 0;
			float circleLength = paddingLength + this.pageCount * 2 * this.radius;
			result = (int) (splitLength + circleLength + 1.0f);
			if (specMode == View.MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	
	private int measureHeight(int heightMeasureSpec) {
		int result = 0;
		int specMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int specSize = View.MeasureSpec.getSize(heightMeasureSpec);
		
		if (specMode == View.MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			int paddingLength = this.getPaddingTop() + this.getPaddingBottom();
			// One diameter plus padding, with the same +1 against truncation as the width.
			result = (int)(this.radius * 2 + paddingLength + 1.0f);
			if (specMode == View.MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredWidth = measureWidth(widthMeasureSpec);
		int desiredHeight = measureHeight(heightMeasureSpec);
		this.setMeasuredDimension(desiredWidth, desiredHeight);
	}

	public void updatePageCount(int pageCount, boolean refresh) {
		this.pageCount = pageCount;
		// The count changes the wanted width, so a new layout pass is requested; currentPage is
		// not clamped here but at the next onDraw.
		requestLayout();
		if (refresh) {
			// INVISIBLE hides an empty or single-dot row while keeping its space in the layout.
			setVisibility(pageCount <= 1 ? View.INVISIBLE : View.VISIBLE);
		}
	}
	
	public void setPageCount(int pageCount) {
		updatePageCount(pageCount, true);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if (this.pageCount > 0) {
			// Clamps an index that a smaller page count left out of range.
			if (this.currentPage >= this.pageCount) {
				this.currentPage = this.pageCount - 1;
			}
			if (this.currentPage < 0) {
				this.currentPage = 0;
			}
			int paddingLeft = this.getPaddingLeft();
			int paddingTop = this.getPaddingTop();
			float x0 = paddingLeft + this.radius;
			float y0 = paddingTop + this.radius;
			
			// Centres advance by one diameter plus spacing.
			for (int index = 0; index < this.pageCount; ++index, x0 += 2 * this.radius + this.spacing) {
				paint.setColor(index == this.currentPage ? this.activeColor : this.inactiveColor);
				canvas.drawCircle(x0, y0, this.radius, paint);
			}
		}
	}
	
	public void setCurrentPage(int index) {
		if (index < 0) {
			index = 0;
		}
		// With pageCount 0 this stores -1; onDraw then draws nothing and clamps the index once
		// pages exist.
		this.currentPage = index >= this.pageCount ? this.pageCount - 1 : index;
		invalidate();
	}
}
