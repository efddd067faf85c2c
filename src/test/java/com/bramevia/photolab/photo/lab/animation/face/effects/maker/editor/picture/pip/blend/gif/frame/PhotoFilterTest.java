/*
 * Runs each of the three photo filters on a half red, half blue photo and checks both the bitmap
 * the screen shows and the JPEG it saves. For each filter number, the screen is built with
 * effectType photofilter plus that number; pixels on either side of the colour edge are then
 * compared with expected values, and the sketch filter is awaited behind its progress dialog. Save
 * must start PhotoShare once, with a JPEG in mainFolder whose pixels match the shown image scaled
 * to the square layout. mix and assertRgb are package-level helpers for expected channel values
 * and tolerant comparison.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoFilterTest {

    static final int RED = Color.rgb(200, 40, 40), BLUE = Color.rgb(40, 40, 200);

    @Test
    public void eachPhotoFilterShowsItsEffectAndSaveWritesAJpegAndOpensShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The save writes straight into mainFolder, so the folder must exist first.
        Resource_Class.mainFolder.mkdirs();
        // The cropped photo: left half red, right half blue, one sharp edge at x = 60.
        Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);
        Paint blue = new Paint();
        blue.setColor(BLUE);
        new Canvas(photo).drawRect(60, 0, 120, 120, blue);
        Crop_Activity.cropped_bitmap = photo;

        // pos is always one less than the filter number, e.g. pos 2 goes with photofilter3.
        for (int n = 1; n <= 3; n++) {
            Intent intent = new Intent(app, PhotoFilterActivity.class).putExtra("effectType", "photofilter" + n)
                    .putExtra("stype", "Photo Filters").putExtra("pos", n - 1).putExtra("path", "");
            PhotoFilterActivity screen = Robolectric.buildActivity(PhotoFilterActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ImageView shownView = screen.findViewById(R.id.galleyiv);
            if (n == 3) {
                // The sketch is made off the UI thread behind a progress dialog (it may be done already).
                Dialog progress = ShadowDialog.getLatestDialog();
                assertTrue(ShadowDialog.getShownDialogs().contains(progress));
                assertEquals("Creating Effect...", shadowOf((ProgressDialog) progress).getMessage().toString());
                // Polls for up to 30 s in 20 ms steps until the sketch result is set on the image
                // view.
                for (long end = System.currentTimeMillis() + 30000;
                     shownView.getDrawable() == null && System.currentTimeMillis() < end; ) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertFalse(progress.isShowing());
            }
            Bitmap shown = ((BitmapDrawable) shownView.getDrawable()).getBitmap();
            assertEquals(120, shown.getWidth());
            assertEquals(120, shown.getHeight());
            // Both points sit in the middle of the red and blue halves, well away from the edge at
            // x = 60.
            int left = shown.getPixel(20, 60), right = shown.getPixel(100, 60);
            if (n == 1) {
                // Grey scale: each half becomes its luminance, equal in all channels.
                assertRgb(left, 74, 74, 74, 2);
                assertRgb(right, 51, 51, 51, 2);
            } else if (n == 2) {
                // Colour gradient at 110/255 over the photo: yellow at the top, blue at the bottom.
                assertRgb(shown.getPixel(20, 0), mix(RED, 0xFFD900, 0), mix(RED, 0xFFD900, 8), mix(RED, 0xFFD900, 16), 3);
                assertRgb(shown.getPixel(100, 119), mix(BLUE, 0x1924B1, 0), mix(BLUE, 0x1924B1, 8), mix(BLUE, 0x1924B1, 16), 4);
                // In the left half the top must be at least 80 levels redder than the bottom,
                // which shows the gradient runs vertically.
                assertTrue(Color.red(shown.getPixel(20, 0)) > Color.red(shown.getPixel(20, 119)) + 80);
            } else {
                // Pencil sketch: flat areas turn to white paper, the edge to a grey line.
                assertRgb(left, 255, 255, 255, 1);
                assertRgb(right, 255, 255, 255, 1);
                int line = shown.getPixel(60, 60);
                // A tolerance of 0 against its own red channel demands a pure grey, and below 230
                // makes it darker than the white paper.
                assertRgb(line, Color.red(line), Color.red(line), Color.red(line), 0);
                assertTrue("line " + Color.red(line), Color.red(line) < 230);
            }
            // The filter must produce a bitmap that differs from the input photo.
            assertFalse(photo.sameAs(shown));

            screen.findViewById(R.id.save).performClick();
            // Read without waiting, so this save has recorded its activity start by the time
            // performClick returns.
            Intent share = shadowOf(screen).getNextStartedActivity();
            assertEquals(PhotoShare.class.getName(), share.getComponent().getClassName());
            assertNull(shadowOf(screen).getNextStartedActivity());
            File jpeg = new File(share.getStringExtra("path"));
            assertEquals(Resource_Class.mainFolder, jpeg.getParentFile());
            assertTrue(jpeg.getName().endsWith(".jpg"));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            byte[] bytes = Files.readAllBytes(jpeg.toPath());
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            assertEquals("image/jpeg", opts.outMimeType);
            // The capture is the square image layout, with the photo scaled to fill it.
            View imageLayout = screen.findViewById(R.id.image_layout);
            Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            assertTrue(imageLayout.getWidth() > 0);
            assertEquals(imageLayout.getWidth(), saved.getWidth());
            assertEquals(imageLayout.getWidth(), saved.getHeight());
            // Scales photo coordinates to the saved square; a 720 px capture, for example, gives s
            // = 6 and maps (20, 60) to (120, 360).
            float s = saved.getWidth() / 120f;
            int[][] points = {{20, 60}, {100, 60}, {20, 4}, {100, 115}};
            for (int[] p : points) {
                int want = shown.getPixel(p[0], p[1]);
                // A tolerance of 10 levels absorbs JPEG loss and scaling.
                assertRgb(saved.getPixel((int) (p[0] * s), (int) (p[1] * s)), Color.red(want), Color.green(want), Color.blue(want), 10);
            }
            if (n == 3) {
                // The save failure path is checked only once, on the last filter.
                PhotoShareTest.assertSaveSharesOnceAndAFailedSaveOpensNothing(screen, () -> screen.findViewById(R.id.save).performClick());
            }
        }
    }

    /** Channel (shift 0 red, 8 green, 16 blue) of colour c at alpha 110/255 over photo colour p. */
    static int mix(int p, int c, int shift) {
        // Shift 0 reads bits 16 to 23 (red) and shift 16 reads bits 0 to 7 (blue).
        int pc = p >> (16 - shift) & 0xFF, cc = c >> (16 - shift) & 0xFF;
        // Linear blend of the photo channel toward the overlay channel by 110/255, rounded to the
        // nearest level.
        return Math.round(pc + (cc - pc) * 110 / 255f);
    }

    static void assertRgb(int px, int r, int g, int b, int tol) {
        // The message prints the actual pixel in hex beside the wanted channels.
        String msg = String.format("pixel %08x, want %d,%d,%d", px, r, g, b);
        assertTrue(msg, Math.abs(Color.red(px) - r) <= tol && Math.abs(Color.green(px) - g) <= tol
                && Math.abs(Color.blue(px) - b) <= tol);
    }
}
