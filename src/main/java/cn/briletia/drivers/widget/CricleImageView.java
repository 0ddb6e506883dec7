/*
 * Shows the view's bitmap drawable as a circle: each onDraw crops the bitmap to a centred square,
 * rounds it with BitmapUtil, scales it to fit the smaller of the content area and twice the
 * radius, centres it and can outline it with a circle. Radius, border colour, border width and
 * showBorder come from XML, and only the attribute constructor exists.
 */
package cn.briletia.drivers.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import cn.briletia.common.util.BitmapUtil;
import cn.briletia.drivers.Styleable;

/**
 * 用于创建一个圆形外廓的ImageView。
 *
 */
public class CricleImageView extends ImageView {
    private float radius = 0;
    private int borderColor = 0;
    private boolean showBorder = false;
    private float borderWidth;

    public CricleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute indexes are 3 radius, 0 border color (default white), 2 showBorder and 1
        // borderWidth.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CricleImageView, 0, 0);
        this.radius = a.getDimensionPixelSize(Styleable.CricleImageView_image_radius, 0);
        this.borderColor = a.getColor(Styleable.CricleImageView_cricle_color, Color.WHITE);
        this.showBorder = a.getBoolean(Styleable.CricleImageView_is_show_cricle, false);
        this.borderWidth = a.getDimensionPixelSize(Styleable.CricleImageView_cricle_width, 0);
        a.recycle();
    }

    /**
     * Crops the centred square: 300 x 200 gives wh 100, retX 50 and a 200 x 200 cut from x 50, and
     * an odd difference leaves the extra pixel on the right. A square bitmap comes back as is,
     * while null input or running out of memory gives null.
     */
    private Bitmap cutCenterBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            Log.d("CricleImageView", "cutCenterBitmap illegal arguments.");
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int wh = w - h;
        int retX = 0, retY = 0;
        if (wh != 0) {
            if (wh > 0) {
                retX = wh / 2;
            } else {
                retY = Math.abs(wh) / 2;
            }

            float minEdge = Math.min(w, h);
            try {
                bitmap = Bitmap.createBitmap(bitmap, retX, retY, (int) minEdge, (int) minEdge);
            } catch (OutOfMemoryError e) {
                Log.d("CricleImageView", "cutCenterBitmap error for out of memory");
                bitmap = null;
            }
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 过滤掉图片所有的锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The drawable must be a BitmapDrawable or null; any other drawable type makes this cast
        // throw.
        BitmapDrawable bd = (BitmapDrawable) this.getDrawable();
        if (null != bd) {
            Bitmap centerBitmap = cutCenterBitmap(bd.getBitmap());
            if (null == centerBitmap) {
                // no bitmap, or no memory to crop it: nothing is drawn
                return;
            }
            Bitmap bitmap = BitmapUtil.roundBitmap(centerBitmap, centerBitmap.getWidth());
            Matrix matrix = new Matrix();
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float height = getHeight() - getPaddingBottom() - getPaddingTop();
            // 按可用空间缩放圆形图片
            float s = Math.min(Math.min(width, height), this.radius * 2.0f) / bitmap.getWidth();
            matrix.postScale(s, s);

            float dx = 0, dy = 0;
            // Offsets centre a square of twice the radius in the content area, dx 50 and dy 25 in
            // that example; an axis smaller than that square gets 0 instead of a negative shift.
            if (Math.max(height, width) >= this.radius * 2.0f) {
                dx = (width - this.radius * 2.0f) / 2.0f;
                dy = (height - this.radius * 2.0f) / 2.0f;
            }
            if (dx < 0) {
                dx = 0;
            }
            if (dy < 0) {
                dy = 0;
            }
            canvas.translate(getPaddingLeft() + dx, getPaddingTop() + dy);
            canvas.drawBitmap(bitmap, matrix, null);

            if(this.showBorder) {
                Paint paint = new Paint();
                paint.setColor(this.borderColor);
                paint.setAntiAlias(true);
                paint.setStrokeWidth(this.borderWidth);
                paint.setStyle(Paint.Style.STROKE);
                // Maps the view centre into the translated canvas: width 200, no padding and dx 50
                // give cx 50, the middle of the drawn circle in that example.
                float cx = getWidth() / 2 - getPaddingLeft() - dx;
                float cy = getHeight() / 2 - getPaddingTop() - dy;
                canvas.drawCircle(cx, cy, this.radius, paint);
            }
        }
    }

}
