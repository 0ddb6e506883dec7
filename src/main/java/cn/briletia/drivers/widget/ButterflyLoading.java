/*
 * Draws an animated loading icon of four coloured rounded rectangles around shared anchors,
 * blending between four keyframes. init reads the attributes and tints the colours, then builds
 * one ButterflyControlPoints per keyframe at a size taken from the screen; onMeasure uses the same
 * size. Each draw picks the previous and current keyframe from elapsed time, blends each piece's
 * four values and hands them to drawPiece, which shares one Paint and Path across all pieces.
 * While animating is true, draw keeps invalidating itself so frames keep coming.
 */
package cn.briletia.drivers.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.briletia.common.util.DisplayUtil;
import cn.briletia.drivers.Styleable;

/**
 * Butterfly-style loading icon to indicate that the application is busy.
 *
 */
public class ButterflyLoading extends View {

    private Context context;

    // Status of corners of the pieces
    // Order of pieces are: left-top, right-top, right-bottom, left-bottom
    private boolean[][] pieceCorners = new boolean[][]{
            new boolean[]{true, true},            // left-top
            new boolean[]{true, false},            // right-top
            new boolean[]{false, false},        // right-bottom
            new boolean[]{false, true}            // left-bottom
    };

    // Size ratio relative to the smaller screen dimension
    private float sizeRatio = 0.4f;

    // Colors
    private int[] pieceColors = new int[]{
            0xE6329CFF,        // left-top
            0xE655C126,        // right-top
            0xE6329CFF,        // right-bottom
            0xE6FFFFFF        // left-bottom
    };
    /**
     * Outline drawn over each piece after its fill, in a separate 3 px stroke pass.
     */
    private int strokeColor = 0x40606060;

    // Key animation frames
    private static final float[][] keyframes = new float[][]{
            new float[]{0.6f, 0.4f, 0.45f, 0.55f, 0.35f, 0.35f, 0.3f, 0.3f, 0.6f, 0.4f, 0.4f},
            new float[]{0.4f, 0.4f, 0.3f, 0.3f, 0.6f, 0.4f, 0.5f, 0.6f, 0.4f, 0.4f, 0.6f},
            new float[]{0.25f, 0.5f, 0.6f, 0.5f, 0.35f, 0.35f, 0.4f, 0.4f, 0.6f, 0.5f, 0.45f},
            new float[]{0.4f, 0.4f, 0.25f, 0.25f, 0.5f, 0.6f, 0.6f, 0.3f, 0.4f, 0.6f, 0.3f}
    };

    // Paint brush
    private Paint paint;
    /**
     * Reused for every piece; drawPiece resets it before adding each rounded rect, so no Path is
     * allocated per piece.
     */
    private Path path;

    // Piece shapes
    private ButterflyControlPoints[] pieces = null;

    // Boolean to indicate whether is animating
    private boolean animating = true;

    /**
     * Index of the keyframe being approached; the one before it, modulo the frame count, is where
     * the blend starts.
     */
    private int keyframeIndex = 0;
    /**
     * Zero at start, so the first draw sees a huge elapsed time, advances the keyframe and starts
     * timing from there.
     */
    private long lastFrameTime = 0;

    public ButterflyLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ButterflyLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ButterflyLoading(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Replaces the top byte of an ARGB colour with alpha, which is expected in 0..255; 230 gives
     * 0xE6, the alpha the default colours already carry.
     */
    private int blendAlpha(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /**
     * Moves from v1 toward v2 by progress times their distance, truncated: v1 = 10, v2 = 30,
     * progress 0.5 gives 20, and v1 = 30, v2 = 10 also gives 20.
     */
    private int interpolate(int v1, int v2, float progress) {
        int delta = (int) (Math.abs(v1 - v2) * progress);
        return v1 > v2 ? v1 - delta : v1 + delta;
    }

    /**
     * Piece size is fixed here and not recomputed later, so this must run after sizeRatio has its
     * final value.
     */
    private void createPieces() {
        int size = computePieceSize();
        int frames = keyframes.length;
        pieces = new ButterflyControlPoints[frames];
        for (int i = 0; i < frames; i++) {
            pieces[i] = new ButterflyControlPoints(size, keyframes[i]);
        }
    }

    void init(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }

        // Start on a random keyframe; Math.random() is below 1, so the index is 0..3 and never
        // reaches the frame count.
        keyframeIndex = (int)(Math.random() * keyframes.length);

        this.context = context;
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.path = new Path();
        // 2 dp on each side; onMeasure adds it around the square piece area and draw shifts the
        // canvas by it.
        int padding = DisplayUtil.dpToPx(this.context, 2);
        setPadding(padding, padding, padding, padding);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ButterflyLoading, 0, 0);
            this.animating = a.getBoolean(Styleable.ButterflyLoading_anim, true);
            this.sizeRatio = a.getFloat(Styleable.ButterflyLoading_sizeRate, 0.4f);
            // The default 230 keeps the alpha the colour table already has; whatever value is read
            // replaces the top byte of all four colours.
            int alpha = a.getInt(Styleable.ButterflyLoading_alpha, 230);
            for (int i = 0; i < this.pieceColors.length; i++) {
                this.pieceColors[i] = blendAlpha(this.pieceColors[i], alpha);
            }
            a.recycle();
        }

