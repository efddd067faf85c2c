package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview;

import android.content.Context;

public class ImageUtils {

    /** Converts density-independent pixels to whole pixels for this screen. */
    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel. 24 dp at density 2.75 is 66 px, and 1 dp at density 0.75 is
        // 1 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
