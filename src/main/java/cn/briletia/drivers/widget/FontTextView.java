/*
 * Text view that can load a typeface by name from TypefaceCache, cut text to maxLength characters
 * and shrink the text size until a single-line measurement fits maxWidth. setTextWithLimit does
 * the cut and the fit, and setTextWidthLimit changes the width and re-applies it to the current
 * text. Limits come from XML, so a view built in code has no width or length limit until
 * setTextWidthLimit is called.
 */
package cn.briletia.drivers.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import cn.briletia.common.util.DisplayUtil;
import cn.briletia.drivers.Styleable;
import cn.briletia.drivers.utils.TypefaceCache;

public class FontTextView extends TextView {

    private float maxWidth;
    private float textSizeStep = 1.f;
    private int maxLength;
    private Paint paint;

	public FontTextView(Context context) {
		super(context);
        init(context, null);
	}

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        init(context, attrs);
	}

    private float measureTextWidth(float textSize, CharSequence sequence) {
        if (sequence != null && textSize > 0) {
            // measured as the view draws it: its typeface, style and scale, at the given size
            paint.set(getPaint());
            paint.setTextSize(textSize);
            return paint.measureText("" + sequence);
        }

        return 0;
    }

    /**
     * Returns -1 when no shrinking is needed or possible; otherwise steps down by two density
     * units from the current size, e.g. 40 px at density 2 tries 36, 32 and so on until the width
     * fits. Once the size reaches 0 or below, measurement returns 0 and the loop ends.
     */
    private float fitTextSize(CharSequence sequence) {
        if (this.maxWidth <= 0) {
            return -1;
        }

        if (sequence == null) {
            return -1;
        }

        float originTextSize = this.getTextSize();
        float textSize = originTextSize;
        float textWidth = measureTextWidth(textSize, sequence);
        if (textWidth <= this.maxWidth) {
            return -1;
        } else {
            float step = 2 * this.textSizeStep;
            while(textWidth > this.maxWidth) {
                textSize -= step;
                textWidth = measureTextWidth(textSize, sequence);
            }
            // A size that fell to exactly 0 is returned as 0, which the caller ignores just like
            // -1.
            return (textSize >= 0) ? textSize : -1;
        }
    }

    private void init(Context context, AttributeSet attr) {
        this.paint = new Paint();

        if (attr == null) {
            return;
        }

        // Only set when attributes are present; otherwise the step stays 1 px.
        this.textSizeStep = DisplayUtil.getDensity(context);

        TypedArray a = context.obtainStyledAttributes(attr, Styleable.FontTextView, 0, 0);
        String fontName = a.getString(Styleable.FontTextView_text_font);
        this.maxWidth = a.getDimension(Styleable.FontTextView_text_width_limit, -1);
        this.maxLength = a.getInt(Styleable.FontTextView_maxEms, -1);

        a.recycle();

        Typeface font = TypefaceCache.getInstance(context).getTypeface(fontName);
        if (font != null) {
            setTypeface(font);
        }
    }

    public void setTextWidthLimit(int textWidth) {
        this.maxWidth = textWidth;
        if (this.maxWidth > 0) {
            this.setTextWithLimit(this.getText());
        }
    }

    public void setTextWithLimit(CharSequence sequence) {

        if (sequence == null) {
            return;
        }

        if (this.maxLength > 0 && sequence.length() > this.maxLength) {
            // maxLength 5 turns "abcdefgh" into "abcde..."; the concatenation yields a plain
            // String, so any spans are dropped.
            sequence = sequence.subSequence(0, this.maxLength) + "...";
        }

        if (this.maxWidth <= 0 || sequence.length() <= 0) {
            super.setText(sequence);
        } else {
            // Fitting starts from the current text size, so a size shrunk by an earlier call is
            // the starting point for the next; this method only ever makes it smaller.
            float textSize = fitTextSize(sequence);
            this.setText(sequence);

            if (textSize > 0) {
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }
}
