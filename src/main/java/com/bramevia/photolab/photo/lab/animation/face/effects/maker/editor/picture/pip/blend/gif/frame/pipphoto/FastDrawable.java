/*
 * Wraps one Bitmap as a Drawable that draws it unscaled at the canvas origin through its own
 * Paint. Alpha and color filter changes go to that Paint, and the bitmap's pixel size is reported
 * as both intrinsic and minimum size.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.pipphoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class FastDrawable extends Drawable {
    private Bitmap bitmap;
    private Paint paint;

    FastDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint = new Paint();
        // Dithering and bitmap filtering smooth the image when the canvas transform scales it.
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    public void draw(@NonNull Canvas canvas) {
        Bitmap current = bitmap;
        // Drawing is skipped when there is no bitmap or it has been recycled, because Canvas
        // throws when asked to draw a recycled bitmap.
        if (current != null && !current.isRecycled()) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        }
    }

    public int getOpacity() {
        // Callers must not assume the bitmap covers its bounds.
        return PixelFormat.TRANSLUCENT;
    }

    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Intrinsic size equals the bitmap's pixel size, so a host sized from the drawable shows the
     * image at 1:1.
     */
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    public int getMinimumWidth() {
        return bitmap.getWidth();
    }

    public int getMinimumHeight() {
        return bitmap.getHeight();
    }
}
