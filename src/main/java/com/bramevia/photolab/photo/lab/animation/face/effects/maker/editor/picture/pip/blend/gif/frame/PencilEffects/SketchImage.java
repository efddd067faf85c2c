package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.PencilEffects;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Pencil sketch of a bitmap: the grey image is colour-dodged with a box-blurred copy of its
 * inverse, so flat areas turn white and edges stay as dark pencil lines.
 */
public class SketchImage {

    private final Bitmap source;

    private SketchImage(Bitmap source) {
        this.source = source;
    }

    public static class Builder {
        private final Bitmap bitmap;

        /** The context is part of the callers' API; the effect needs only the bitmap. */
        public Builder(Context context, Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public SketchImage build() {
            return new SketchImage(bitmap);
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap. Effect type 1, the pencil sketch, is the only type. value
     * (0..100) mixes the plain grey image (0) with the full sketch (100), pixel by pixel.
     */
    public Bitmap getImageAs(int effectType, int value) {
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        int[] grey = new int[w * h];
        int[] inv = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Luma weights 0.299, 0.587 and 0.114 in thousandths, giving an integer 0..255. E.g.
            // pure red gives 299 * 255 / 1000 = 76.
            grey[i] = (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
            inv[i] = 255 - grey[i];
        }
        // Blur radius grows with the picture, so lines keep a similar look at any size.
        int r = Math.max(2, Math.min(w, h) / 60);
        // A row pass then a column pass average a (2r+1) x (2r+1) square. r is at least 2, e.g. 18
        // for a 1080 x 1920 picture.
        int[] blur = boxBlur(boxBlur(inv, w, h, r, true), w, h, r, false);
        // Values outside 0..100 are clamped.
        int k = Math.max(0, Math.min(100, value));
        int[] out = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            int g = grey[i];
            int b = blur[i];
            // Colour dodge is g * 255 / (255 - b), capped at 255; b = 255 would divide by zero, so
            // it maps to white. E.g. g = 100, b = 55 gives 127.
            int dodge = b >= 255 ? 255 : Math.min(255, g * 255 / (255 - b));
            // Linear mix: k = 50, g = 100, dodge = 200 gives 150.
            int v = g + (dodge - g) * k / 100;
            // The source alpha is kept, and red, green and blue all get v, so the result is grey.
            out[i] = (px[i] & 0xff000000) | (v << 16) | (v << 8) | v;
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /** One pass of a box blur of radius r along rows (horizontal) or columns, edges clamped. */
    private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        // Step 1 walks along a row; step w walks down a column.
        int step = horizontal ? 1 : w;
        for (int l = 0; l < lines; l++) {
            // Start of line l: row l begins at l * w, column l at index l.
            int base = horizontal ? l * w : l;
            int sum = 0;
            // Primes the window for j = 0. Indexes below 0 clamp to the first sample, which
            // therefore counts r + 1 times.
            for (int j = -r; j <= r; j++) {
                sum += in[base + Math.max(0, Math.min(len - 1, j)) * step];
            }
            for (int j = 0; j < len; j++) {
                // The window always holds 2r + 1 samples; integer division truncates.
                out[base + j * step] = sum / (2 * r + 1);
                // Slides the window one step: adds the sample entering at j + r + 1 and drops the
                // one leaving at j - r, both clamped to the line.
                sum += in[base + Math.min(len - 1, j + r + 1) * step] - in[base + Math.max(0, j - r) * step];
            }
        }
        return out;
    }
}
