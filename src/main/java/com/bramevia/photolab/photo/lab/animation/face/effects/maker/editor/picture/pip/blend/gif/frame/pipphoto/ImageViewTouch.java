package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.pipphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted into the view (base matrix) and moved by the user (supp matrix): drag,
 * fling, pinch and double tap go through ImageGestureListener and ImageScaleListener. The zoom is
 * the supp matrix scale, 1.0 being the fitted image.
 */
public class ImageViewTouch extends ImageView {
    /**
     * Zoom of the fitted image; a double tap from the top zoom returns here.
     */
    public final float MIN_ZOOM = 1.0f;
    // Animation steps are posted this many ms apart.
    private static final int FRAME_MS = 16;

    public boolean mDoubleTapToZoomEnabled = true;
    public boolean mScrollEnabled = true;
    public boolean mScaleEnabled = true;
    public float mCurrentScaleFactor = 1.0f;
    // 1: the next double tap zooms in; -1: it zooms back out to MIN_ZOOM.
    public int mDoubleTapDirection = 1;
    public ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    /**
     * Scratch array for getValues, reused so getScale allocates nothing.
     */
    private final float[] mValues = new float[9];
    private final IEasing mEasing = new Easing();
    // Set when a pinch ends: the next scroll event is swallowed so the finger left on the screen
    // does not jump the image.
    private boolean mSkipNextScroll;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView applies setImageMatrix only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ImageScaleListener(this));
        mGestureDetector = new GestureDetector(context, new ImageGestureListener(this));
    }

    static boolean skipsNextScroll(ImageViewTouch view) {
        return view.mSkipNextScroll;
    }

    static boolean setSkipNextScroll(ImageViewTouch view, boolean skip) {
        view.mSkipNextScroll = skip;
        return skip;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(bitmap == null ? null : new FastDrawable(bitmap));
        // A new picture starts fitted, and its next double tap zooms in.
        mSuppMatrix.reset();
        mCurrentScaleFactor = MIN_ZOOM;
        mDoubleTapDirection = 1;
        // Runs after the drawable is set, since the fit reads its size.
        fitBase();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refits when the view's size changes; a bitmap set before the first layout is fitted
        // here.
        if (changed) {
            fitBase();
        }
    }

    /** Base matrix: the drawable scaled to fit inside the view and centred. */
    private void fitBase() {
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        // Before layout, the base stays the identity.
        if (d != null && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // CENTER keeps the aspect ratio. A 2000 x 1000 bitmap in a 1000 x 1000 view is scaled
            // 0.5 to 1000 x 500, with 250 px free above and below.
            mBaseMatrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Zoom at which one bitmap pixel covers two screen pixels, and at least 4x the fit. */
    public float getMaxZoom() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            // With no drawable or no size yet, the limit is 4x.
            return MIN_ZOOM * 4f;
        }
        float pixelZoom = Math.max(d.getIntrinsicWidth() / (float) getWidth(), d.getIntrinsicHeight() / (float) getHeight());
        // E.g. 4000 x 3000 in 1000 x 1000 gives pixel zoom 4 and max 8; an 800 x 600 bitmap gets
        // the 4x floor.
        return Math.max(MIN_ZOOM * 4f, pixelZoom * 2f);
    }

    public float getScale() {
        mSuppMatrix.getValues(mValues);
        // The supp matrix is only scaled uniformly, so its X scale is the zoom.
        return mValues[Matrix.MSCALE_X];
    }

    /** Next double-tap target: doubles the zoom up to maxZoom, then the tap after returns to MIN_ZOOM. */
    public float onDoubleTapPost(float scale, float maxZoom) {
        // From 1 with maxZoom 8: 2, 4, then 8 (8 is not below 8), then back to 1.
        if (mDoubleTapDirection == 1) {
            if (scale * 2f < maxZoom) {
                return scale * 2f;
            }
            mDoubleTapDirection = -1;
            return maxZoom;
        }
        mDoubleTapDirection = 1;
        return MIN_ZOOM;
    }

    public void zoomTo(float scale, float centerX, float centerY) {
        // Relative to the current zoom: going from 2 to 3 posts a factor of 1.5. The clamp in
        // applyMatrix then moves only the position.
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, centerX, centerY);
        applyMatrix();
    }

    /** Zooms from the current scale to scale about (centerX, centerY), eased over durationMs. */
    public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        // Each step works from the elapsed time, so a late frame does not stretch the animation.
        final long start = SystemClock.uptimeMillis();
        final float oldScale = getScale();
        post(new Runnable() {
            public void run() {
                // t stops at durationMs, and the step at durationMs is the last one posted.
                float t = Math.min(durationMs, SystemClock.uptimeMillis() - start);
                // Passes an absolute target; zoomTo turns it into a factor from the current zoom.
                zoomTo((float) mEasing.ease(t, oldScale, scale - oldScale, durationMs), centerX, centerY);
                if (t < durationMs) {
                    postDelayed(this, FRAME_MS);
                }
            }
        });
    }

    public void scrollBy(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /** Scrolls by (dx, dy) in eased steps over durationMs. */
    public void scrollBy(final float dx, final float dy, final double durationMs) {
        final long start = SystemClock.uptimeMillis();
        post(new Runnable() {
            // How far the previous steps have already moved.
            double doneX, doneY;

            public void run() {
                double t = Math.min(durationMs, SystemClock.uptimeMillis() - start);
                double x = mEasing.ease(t, 0, dx, durationMs);
                double y = mEasing.ease(t, 0, dy, durationMs);
                // Moves only the difference since the last step: eased x of 30 after 20 done moves
                // 10.
                scrollBy((float) (x - doneX), (float) (y - doneY));
                doneX = x;
                doneY = y;
                if (t < durationMs) {
                    postDelayed(this, FRAME_MS);
                }
            }
        });
    }

    /**
     * Keeps the image over the view (its centre inside the view's bounds, once the view has a
     * size) and shows base x supp.
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null && getWidth() > 0 && getHeight() > 0) {
            mDisplayMatrix.set(mBaseMatrix);
            mDisplayMatrix.postConcat(mSuppMatrix);
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDisplayMatrix.mapRect(rect);
            // Pulls a centre that left the view back to its edge: a centre at -50 gives +50, and a
            // centre 30 past the right edge gives -30.
            float dx = Math.max(0, -rect.centerX()) - Math.max(0, rect.centerX() - getWidth());
            float dy = Math.max(0, -rect.centerY()) - Math.max(0, rect.centerY() - getHeight());
            // Put into the supp matrix so the correction holds for later gestures.
            mSuppMatrix.postTranslate(dx, dy);
        }
        // Rebuilt, since the correction above changed the supp matrix.
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDisplayMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new gesture clears any skip left over from an earlier pinch.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mSkipNextScroll = false;
        }
        boolean wasScaling = mScaleDetector.isInProgress();
        mScaleDetector.onTouchEvent(event);
        // The pinch ended with this event.
        if (wasScaling && !mScaleDetector.isInProgress()) {
            mSkipNextScroll = true;
        }
        // Every event also reaches the gesture detector, including during a pinch.
        mGestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }
}
