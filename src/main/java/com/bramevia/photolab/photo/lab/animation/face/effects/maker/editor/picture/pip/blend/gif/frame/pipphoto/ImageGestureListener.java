/*
 * Turns GestureDetector callbacks into zoom, pan, click and long-click actions on one
 * ImageViewTouch, reading and writing its flags and scale state directly. Touch points are shifted
 * by the view's RelativeLayout margins before zooming, so its layout params must be
 * RelativeLayout.LayoutParams or the cast throws. Scroll and fling pan only with a single pointer
 * and while the view's scale detector reports no pinch in progress.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.pipphoto;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ImageViewTouch imageView;

    ImageGestureListener(ImageViewTouch imageViewTouch) {
        imageView = imageViewTouch;
    }

    public boolean onDoubleTap(MotionEvent motionEvent) {
        if (imageView.mDoubleTapToZoomEnabled) {
            // The target scale is clamped between MIN_ZOOM and getMaxZoom(); if onDoubleTapPost
            // returns 5 and the max is 3, the scale becomes 3.
            imageView.mCurrentScaleFactor = Math.min(imageView.getMaxZoom(), Math.max(imageView.onDoubleTapPost(imageView.getScale(), imageView.getMaxZoom()), imageView.MIN_ZOOM));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imageView.zoomTo(imageView.mCurrentScaleFactor, motionEvent.getX() - layoutParams.leftMargin, motionEvent.getY() - layoutParams.topMargin, 200.0f);
            imageView.invalidate();
        }
        return super.onDoubleTap(motionEvent);
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!imageView.mScrollEnabled || e1.getPointerCount() > 1 || e2.getPointerCount() > 1 || imageView.mScaleDetector.isInProgress()) {
            return false;
        }
        // Only fast flings, above 800 pixels per second on either axis, pan, and then by half the
        // drag distance with a 300 duration argument.
        if (Math.abs(velocityX) > 800.0f || Math.abs(velocityY) > 800.0f) {
            imageView.scrollBy((e2.getX() - e1.getX()) / 2.0f, (e2.getY() - e1.getY()) / 2.0f, 300.0d);
            imageView.invalidate();
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    public void onLongPress(MotionEvent motionEvent) {
        if (imageView.isLongClickable() && !imageView.mScaleDetector.isInProgress()) {
            imageView.setPressed(true);
            imageView.performLongClick();
        }
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A pending skip flag swallows exactly one scroll event and clears itself.
        if (ImageViewTouch.skipsNextScroll(imageView)) {
            ImageViewTouch.setSkipNextScroll(imageView, false);
            return false;
        } else if (!imageView.mScrollEnabled || e1 == null || e2 == null || e1.getPointerCount() > 1 || e2.getPointerCount() > 1 || imageView.mScaleDetector.isInProgress()) {
            return false;
        } else {
            // GestureDetector reports distance as previous minus current position, so it is
            // negated to move the content with the finger.
            imageView.scrollBy(-distanceX, -distanceY);
            imageView.invalidate();
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // This fires only after a double tap has been ruled out, so a double tap never also counts
        // as a click.
        imageView.performClick();
        return super.onSingleTapConfirmed(motionEvent);
    }
}
