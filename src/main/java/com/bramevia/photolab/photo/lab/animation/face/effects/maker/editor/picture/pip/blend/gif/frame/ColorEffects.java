/*
 * Produces a filtered ARGB_8888 copy of a bitmap, chosen by an integer filter id, through one
 * static method. Ids 0 to 9 first copy the source into a mutable bitmap. The copy is then left as
 * it is, redrawn through a color matrix, or covered by a semi-transparent vertical gradient
 * rectangle painted over the whole canvas. Gradient ids return straight away. Ids 0, 2, 3 and 5
 * and unknown ids fall through to a shared tail, which substitutes the source when no copy exists
 * and requests garbage collection. Exceptions are printed and swallowed rather than thrown.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class ColorEffects {
    /**
     * The source itself is not drawn on. When no copy was made, the source object itself is
     * returned. A null source makes copy throw, which is caught, so null comes back.
     */
    public static Bitmap coloreffects(int filterid, Bitmap source) {
        // Stays null until a copy succeeds; the tail relies on this to choose the source as the
        // result.
        Bitmap mutableBitmap = null;
        try {
            Canvas memc;
            Shader shader;
            Paint paint;
            switch (filterid) {
                // A plain copy with no effect, though still mutable and in ARGB_8888 whatever the
                // source config.
                case 0:
                    mutableBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                    break;
                case 1:
                    int[] colors = new int[]{Color.parseColor("#FFD900"),
                            Color.parseColor("#80FF5300"),
                            Color.parseColor("#80FF0D00"),
                            Color.parseColor("#AD009F"),
                            Color.parseColor("#1924B1")};
                    // Stops spread the five colors down the height: under CLAMP, rows above 20% of
                    // the height take the first color, and the last color is reached at the bottom
                    // edge.
                    float[] position = new float[]{0.2F, 0.4F, 0.6F, 0.8F, 1};
                    mutableBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                    memc = new Canvas(mutableBitmap);
                    // The gradient runs from y=0 to the canvas height with x fixed, so each row is
                    // a single color and the tint varies only vertically.
                    shader = new LinearGradient(0, 0, 0, memc.getHeight(), colors, position, Shader.TileMode.CLAMP);
                    paint = new Paint();
                    paint.setStyle(Paint.Style.FILL);
                    // Paint alpha 110 of 255 scales the shader output, so an opaque stop covers
                    // about 43%. A stop that already carries 0x80 alpha ends near 110*128/255 ≈
                    // 55, about 22%.
                    paint.setAlpha(110);
                    paint.setShader(shader);
                    memc.drawRect(0, 0, memc.getWidth(), memc.getHeight(), paint);
                    // Returns here, skipping the shared tail and its gc request.
                    return mutableBitmap;
                case 2:
                    mutableBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                    memc = new Canvas(mutableBitmap);
                    Paint paint23 = new Paint();
                    // The rows give R' = 0.8R, G' = G, B' = 0.5G, A' = A, so the old blue is
                    // dropped; for example, a pixel (200,100,40) becomes (160,100,50).
                    ColorMatrix colorMatrix = new ColorMatrix(new float[]{0.8f, 0, 0, 0, 0
                            , 0, 1f, 0, 0, 0
                            , 0, 0.5f, 0, 0, 0
                            , 0, 0, 0, 1f, 0});
                    paint23.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    // Draws the copy onto its own canvas through the filter, with the identity
                    // matrix keeping position and size, so pixels are rewritten in place.
                    memc.drawBitmap(mutableBitmap, new Matrix(), paint23);
                    break;
                case 3:
                    mutableBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                    memc = new Canvas(mutableBitmap);
                    Paint paint2 = new Paint();
                    // Same as id 2 but with red kept at full strength: (200,100,40) becomes
                    // (200,100,50).
                    ColorMatrix colorMatrix2 = new ColorMatrix(new float[]{1f, 0, 0, 0, 0
                            , 0, 1f, 0, 0, 0
                            , 0, 0.5f, 0, 0, 0
                            , 0, 0, 0, 1f, 0});
                    paint2.setColorFilter(new ColorMatrixColorFilter(colorMatrix2));
                    memc.drawBitmap(mutableBitmap, new Matrix(), paint2);
                    break;

                case 4:
                    int[] colors2 = new int[]{Color.parseColor("#65A092"),
                            Color.parseColor("#8065A092"),
                            Color.parseColor("#65A092")};
                    // All three stops sit at 0.5, so the overlay switches from the first color in
                    // the upper half to the last in the lower half with no blend between.
                    float[] position2 = new float[]{0.5F, 0.5F, 0.5F};
                    mutableBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                    memc = new Canvas(mutableBitmap);
                    Shader shader2 = new LinearGradient(0, 0, 0, memc.getHeight(), colors2, position2, Shader.TileMode.CLAMP);
                    Paint paint4 = new Paint();
                    paint4.setStyle(Paint.Style.FILL);
                    paint4.setAlpha(110);
                    paint4.setShader(shader2);
                    memc.drawRect(0, 0, memc.getWidth(), memc.getHeight(), paint4);
                    return mutableBitmap;
                case 5:
                    mutableBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas memcs = new Canvas(mutableBitmap);
                    ColorMatrix cm5 = new ColorMatrix(new float[]
                            {
                                    0, 0, 0, 0, 0,
                                    0.3f, 0, 0, 0, 50,
                                    0, 0, 0, 0, 255,
                                    0.2f, 0.4f, 0.4f, 0, -30
                            });

                    // setSaturation(0) sets the matrix to a grayscale one, so each pixel is drawn
                    // as a weighted gray with its alpha kept.
                    cm5.setSaturation(0);
                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm5);
                    Paint paint6 = new Paint();
                    paint6.setAntiAlias(true);
                    paint6.setColorFilter(f);
                    // Drawing at offset 0,0 lays the filtered pixels over the same positions they
                    // came from.
                    memcs.drawBitmap(mutableBitmap, 0, 0, paint6);
                    break;
                case 6:
                    int[] colors4 = new int[]{Color.parseColor("#27DDAD"),
                            Color.parseColor("#27DDAD"),
                            Color.parseColor("#27DDAD"),
                            Color.parseColor("#27DDAD"),
                            Color.parseColor("#27DDAD")};
                    // Every stop is the same color, so the overlay is a flat tint whatever the
                    // positions. Alpha 100 of 255 lets about 39% of it through.
                    float[] position4 = new float[]{1, 1, 1, 1, 1};
                    mutableBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                    memc = new Canvas(mutableBitmap);
                    Shader shader4 = new LinearGradient(0, 0, 0, memc.getHeight(), colors4, position4, Shader.TileMode.CLAMP);
                    Paint paint8 = new Paint();
                    paint8.setStyle(Paint.Style.FILL);
                    paint8.setAlpha(100);
                    paint8.setShader(shader4);
                    memc.drawRect(0, 0, memc.getWidth(), memc.getHeight(), paint8);
                    return mutableBitmap;
                case 7:
                    int[] colors6 = new int[]{Color.parseColor("#1924B1"),
                            Color.parseColor("#1924B1"),
                            Color.parseColor("#1924B1"),
                            Color.parseColor("#1924B1"),
                            Color.parseColor("#1924B1")};
                    float[] position6 = new float[]{1, 1, 1, 1, 1};
                    mutableBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                    memc = new Canvas(mutableBitmap);
                    Shader shader6 = new LinearGradient(0, 0, 0, memc.getHeight(), colors6, position6, Shader.TileMode.CLAMP);
                    Paint paint10 = new Paint();
                    paint10.setStyle(Paint.Style.FILL);
                    // Same flat tint as id 6 with its own color and a lighter alpha of 80, about
                    // 31%.
                    paint10.setAlpha(80);
                    paint10.setShader(shader6);
                    memc.drawRect(0, 0, memc.getWidth(), memc.getHeight(), paint10);
                    return mutableBitmap;
                case 8:
                    int[] colors7 = new int[]{Color.parseColor("#80FF5300"),
                            Color.parseColor("#80FF5300"),
                            Color.parseColor("#80FF5300"),
                            Color.parseColor("#80FF5300"),
                            Color.parseColor("#80FF5300"),
                    };
                    // All five stops share one color, so the overlay is a flat tint whatever the
                    // positions. That color already carries 0x80 alpha, and with paint alpha 110
                    // the coverage is about 22%.
                    float[] position7 = new float[]{0.9f, 0.9F, 0f, 0f, 1f};
                    mutableBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                    memc = new Canvas(mutableBitmap);
                    Shader shader7 = new LinearGradient(0, 0, 0, memc.getHeight(), colors7, position7, Shader.TileMode.CLAMP);
                    Paint paint11 = new Paint();
                    paint11.setStyle(Paint.Style.FILL);
                    paint11.setAlpha(110);
                    paint11.setShader(shader7);
                    memc.drawRect(0, 0, memc.getWidth(), memc.getHeight(), paint11);
                    return mutableBitmap;
                case 9:
                    int[] colors8 = new int[]{Color.parseColor("#00ccff"),
                            Color.parseColor("#FF88E624"),
                            Color.parseColor("#ff8fbc8f"),
                            Color.parseColor("#FF4081"),
                            Color.parseColor("#FF59ED57"),
                    };
                    // Every stop is placed at the bottom edge, so under CLAMP the rows above it
                    // take the first color. Alpha 100 gives about 39% coverage.
                    float[] position8 = new float[]{1f, 1f, 1f, 1f, 1f};
                    mutableBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                    memc = new Canvas(mutableBitmap);
                    Shader shader8 = new LinearGradient(0, 0, 0, memc.getHeight(), colors8, position8, Shader.TileMode.CLAMP);
                    Paint paint12 = new Paint();
                    paint12.setStyle(Paint.Style.FILL);
                    paint12.setAlpha(100);
                    paint12.setShader(shader8);
                    memc.drawRect(0, 0, memc.getWidth(), memc.getHeight(), paint12);
                    return mutableBitmap;
                // Unknown ids, negatives included, leave the copy null, so the tail returns the
                // source object itself.
                default:
                    break;
            }
        } catch (Exception e) {
            // Only Exception is caught. If it is thrown after the copy, the partly processed copy
            // is returned; otherwise the source is.
            e.printStackTrace();
        }
        // Fall back to the original bitmap when no copy was made
        if (mutableBitmap == null) {
            mutableBitmap = source;
        }
        // Reached by ids 0, 2, 3 and 5, by unknown ids and by caught exceptions; gradient ids that
        // succeed return before this point.
        System.gc();
        return mutableBitmap;
    }
}
