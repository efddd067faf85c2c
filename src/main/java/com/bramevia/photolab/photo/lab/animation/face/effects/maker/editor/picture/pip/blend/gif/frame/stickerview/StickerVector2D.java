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
     * A zero-length vector divides 0 by 0 here, leaving both components NaN, and the angle then
     * comes out NaN.
     */
    private void normalize() {
        float length = (float) Math.sqrt(x * x + y * y);
        this.x /= length;
        this.y /= length;
    }
}
