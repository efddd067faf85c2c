/*
 * Checks that SketchImage blends linearly from the grey version of a photo at value 0 to the full
 * sketch at 100, keeping the input's size.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.PencilEffects;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SketchImageTest {

    @Test
    public void valueMixesFromTheGreyImageAtZeroToTheFullSketchAtHundred() {
        // A flat colour: its grey is 87; the full sketch of a flat area is white.
        Bitmap flat = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        flat.eraseColor(Color.rgb(200, 40, 40));
        SketchImage sketch = new SketchImage.Builder(RuntimeEnvironment.getApplication(), flat).build();
        // Each pair is a value and its expected grey; the midpoint is 87 + (255 - 87) * 50 / 100 =
        // 171.
        int[][] want = {{0, 87}, {50, 171}, {100, 255}};
        for (int[] w : want) {
            Bitmap out = sketch.getImageAs(1, w[0]);
            assertEquals(40, out.getWidth());
            assertEquals(30, out.getHeight());
            // The centre pixel lies in the flat area, away from the bitmap's borders.
            int px = out.getPixel(20, 15);
            assertEquals("value " + w[0], Color.rgb(w[1], w[1], w[1]), px);
        }
    }
}
