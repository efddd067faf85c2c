/*
 * Draws the photo scaled to fit and centred in the view, dims everything outside the crop frame,
 * and outlines the frame with small squares at its corners. fit sets scale, offsetX and offsetY so
 * that a view position equals offset plus photo position times scale. onTouchEvent maps touches
 * back the other way, so frame is always edited in photo pixels. A touch-down picks a corner or
 * move mode, later moves apply that mode, and up or cancel end it. Until setBitmap is called,
 * drawing and touches do nothing.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted inside the view with a crop frame on top. The frame is kept in photo pixels:
 * dragging inside it moves it, dragging one of its corners resizes it, and it never leaves the
 * photo. It starts as the largest centred square.
 */
public class CropView extends View {
    /**
     * Modes 0..3 are the corners, MOVE drags the whole frame and NONE ignores moves.
     */
    private static final int NONE = -1, MOVE = 4;
    private Bitmap bitmap;
    final RectF frame = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handle;
    float scale = 1, offsetX, offsetY;
    private int mode = NONE;
    private float lastX, lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handle = 24 * getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.min(w, h);
        // Example: a 400x300 photo gives side 300 and a frame of 50,0 to 350,300.
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fit();
        invalidate();
    }

    /** The frame in photo pixels. */
    public Rect getCropRect() {
        Rect r = new Rect();
        frame.round(r);
        return r;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        // Before layout the view has no size, so onSizeChanged repeats the fit later.
        if (bitmap == null || getWidth() == 0) return;
        // Example: a 1000x800 view and a 400x300 photo give scale min(2.5, 2.67) = 2.5, offsetX 0
        // and offsetY (800 - 750) / 2 = 25.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        float l = offsetX + frame.left * scale, t = offsetY + frame.top * scale;
        float r = offsetX + frame.right * scale, b = offsetY + frame.bottom * scale;
        // Darken the photo outside the frame.
        canvas.drawRect(0, 0, getWidth(), t, dimPaint);
        canvas.drawRect(0, b, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, t, l, b, dimPaint);
        canvas.drawRect(r, t, getWidth(), b, dimPaint);
        canvas.drawRect(l, t, r, b, linePaint);
        float c = handle / 3;
        canvas.drawRect(l - c / 2, t - c / 2, l + c / 2, t + c / 2, linePaint);
        canvas.drawRect(r - c / 2, t - c / 2, r + c / 2, t + c / 2, linePaint);
        canvas.drawRect(l - c / 2, b - c / 2, l + c / 2, b + c / 2, linePaint);
        canvas.drawRect(r - c / 2, b - c / 2, r + c / 2, b + c / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        // Touch points in photo pixels.
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        // Turns the handle size from view pixels into photo pixels, so the grab area keeps its
        // size on screen at any scale.
        float reach = handle / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                // Corners 0..3: top-left, top-right, bottom-left, bottom-right.
                for (int i = 0; i < 4; i++) {
                    float cx = i % 2 == 0 ? frame.left : frame.right, cy = i < 2 ? frame.top : frame.bottom;
                    // Corners are tried in order and the first in reach wins, so with a tiny frame
                    // the top-left corner takes priority.
                    if (Math.abs(x - cx) <= reach && Math.abs(y - cy) <= reach) {
                        mode = i;
                        break;
                    }
                }
                if (mode == NONE && frame.contains(x, y)) mode = MOVE;
                lastX = x;
                lastY = y;
                // A down-press outside the frame and corners returns false, so this view gets no
                // further events for that gesture.
                return mode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Clamps the step so no edge can pass the photo's border.
                    float dx = Math.max(-frame.left, Math.min(x - lastX, bitmap.getWidth() - frame.right));
                    float dy = Math.max(-frame.top, Math.min(y - lastY, bitmap.getHeight() - frame.bottom));
                    frame.offset(dx, dy);
                } else if (mode != NONE) {
                    // The frame is never smaller than two handles across.
                    float min = Math.min(2 * reach, Math.min(bitmap.getWidth(), bitmap.getHeight()));
                    // Even modes are left corners and modes below 2 are top corners; each edge
                    // stays inside the photo and at least min from the opposite edge.
                    if (mode % 2 == 0) frame.left = Math.max(0, Math.min(x, frame.right - min));
                    else frame.right = Math.min(bitmap.getWidth(), Math.max(x, frame.left + min));
                    if (mode < 2) frame.top = Math.max(0, Math.min(y, frame.bottom - min));
                    else frame.bottom = Math.min(bitmap.getHeight(), Math.max(y, frame.top + min));
                }
                // Moves are deltas from the previous event, so this is updated for resizes too.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return mode != NONE;
    }
}
