package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar painted with a gradient of colours. Touching or dragging along it moves the
 * thumb there and reports the colour under the finger. There is no alpha bar: the colour is always
 * opaque and alphaBarPosition is always 0.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        /**
         * colorBarPosition is in 0..100 and alphaBarPosition is always 0.
         */
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    // The colours along the bar, left to right, evenly spaced; between two of them the colour is
    // blended.
    private static final int[] COLORS = {0xFF000000, 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
            0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFFFFFF};
    // The bar runs from position 0 (left end) to MAX_POSITION (right end).
    private static final int MAX_POSITION = 100;

    /**
     * Null until set. Touches still move the thumb without one.
     */
    private OnColorChangeListener listener;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float thumbRadius;
    private int colorBarPosition = 0;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 10 dp radius. The ring stroke is a quarter of the radius.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
        thumbPaint.setStrokeWidth(thumbRadius / 4);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for three thumb radii of height. At density 2 that is a 20 px radius and 60 px.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (thumbRadius * 3), heightMeasureSpec));
    }

    /**
     * The bar is inset by the thumb radius on both sides, so the thumb stays inside the view at
     * either end.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float barHeight = thumbRadius;
        barRect.set(getPaddingLeft() + thumbRadius, (h - barHeight) / 2,
                w - getPaddingRight() - thumbRadius, (h + barHeight) / 2);
        // Null positions spread the stops evenly, as colorAt does, so the bar and the reported
        // colours agree. CLAMP holds the end colours past either end.
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(barRect, barRect.height() / 2, barRect.height() / 2, barPaint);
        // The thumb snaps to one of 101 steps along the bar.
        float x = barRect.left + barRect.width() * colorBarPosition / MAX_POSITION;
        thumbPaint.setStyle(Paint.Style.FILL);
        // The thumb uses the rounded position, so its colour can differ slightly from the one
        // reported for the exact touch.
        thumbPaint.setColor(colorAt(colorBarPosition / (float) MAX_POSITION));
        canvas.drawCircle(x, barRect.centerY(), thumbRadius, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, barRect.centerY(), thumbRadius, thumbPaint);
    }

    /**
     * A touch left of the bar picks its first colour and one right of it the last.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Before layout the bar has zero width and every touch maps to 0.
            float fraction = barRect.width() > 0 ? (event.getX() - barRect.left) / barRect.width() : 0;
            fraction = Math.max(0f, Math.min(1f, fraction));
            colorBarPosition = Math.round(fraction * MAX_POSITION);
            invalidate();
            if (listener != null) {
                listener.onColorChangeListener(colorBarPosition, 0, colorAt(fraction));
            }
        }
        // Claims every event so that the whole gesture is delivered here.
        return true;
    }

    /**
     * The colour at a fraction (0..1) of the bar, blended between the two nearest stops.
     */
    private static int colorAt(float fraction) {
        float scaled = fraction * (COLORS.length - 1);
        // Fraction 1 gives scaled 7, so i is capped at 6 and t = 1, giving the last colour.
        // Fraction 0.5 gives i = 3 and t = 0.5, halfway from blue to cyan: (0, 128, 255).
        int i = Math.min((int) scaled, COLORS.length - 2);
        float t = scaled - i;
        int from = COLORS[i];
        int to = COLORS[i + 1];
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
