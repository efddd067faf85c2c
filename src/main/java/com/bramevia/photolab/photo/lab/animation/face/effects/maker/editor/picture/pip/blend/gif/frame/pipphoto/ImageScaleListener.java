/*
 * Applies pinch gestures to an ImageViewTouch: each scale event multiplies the view's stored scale
 * factor by the detector's step factor, clamps it to the view's zoom range, and zooms about the
 * pinch focus shifted by the view's RelativeLayout margins.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.pipphoto;

import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

public class ImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private final ImageViewTouch imageView;

    ImageScaleListener(ImageViewTouch imageViewTouch) {
        imageView = imageViewTouch;
    }

    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float currentScaleFactor = imageView.mCurrentScaleFactor;
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        // Returning false leaves the event unhandled, so ScaleGestureDetector keeps accumulating
        // the factor until an event is handled.
        if (!imageView.mScaleEnabled) {
            return false;
        }
        // For example, a stored factor of 2.0 and a step of 1.1 give 2.2, then capped at
        // getMaxZoom().
        float min = Math.min(imageView.getMaxZoom(), Math.max(currentScaleFactor * scaleFactor, imageView.MIN_ZOOM));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imageView.zoomTo(min, scaleGestureDetector.getFocusX() - layoutParams.leftMargin, scaleGestureDetector.getFocusY() - layoutParams.topMargin);
        imageView.mCurrentScaleFactor = Math.min(imageView.getMaxZoom(), Math.max(min, imageView.MIN_ZOOM));
        imageView.mDoubleTapDirection = 1;
        imageView.invalidate();
        return true;
    }
}
