/*
 * Encodes Android bitmaps as an endlessly looping animated GIF on an output stream, and the calls
 * must come in order: prepareForWrite resets the writer and may write the header, each writeFrame
 * appends one frame, and finishWrite ends the file. writeFrame reads the frame's pixels and has
 * reduce map them to at most 256 palette indices, either exactly or through medianCut and lookup.
 * It then writes the frame's control extension, image descriptor and local colour table, and hands
 * the indices to Lzw. The header is written once, either by prepareForWrite or on the first frame,
 * as tracked by headerWritten. Each frame is built in a memory buffer and copied to the stream in
 * one step.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes an endlessly looping GIF89a animation. Every frame carries its own colour table: a frame
 * with at most 256 colours keeps them exactly, any other is reduced by median cut, with optional
 * Floyd-Steinberg dithering. Image data is LZW-compressed with variable code sizes.
 */
public class AnimatedGIFWriter {
    /**
     * Used only when a frame has more than 256 colours and goes through median cut; exact-colour
     * frames are never dithered.
     */
    private final boolean dither;
    /**
     * Logical screen size for the header; zero or negative means the first frame's size is used.
     */
    private int screenWidth, screenHeight;
    private boolean headerWritten;

    public AnimatedGIFWriter(boolean dither) {
        this.dither = dither;
    }

    /** A width or height of -1 takes the logical screen size from the first frame. */
    public void prepareForWrite(OutputStream out, int width, int height) throws IOException {
        screenWidth = width;
        screenHeight = height;
        // Cleared so that a writer reused for another stream writes a fresh header.
        headerWritten = false;
        // With -1 the header waits until writeFrame knows the first frame's size.
        if (width > 0 && height > 0) {
            writeHeader(out);
        }
    }

    public void writeFrame(OutputStream out, Bitmap frame, int delayMs) throws IOException {
        int w = frame.getWidth(), h = frame.getHeight();
        if (!headerWritten) {
            if (screenWidth <= 0 || screenHeight <= 0) {
                screenWidth = w;
                screenHeight = h;
            }
            writeHeader(out);
        }
        // Row-major ARGB pixels with a stride of w.
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        ByteArrayOutputStream b = new ByteArrayOutputStream(w * h / 2 + 1024);
        // GIF delays count hundredths of a second, so 100 ms becomes 10 and 125 ms becomes 13,
        // since 12.5 rounds up.
        int delay = Math.round(delayMs / 10f);
        // Graphic control extension: no disposal, no transparency, delay in hundredths.
        b.write(new byte[]{0x21, (byte) 0xF9, 4, 0, (byte) delay, (byte) (delay >> 8), 0, 0}, 0, 8);
        int[] palette = new int[256];
        byte[] indices = new byte[w * h];
        int colors = reduce(pixels, w, h, palette, indices);
        // Finds the smallest bits with 2^bits at least colors: 2 colours give 1, 3 give 2 and 200
        // give 8. A single colour still gets a two-entry table.
        int bits = 1;
        while ((1 << bits) < colors) {
            bits++;
        }
        // Image descriptor: the frame sits at 0,0 and covers its full width and height.
        b.write(0x2C);
        short16(b, 0);
        short16(b, 0);
        short16(b, w);
        short16(b, h);
        // Sets the local colour table flag; the size field stores bits - 1 for a table of 2^bits
        // entries.
        b.write(0x80 | (bits - 1));
        // Entries beyond the used colours, up to the power of two, are padded with black.
        for (int i = 0; i < (1 << bits); i++) {
            int c = i < colors ? palette[i] : 0;
            b.write(c >> 16 & 0xFF);
            b.write(c >> 8 & 0xFF);
            b.write(c & 0xFF);
        }
        // GIF LZW needs a minimum code size of at least 2, so one-bit tables still start at 2.
        int minCodeSize = Math.max(2, bits);
        b.write(minCodeSize);
        new Lzw(b, minCodeSize).encode(indices);
        b.writeTo(out);
    }

    public void finishWrite(OutputStream out) throws IOException {
        // The trailer byte ends the file, so no frame may follow it.
        out.write(0x3B);
        out.flush();
    }

