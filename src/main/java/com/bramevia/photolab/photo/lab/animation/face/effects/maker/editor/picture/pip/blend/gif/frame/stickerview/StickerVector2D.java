package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview;

import android.graphics.PointF;

class StickerVector2D extends PointF {

    // Signed angle in degrees from a to b; both vectors are normalized in place.
    static float angleBetween(StickerVector2D a, StickerVector2D b) {
        a.normalize();
        b.normalize();
        return (float) ((
                Math.atan2(b.y, b.x)
                        - Math.atan2(a.y, a.x)) * (180 / Math.PI));
    }

    /**
     * A zero-length vector (a touch at the pivot) is left as it is, so its angle is 0, not NaN.
     */
    private void normalize() {
        float length = (float) Math.sqrt(x * x + y * y);
        if (length == 0) {
            return;
        }
        this.x /= length;
        this.y /= length;
    }
}