        // Runs after the attributes are read so the pieces use the configured sizeRatio.
        createPieces();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Pieces are drawn in content coordinates, inside the padding.
        canvas.translate(getPaddingLeft(), getPaddingTop());

        int frames = keyframes.length;
        int duration = (int)(System.currentTimeMillis() - lastFrameTime);
        // Each keyframe transition lasts 3000 / 4 = 750 ms; 375 ms after the last switch progress
        // is 0.5.
        float progress = duration / (3000f / frames);
        // At or past one full step, or if the clock went backwards, move to the next keyframe and
        // restart timing at progress 0.
        if (progress >= 1.f || progress < 0) {
            keyframeIndex = (keyframeIndex + 1) % (frames);
            lastFrameTime = System.currentTimeMillis();
            progress = 0;
        }

        // Adding frames before the modulo keeps the previous index non-negative: keyframeIndex 0
        // blends from keyframe 3.
        ButterflyControlPoints from = pieces[(keyframeIndex + frames - 1) % frames];
        ButterflyControlPoints to = pieces[keyframeIndex];

        // Draw the 4 pieces
        for (int i = 0; i < 4; ++i) {
            // The four arrays of piece i are passed as its width, height, anchor x and anchor y,
            // each blended by progress.
            drawPiece(canvas,
                    interpolate(from.pointX[i], to.pointX[i], progress),
                    interpolate(from.pointY[i], to.pointY[i], progress),
                    interpolate(from.controlX[i], to.controlX[i], progress),
                    interpolate(from.controlY[i], to.controlY[i], progress),
                    pieceCorners[i][0], pieceCorners[i][1], pieceColors[i]);
        }

        if (animating) {
            // Requests another frame at once, so the animation runs as long as the view is drawn;
            // with animating false the picture changes only when something else invalidates the
            // view.
            invalidate();
        }
    }

    // width and height are the piece's size, anchorX/anchorY its anchor point
    private void drawPiece(Canvas canvas, float width, float height, float anchorX, float anchorY, boolean leftSlash, boolean topSlash, int color) {
        // With the slash flag set the rectangle ends at the anchor, otherwise it starts there.
        float left = anchorX - (leftSlash ? width : 0);
        float top = anchorY - (topSlash ? height : 0);
        // Trim 2 px on the anchor side: anchorX 100 and width 40 give 60..98 with leftSlash and
        // 102..142 without, a 4 px gap between neighbouring pieces.
        if (leftSlash) {
            width -= 2;
        } else {
            left += 2;
        }
        if (topSlash) {
            height -= 2;
        } else {
            top += 2;
        }

        canvas.save();

        RectF rect = new RectF(left, top, left + width, top + height);
        // Corner size is based on the shorter side after trimming.
        float[] cornerRadii = cornerRadii(leftSlash != topSlash, Math.min(width, height));

        path.reset();
        path.addRoundRect(rect, cornerRadii, Path.Direction.CW);

        // Two passes over the same path: a fill in the piece colour, then an outline in
        // strokeColor.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(color);
        canvas.drawPath(path, paint);

        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawPath(path, paint);

        canvas.restore();
    }

    /**
     * The first argument receives leftSlash != topSlash. Radii go in pairs for top-left,
     * top-right, bottom-right and bottom-left. True rounds top-left and bottom-right by size / 4, and the
     * other corners get a fixed 2 dp.
     */
    private float[] cornerRadii(boolean slashesDiffer, float size) {
        float large = size / 4;
        float small = DisplayUtil.dpToPx(context, 2);
        return slashesDiffer
                ? new float[]{large, large, small, small, large, large, small, small}
                : new float[]{small, small, large, large, small, small, large, large};
    }

    private int computePieceSize() {
        // Piece size in px: the shorter screen side times sizeRatio, e.g. 1080 x 1920 at 0.4 gives
        // 432.
        return (int)(Math.min(DisplayUtil.getScreenWidth(context), DisplayUtil.getScreenHeight(context)) * sizeRatio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content is a square of the piece size; padding is added on each axis before resolveSize
        // applies the parent's constraints, e.g. 432 plus 2 dp on each side.
        int width = computePieceSize();
        int horizontalPadding = this.getPaddingLeft() + this.getPaddingRight();
        int verticalPadding = this.getPaddingTop() + this.getPaddingBottom();
        int height = width + verticalPadding;
        width += horizontalPadding;
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