    private void writeHeader(OutputStream out) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write("GIF89a".getBytes("US-ASCII"));
        short16(b, screenWidth);
        short16(b, screenHeight);
        b.write(0x70); // no global colour table, 8-bit colour resolution
        // Background colour index and pixel aspect ratio are both zero.
        b.write(0);
        b.write(0);
        // NETSCAPE2.0 application extension: loop count 0, i.e. forever.
        b.write(new byte[]{0x21, (byte) 0xFF, 11}, 0, 3);
        b.write("NETSCAPE2.0".getBytes("US-ASCII"));
        // A 3-byte sub-block holds id 1 and loop count 0 (little-endian), followed by the block
        // terminator.
        b.write(new byte[]{3, 1, 0, 0, 0}, 0, 5);
        b.writeTo(out);
        headerWritten = true;
    }

    /**
     * Writes a little-endian 16-bit value, the byte order GIF uses for every size.
     */
    private static void short16(ByteArrayOutputStream b, int v) {
        b.write(v & 0xFF);
        b.write(v >> 8 & 0xFF);
    }

    /** Fills palette and one index per pixel; returns the number of palette entries used. */
    private int reduce(int[] pixels, int w, int h, int[] palette, byte[] indices) {
        // Never holds more than 257 colours, because the scan stops at the 257th, so its 1021
        // slots always keep free room.
        IntMap exact = new IntMap(1021);
        int n = 0;
        for (int i = 0; i < pixels.length && n <= 256; i++) {
            int rgb = pixels[i] & 0xFFFFFF;
            if (exact.get(rgb) < 0) {
                // The 257th colour gets an index but no palette slot; it only signals that the
                // frame needs median cut.
                if (n < 256) {
                    palette[n] = rgb;
                }
                exact.put(rgb, n++);
            }
        }
        if (n <= 256) {
            for (int i = 0; i < pixels.length; i++) {
                // Indices 128..255 wrap to negative bytes; Lzw masks them back with 0xFF.
                indices[i] = (byte) exact.get(pixels[i] & 0xFFFFFF);
            }
            // A frame with no pixels still reports one colour, so the table is never empty.
            return Math.max(n, 1);
        }
        n = medianCut(pixels, palette);
        // Caches the nearest palette index per 5-bit-per-channel cell, with -1 meaning not yet
        // computed, for this frame only.
        int[] nearest = new int[32768];
        Arrays.fill(nearest, -1);
        if (!dither) {
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                indices[i] = (byte) lookup(nearest, palette, n, p >> 16 & 0xFF, p >> 8 & 0xFF, p & 0xFF);
            }
            return n;
        }
        // Floyd-Steinberg: errors of the current row (cur) and the next row (nxt), 3 per pixel.
        int[] cur = new int[(w + 2) * 3], nxt = new int[(w + 2) * 3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x], e = (x + 1) * 3;
                // Stored errors are 16 times too large; dividing here applies the 7, 3, 5 and 1
                // sixteenths, with integer division truncating toward zero.
                int r = clamp((p >> 16 & 0xFF) + cur[e] / 16);
                int g = clamp((p >> 8 & 0xFF) + cur[e + 1] / 16);
                int bl = clamp((p & 0xFF) + cur[e + 2] / 16);
                int idx = lookup(nearest, palette, n, r, g, bl);
                indices[y * w + x] = (byte) idx;
                int q = palette[idx];
                int[] err = {r - (q >> 16 & 0xFF), g - (q >> 8 & 0xFF), bl - (q & 0xFF)};
                for (int c = 0; c < 3; c++) {
                    // Right neighbour gets 7, below-left 3, below 5, below-right 1.
                    cur[e + 3 + c] += err[c] * 7;
                    nxt[e - 3 + c] += err[c] * 3;
                    nxt[e + c] += err[c] * 5;
                    nxt[e + 3 + c] += err[c];
                }
            }
            // The next row's errors become current, and the old buffer is zeroed for reuse.
            int[] t = cur;
            cur = nxt;
            nxt = t;
            Arrays.fill(nxt, 0);
        }
        return n;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }

    /** Nearest palette entry, cached per 5-bit-per-channel cell. */
    private static int lookup(int[] cache, int[] palette, int n, int r, int g, int b) {
        // Drops the low 3 bits of each channel: r 200, g 100 and b 7 give cells 25, 12 and 0, so
        // key = 25 << 10 | 12 << 5 = 25984.
        int key = (r >> 3) << 10 | (g >> 3) << 5 | (b >> 3);
        int idx = cache[key];
        // On a miss, scans all n entries by squared RGB distance, where a tie keeps the lower
        // index. Later colours in the same cell reuse this answer even when another entry is
        // nearer to them.
        if (idx < 0) {
            long best = Long.MAX_VALUE;
            for (int i = 0; i < n; i++) {
                int q = palette[i];
                long dr = r - (q >> 16 & 0xFF), dg = g - (q >> 8 & 0xFF), db = b - (q & 0xFF);
                long d = dr * dr + dg * dg + db * db;
                if (d < best) {
                    best = d;
                    idx = i;
                }
            }
            cache[key] = idx;
        }
        return idx;
    }

    /** Median cut over a 5-bit-per-channel histogram; palette colours are the boxes' mean colours. */
    private static int medianCut(int[] pixels, int[] palette) {
        // Keeps the pixel count and the full 8-bit channel sums per cell, so box means are more
        // precise than the 5-bit cells.
        int[] count = new int[32768];
        long[] sum = new long[32768 * 3];
        for (int p : pixels) {
            int r = p >> 16 & 0xFF, g = p >> 8 & 0xFF, b = p & 0xFF;
            int key = (r >> 3) << 10 | (g >> 3) << 5 | (b >> 3);
            count[key]++;
            sum[key * 3] += r;
            sum[key * 3 + 1] += g;
            sum[key * 3 + 2] += b;
        }
        int distinct = 0;
        // Occupied cells in ascending key order; each box is the range lo..hi of this array.
        int[] keys = new int[32768];
        for (int k = 0; k < 32768; k++) {
            if (count[k] > 0) {
                keys[distinct++] = k;
            }
        }
        int[] lo = new int[256], hi = new int[256];
        int boxes = 1;
        hi[0] = distinct;
        long[] tmp = new long[distinct];
        while (boxes < 256) {
            // Split the box whose pixel count times longest side is largest.
            int best = -1, bestCh = 0;
            long bestScore = 0;
            for (int i = 0; i < boxes; i++) {
                // A box with one cell cannot be split.
                if (hi[i] - lo[i] < 2) {
                    continue;
                }
                int[] min = {31, 31, 31}, max = {0, 0, 0};
                long pop = 0;
                for (int j = lo[i]; j < hi[i]; j++) {
                    pop += count[keys[j]];
                    for (int c = 0; c < 3; c++) {
                        // Channel c of a key: red is in bits 10-14, green in 5-9 and blue in 0-4.
                        int v = keys[j] >> (10 - 5 * c) & 31;
                        min[c] = Math.min(min[c], v);
                        max[c] = Math.max(max[c], v);
                    }
                }
                for (int c = 0; c < 3; c++) {
                    long score = pop * (max[c] - min[c]);
                    if (score > bestScore) {
                        bestScore = score;
                        best = i;
                        bestCh = c;
                    }
                }
            }
            // No box has two cells left, so fewer than 256 colours come back.
            if (best < 0) {
                break;
            }
            int l = lo[best], u = hi[best], shift = 10 - 5 * bestCh;
            long pop = 0;
            for (int j = l; j < u; j++) {
                // Places the split channel above the 15-bit key, so sorting orders cells by that
                // channel and then by key.
                tmp[j] = (long) (keys[j] >> shift & 31) << 15 | keys[j];
                pop += count[keys[j]];
            }
            Arrays.sort(tmp, l, u);
            long acc = 0;
            int m = l;
            for (int j = l; j < u; j++) {
                keys[j] = (int) (tmp[j] & 0x7FFF);
            }
            // Moves m until the cells up to m hold half the box's pixels. With counts 1, 1 and 10
            // (12 in all), m stops at the third cell.
            while (m < u - 1 && (acc += count[keys[m]]) * 2 < pop) {
                m++;
            }
            // Keeps both halves non-empty: in that example m becomes l + 2, which splits off the
            // last cell.
            m = Math.max(l + 1, Math.min(m + 1, u - 1));
            lo[boxes] = m;
            hi[boxes] = u;
            // The old box keeps the lower half and the new box takes the upper half.
            hi[best] = m;
            boxes++;
        }
        for (int i = 0; i < boxes; i++) {
            long n = 0, r = 0, g = 0, b = 0;
            for (int j = lo[i]; j < hi[i]; j++) {
                int k = keys[j];
                n += count[k];
                r += sum[k * 3];
                g += sum[k * 3 + 1];
                b += sum[k * 3 + 2];
            }
            // Every box has at least one cell with pixels, so n is never zero.
            palette[i] = (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        }
        return boxes;
    }

    /** Open-addressing map from non-negative int keys to non-negative int values. */
    private static final class IntMap {
        /**
         * A key of -1 marks an empty slot, which is why keys must be non-negative.
         */
        final int[] keys, vals;

        IntMap(int size) {
            keys = new int[size];
            vals = new int[size];
            clear();
        }

        void clear() {
            Arrays.fill(keys, -1);
        }

        private int slot(int key) {
            // Scrambles the key with a multiplier, takes it modulo the size and then probes
            // linearly, wrapping to 0. The table must keep a free slot, or the probe would not
            // end.
            int s = (int) ((key * 0x9E3779B1L & 0x7FFFFFFFL) % keys.length);
            while (keys[s] != -1 && keys[s] != key) {
                s = s + 1 == keys.length ? 0 : s + 1;
            }
            return s;
        }

        int get(int key) {
            int s = slot(key);
            return keys[s] == key ? vals[s] : -1;
        }

        void put(int key, int val) {
            int s = slot(key);
            // Overwrites the value if the key is already present.
            keys[s] = key;
            vals[s] = val;
        }
    }

    /** GIF LZW: codes packed LSB first into data sub-blocks of at most 255 bytes. */
    private static final class Lzw {
        private final ByteArrayOutputStream out;
        private final int minCodeSize, clear, eoi;
        /**
         * Its 5003 slots exceed the 4096 codes a table can reach.
         */
        private final IntMap table = new IntMap(5003);
        private final byte[] block = new byte[255];
        private int blockLen, bitBuf, bitCount, codeSize, next;

        Lzw(ByteArrayOutputStream out, int minCodeSize) {
            this.out = out;
            this.minCodeSize = minCodeSize;
            // With 8-bit indices, clear is 256 and end-of-information is 257, so new codes start
            // at 258.
            clear = 1 << minCodeSize;
            eoi = clear + 1;
        }

        void encode(byte[] data) {
            codeSize = minCodeSize + 1;
            next = clear + 2;
            output(clear);
            // prefix is the code of the longest string matched so far; a single index is its own
            // code.
            int prefix = data[0] & 0xFF;
            for (int i = 1; i < data.length; i++) {
                int k = data[i] & 0xFF;
                // Forms a string key with the next index in bits 12 and up and the prefix code,
                // always below 4096, in the low 12 bits.
                int key = k << 12 | prefix;
                int code = table.get(key);
                if (code >= 0) {
                    prefix = code;
                    continue;
                }
                output(prefix);
                if (next < 4096) {
                    table.put(key, next++);
                } else {
                    // Table full: send a clear code and start again at the initial code size.
                    output(clear);
                    table.clear();
                    next = clear + 2;
                    codeSize = minCodeSize + 1;
                }
                // The unmatched index starts the next string.
                prefix = k;
            }
            output(prefix);
            output(eoi);
            // Pads the last partial byte with zero bits.
            if (bitCount > 0) {
                add(bitBuf & 0xFF);
            }
            if (blockLen > 0) {
                flush();
            }
            // A zero-length sub-block ends the image data.
            out.write(0);
        }

        /**
         * Writes one code. The decoder widens its codes one entry later than the encoder adds
         * them, so the size grows once next, still without this code's entry, passes the limit.
         */
        private void output(int code) {
            // Codes are packed LSB first. Fewer than 8 bits stay buffered between calls, so a code
            // of up to 12 bits always fits.
            bitBuf |= code << bitCount;
            bitCount += codeSize;
            while (bitCount >= 8) {
                add(bitBuf & 0xFF);
                bitBuf >>>= 8;
                bitCount -= 8;
            }
            // For example, with minCodeSize 8, codeSize grows from 9 to 10 on the first code
            // written once next reaches 512.
            if (next > (1 << codeSize) - 1 && codeSize < 12) {
                codeSize++;
            }
        }

        private void add(int b) {
            block[blockLen++] = (byte) b;
            if (blockLen == 255) {
                flush();
            }
        }

        private void flush() {
            // Each sub-block starts with its length byte.
            out.write(blockLen);
            out.write(block, 0, blockLen);
            blockLen = 0;
        }
    }
}
