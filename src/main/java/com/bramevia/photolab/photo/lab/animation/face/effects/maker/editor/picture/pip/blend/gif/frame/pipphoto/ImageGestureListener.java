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
            // Clamps the double-tap target into [MIN_ZOOM, getMaxZoom()] and stores it so the next
            // pinch scales from this value.
            imageView.mCurrentScaleFactor = Math.min(imageView.getMaxZoom(), Math.max(imageView.onDoubleTapPost(imageView.getScale(), imageView.getMaxZoom()), imageView.MIN_ZOOM));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Subtracts the RelativeLayout margins to turn event coordinates into view-local focus
            // coordinates; the cast throws if the layout params are of another type.
            imageView.zoomTo(imageView.mCurrentScaleFactor, motionEvent.getX() - layoutParams.leftMargin, motionEvent.getY() - layoutParams.topMargin, 200.0f);
            imageView.invalidate();
        }
        return super.onDoubleTap(motionEvent);
    }

    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        // Multi-touch or an active pinch cancels the fling, so it cannot fight the scale gesture.
        if (!imageView.mScrollEnabled || motionEvent.getPointerCount() > 1 || motionEvent2.getPointerCount() > 1 || imageView.mScaleDetector.isInProgress()) {
            return false;
        }
        float x = motionEvent2.getX();
        float x2 = motionEvent.getX();
        float y = motionEvent2.getY();
        float y2 = motionEvent.getY();
        // Only flings over 800 px/s on either axis scroll, by half the finger travel: a 400 px
        // drag moves 200 px.
        if (Math.abs(f) > 800.0f || Math.abs(f2) > 800.0f) {
            imageView.scrollBy((x - x2) / 2.0f, (y - y2) / 2.0f, 300.0d);
            imageView.invalidate();
        }
        return super.onFling(motionEvent, motionEvent2, f, f2);
    }

    public void onLongPress(MotionEvent motionEvent) {
        if (imageView.isLongClickable() && !imageView.mScaleDetector.isInProgress()) {
            imageView.setPressed(true);
            imageView.performLongClick();
        }
    }

    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        // A set flag swallows exactly one scroll event and clears itself.
        if (ImageViewTouch._access$300(imageView)) {
            ImageViewTouch._access$302(imageView, false);
            return false;
        } else if (!imageView.mScrollEnabled || motionEvent == null || motionEvent2 == null || motionEvent.getPointerCount() > 1 || motionEvent2.getPointerCount() > 1 || imageView.mScaleDetector.isInProgress()) {
            return false;
        } else {
            // Scroll distances are previous minus current, so negating them makes the content
            // follow the finger.
            imageView.scrollBy(-f, -f2);
            imageView.invalidate();
            return super.onScroll(motionEvent, motionEvent2, f, f2);
        }
    }

    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        imageView.performClick();
        return super.onSingleTapConfirmed(motionEvent);
    }
}
