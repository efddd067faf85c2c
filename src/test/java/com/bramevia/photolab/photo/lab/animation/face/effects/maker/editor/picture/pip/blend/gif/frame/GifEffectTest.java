/*
 * Checks the GIF effect screen end to end and the GIF encoder on its own. The first test unpacks
 * one effect's frame archive into the app's download folder, opens PhotoGifEffectActivity on a
 * blue cropped photo, steps its frame animation, adds a text sticker and saves. It then reads the
 * written GIF back with ImageIO to check the frame count, delays, size and what each frame shows.
 * The other two tests call AnimatedGIFWriter directly, always in the order prepareForWrite,
 * writeFrame, finishWrite, and decode its bytes with the same reader helpers to check palette
 * reduction, dithering, exact LZW round trips and header fields. Static fields such as
 * Crop_Activity.cropped_bitmap and Resource_Class.mainFolder carry state into the screen; those
 * changed for the failure case are put back in a finally block.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview.AutofitTextRel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

@RunWith(RobolectricTestRunner.class)
public class GifEffectTest {

    @Test
    public void savedGifHoldsEveryFrameOverThePhotoAndTheText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The GIF effect g1 of the content stand-in, unpacked where SelectionActivity puts it.
        File folder = new File(app.getFilesDir(), "Photo Lab Pro/.Downloads/Gifs/g1");
        // The folder must exist before Files.copy can write into it, and Files.copy without a
        // replace option fails on an existing file, so every entry name in the archive must be new
        // in the folder.
        folder.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream("stubs/content/gifs/g1.zip"))) {
            // Each copy reads the zip stream only up to the end of the current entry, so one
            // entry's bytes never run into the next file.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Files.copy(zip, new File(folder, e.getName()).toPath());
            }
        }
        // The number of unpacked files is taken as the number of frames, and every later count
        // check compares against it.
        int frameCount = folder.list().length;
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The intent below carries no image, so the photo reaches the screen only through this
        // static field, and it must be set before the activity is built.
        Crop_Activity.cropped_bitmap = photo;
        // No network here: the screen skips its banner.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The path and stype extras name the same Gifs/g1 folder the archive was unpacked into.
        Intent intent = new Intent(app, PhotoGifEffectActivity.class).putExtra("path", "g1")
                .putExtra("stype", "Gifs").putExtra("pos", 0).putExtra("effectType", "gif");
        // setup() drives create, start and resume; idling the main looper then runs the work they
        // posted, so the animation is in place before it is inspected.
        PhotoGifEffectActivity screen = Robolectric.buildActivity(PhotoGifEffectActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The frames play in file order, thumbnailSize ms each.
        AnimationDrawable anim = (AnimationDrawable) ((ImageView) screen.findViewById(R.id.gifImageView)).getDrawable();
        assertEquals(frameCount, anim.getNumberOfFrames());
        assertTrue(anim.isRunning());
        // Each step advances the clock by one frame's duration and expects the next frame; the
        // modulo wraps the last frame to the first (with 3 frames, 2 goes to 0), so the loop also
        // shows that the animation repeats.
        for (int step = 0; step < frameCount; step++) {
            int shown = indexOf(anim);
            ShadowLooper.idleMainLooper(Resource_Class.thumbnailSize, TimeUnit.MILLISECONDS);
            assertEquals((shown + 1) % frameCount, indexOf(anim));
        }

        // The latest dialog after this click is the text entry dialog that the button opened.
        screen.findViewById(R.id.add_texts).performClick();
        Dialog textDialog = ShadowDialog.getLatestDialog();
        ((EditText) textDialog.findViewById(R.id.auto_fit_edit_text)).setText("HELLO");
        textDialog.findViewById(R.id.btnAddTextSDialog).performClick();
        // Advancing the clock lets any delayed work posted by the dialog's add button run before
        // the sticker layer is searched.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ViewGroup layer = screen.findViewById(R.id.txt_stkr_rel);
        View text = null;
        // If several children are AutofitTextRel, the last one is kept; the check needs only one.
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChildAt(i) instanceof AutofitTextRel) {
                text = layer.getChildAt(i);
            }
        }
        assertNotNull(text);

        screen.findViewById(R.id.save).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog shows as soon as save is tapped and must hold the progress text
        // view.
        assertTrue(progress.isShowing());
        assertNotNull(progress.findViewById(R.id.prograsstext));
        Intent share = null;
        // Polls for up to 60 s in 50 ms steps; real time passes for any work off the main thread
        // while each idle runs what is posted back, and the loop ends at the first recorded
        // activity start.
        for (long end = System.currentTimeMillis() + 60000; share == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(share);
        // By the time the share screen starts, the progress dialog has been dismissed.
        assertFalse(progress.isShowing());
        assertEquals(PhotoShare.class.getName(), share.getComponent().getClassName());
        File gif = new File(share.getStringExtra("path"));
        // The GIF is written directly into mainFolder with a .gif name, and its full path travels
        // in the "path" extra.
        assertEquals(Resource_Class.mainFolder, gif.getParentFile());
        assertTrue(gif.getName().endsWith(".gif"));

        // The completion notification is looked up by id 420; its tap intent must carry the same
        // file path as the share intent.
        Notification done = shadowOf(screen.getSystemService(NotificationManager.class)).getNotification(420);
        assertEquals("Aimation Created", String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(gif.getAbsolutePath(), shadowOf(done.contentIntent).getSavedIntent().getStringExtra("path"));

        ImageReader reader = reader(Files.readAllBytes(gif.toPath()));
        // getNumImages(true) scans the whole stream, so this counts every frame actually written.
        assertEquals(frameCount, reader.getNumImages(true));
        int size = Resource_Class.maxImageSize;
        // Maps sticker coordinates in the layer view to pixels of the square GIF frame; for
        // instance a 600 px wide layer with size 300 gives 0.5, so a sticker spanning x 100 to 300
        // is checked at 50 to 150.
        float scale = (float) size / layer.getWidth();
        for (int f = 0; f < frameCount; f++) {
            // GIF delays are stored in hundredths of a second, so the frame duration in ms is
            // divided by 10; 70 ms becomes 7, and integer division drops any remainder.
            assertEquals(Resource_Class.thumbnailSize / 10, Integer.parseInt(control(reader, f).getAttribute("delayTime")));
            BufferedImage im = reader.read(f);
            assertEquals(size, im.getWidth());
            assertEquals(size, im.getHeight());
            // Each frame's own red border lies over the photo, which shows through its middle...
            assertNear(0xE53935, im.getRGB(2, 2));
            assertNear(0x0000FF, im.getRGB(size / 2, size * 3 / 4));
            // ...with the text's white pixels inside the text sticker's box.
            int white = 0;
            // The scaled sticker box is truncated to whole pixels, and a pixel counts as white
            // only when all three channels exceed 200.
            for (int y = (int) (text.getY() * scale); y < (int) ((text.getY() + text.getHeight()) * scale); y++) {
                for (int x = (int) (text.getX() * scale); x < (int) ((text.getX() + text.getWidth()) * scale); x++) {
                    int p = im.getRGB(x, y);
                    if ((p >> 16 & 0xFF) > 200 && (p >> 8 & 0xFF) > 200 && (p & 0xFF) > 200) {
                        white++;
                    }
                }
            }
            // More than 20 white pixels in each frame means the text is drawn on every frame, not
            // just one.
            assertTrue("white text pixels in frame " + f + ": " + white, white > 20);
        }

        // After the ad timer has run out with no ad to show, the share screen opens once; with the
        // folder gone, the save says so and opens nothing.
        File saveFolder = Resource_Class.mainFolder;
        // With no interstitial and the timer done, save goes straight to the share screen;
        // timeCompleted and mainFolder are static and outlive this test, so they are put back in
        // finally even when an assertion fails.
        SplashScreenActivity.interstitial = null;
        SplashScreenActivity.timeCompleted = true;
        try {
            screen.findViewById(R.id.save).performClick();
            // Waits on the dialog rather than on a started activity, because the failing save
            // below starts none.
            waitWhileShowing(progress);
            assertEquals(PhotoShare.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            // A second empty read proves the one tap started exactly one share screen.
            assertNull(shadowOf(screen).getNextStartedActivity());
            // Points mainFolder at a child folder the test never creates, so writing the GIF
            // fails.
            Resource_Class.mainFolder = new File(saveFolder, "gone");
            screen.findViewById(R.id.save).performClick();
            waitWhileShowing(progress);
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertEquals("Could not save the animation", ShadowToast.getTextOfLatestToast());
        } finally {
            SplashScreenActivity.timeCompleted = false;
            Resource_Class.mainFolder = saveFolder;
        }
    }

    /**
     * Returns when the dialog is hidden or after 60 s, idling the main looper every 50 ms; it
     * asserts nothing, so callers check the outcome themselves.
     */
    private static void waitWhileShowing(Dialog dialog) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; dialog.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void manyColourFramesAreReducedTo256AndDitheringKeepsLocalAverages() throws Exception {
        int[] px = new int[256 * 256];
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 256; x++) {
                // Red is x, green is y and blue is x * y >> 8, e.g. x 128, y 64 gives blue 32;
                // since each (x, y) pair differs, the frame holds 65536 distinct colours, far more
                // than one 256-entry palette.
                px[y * 256 + x] = 0xFF000000 | x << 16 | y << 8 | (x * y >> 8);
            }
        }
        Bitmap frame = Bitmap.createBitmap(px, 256, 256, Bitmap.Config.ARGB_8888);
        double[] blockError = new double[2];
        for (int d = 0; d < 2; d++) {
            // Pass d = 0 writes without dithering and d = 1 with it, each as a one-frame GIF with
            // a 70 ms delay.
            ImageReader reader = reader(write(d == 1, 70, frame));
            IIOMetadataNode table = node(reader, 0, "LocalColorTable");
            assertEquals(256, Integer.parseInt(table.getAttribute("sizeOfLocalColorTable")));
            // 70 ms is stored as 7 hundredths of a second.
            assertEquals(7, Integer.parseInt(control(reader, 0).getAttribute("delayTime")));
            BufferedImage im = reader.read(0);
            long pixelError = 0, blockSum = 0;
            // Steps over 32 x 32 = 1024 blocks of 8 x 8 pixels.
            for (int by = 0; by < 256; by += 8) {
                for (int bx = 0; bx < 256; bx += 8) {
                    long[] diff = new long[3];
                    for (int y = by; y < by + 8; y++) {
                        for (int x = bx; x < bx + 8; x++) {
                            int p = im.getRGB(x, y), q = px[y * 256 + x];
                            for (int c = 0; c < 3; c++) {
                                int shift = 16 - 8 * c;
                                // The signed difference is summed per channel so errors of
                                // opposite sign cancel inside a block, while pixelError sums
                                // absolute differences.
                                diff[c] += (q >> shift & 0xFF) - (p >> shift & 0xFF);
                                pixelError += Math.abs((q >> shift & 0xFF) - (p >> shift & 0xFF));
                            }
                        }
                    }
                    for (long v : diff) {
                        // Dividing a block's summed signed error by its 64 pixels gives its mean
                        // bias per channel, truncated, e.g. a sum of 130 gives 2.
                        blockSum += Math.abs(v) / 64;
                    }
                }
            }
            // 65536 colours in 256: each channel of each pixel stays within a few levels.
            assertTrue(pixelError / (3.0 * px.length) < 8);
            // The mean block bias over the 3 * 1024 channel values of all blocks, kept for
            // comparing the two passes.
            blockError[d] = blockSum / (3.0 * 1024);
        }
        // Dithering spreads the error so that 8x8 blocks keep their average colour far better.
        assertTrue(blockError[1] * 4 < blockError[0]);
    }

    @Test
    public void lzwRoundTripsExactlyPastTheFullCodeTableAndForTinyPalettes() throws Exception {
        // A fixed seed makes the noise and palette the same on every run.
        Random rnd = new Random(7);
        int[] colours = new int[256];
        for (int i = 0; i < 256; i++) {
            colours[i] = 0xFF000000 | rnd.nextInt(0x1000000);
        }
        int[][] frames = {new int[300 * 200], new int[40 * 30], new int[9 * 7]};
        int[][] sizes = {{300, 200}, {40, 30}, {9, 7}};
        for (int i = 0; i < frames[0].length; i++) {
            // Each noise pixel picks one of 256 random colours, so the frame needs a full
            // 256-entry table.
            frames[0][i] = colours[rnd.nextInt(256)]; // noise: codes rarely cover more than 2 pixels
        }
        for (int i = 0; i < frames[1].length; i++) {
            // Every seventh pixel is red and the rest green, giving a two-colour frame.
            frames[1][i] = i % 7 == 0 ? Color.RED : Color.GREEN;
        }
        // A frame of a single colour, the smallest palette case.
        java.util.Arrays.fill(frames[2], 0xFF123456);
        Bitmap[] bitmaps = new Bitmap[3];
        for (int f = 0; f < 3; f++) {
            bitmaps[f] = Bitmap.createBitmap(frames[f], sizes[f][0], sizes[f][1], Bitmap.Config.ARGB_8888);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AnimatedGIFWriter writer = new AnimatedGIFWriter(true);
        writer.prepareForWrite(out, 320, 240);
        for (Bitmap b : bitmaps) {
            writer.writeFrame(out, b, 150);
        }
        writer.finishWrite(out);
        byte[] gif = out.toByteArray();
        // With at most 12 bits a code, this much data for the noise frame means far more than 4096
        // codes, so the table filled and was cleared several times.
        assertTrue(gif.length > 4 * 4096 * 12 / 8);
        assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
        // The logical screen width is stored little-endian in bytes 6 and 7, and 0x3B is the
        // trailer byte that ends a GIF.
        assertEquals(320, (gif[6] & 0xFF) | (gif[7] & 0xFF) << 8);
        assertEquals(0x3B, gif[gif.length - 1]);
        ImageReader reader = reader(gif);
        assertEquals(3, reader.getNumImages(true));
        IIOMetadataNode loop = node(reader, 0, "ApplicationExtension");
        assertEquals("NETSCAPE", loop.getAttribute("applicationID"));
        // Bytes 1 and 2 of the NETSCAPE block hold the loop count; their OR is zero only when both
        // are zero, which means loop forever.
        assertEquals(0, ((byte[]) loop.getUserObject())[1] | ((byte[]) loop.getUserObject())[2]);
        // A GIF colour table holds a power of two entries and at least 2, so the two-colour and
        // the one-colour frames both report 2.
        int[] tableSizes = {256, 2, 2};
        for (int f = 0; f < 3; f++) {
            assertEquals(tableSizes[f], Integer.parseInt(node(reader, f, "LocalColorTable").getAttribute("sizeOfLocalColorTable")));
            BufferedImage im = reader.read(f);
            for (int i = 0; i < frames[f].length; i++) {
                // Exact equality, alpha included, on every pixel shows any LZW or palette error
                // with its frame and pixel index.
                assertEquals("frame " + f + " pixel " + i, frames[f][i], im.getRGB(i % sizes[f][0], i / sizes[f][0]));
            }
        }

        // -1, -1: the logical screen takes the first frame's size.
        out.reset();
        writer = new AnimatedGIFWriter(false);
        // Negative sizes make the writer take the logical screen size from the first frame, here
        // 40 x 30.
        writer.prepareForWrite(out, -1, -1);
        writer.writeFrame(out, bitmaps[1], 100);
        writer.finishWrite(out);
        gif = out.toByteArray();
        assertEquals(40, (gif[6] & 0xFF) | (gif[7] & 0xFF) << 8);
        assertEquals(30, (gif[8] & 0xFF) | (gif[9] & 0xFF) << 8);
    }

    /**
     * Compares the low three bytes channel by channel with a tolerance of 8 levels and ignores
     * alpha; the failure message shows the actual colour in hex.
     */
    private static void assertNear(int rgb, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((rgb >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 8);
        }
    }

    /**
     * Finds the current frame by identity among the animation's frames and returns -1 if none
     * matches.
     */
    private static int indexOf(AnimationDrawable anim) {
        for (int i = 0; i < anim.getNumberOfFrames(); i++) {
            if (anim.getFrame(i) == anim.getCurrent()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes a one-frame GIF whose logical screen takes the frame's size.
     */
    private static byte[] write(boolean dither, int delayMs, Bitmap frame) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AnimatedGIFWriter writer = new AnimatedGIFWriter(dither);
        writer.prepareForWrite(out, -1, -1);
        writer.writeFrame(out, frame, delayMs);
        writer.finishWrite(out);
        return out.toByteArray();
    }

    private static ImageReader reader(byte[] gif) throws Exception {
        // Takes the first GIF reader ImageIO offers and points it at the bytes in memory.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(gif)));
        return reader;
    }

    private static IIOMetadataNode node(ImageReader reader, int frame, String name) throws Exception {
        IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(frame).getAsTree("javax_imageio_gif_image_1.0");
        // Reads the frame's metadata in the standard GIF image tree and returns the first element
        // with that name, or null when the frame has none.
        return (IIOMetadataNode) root.getElementsByTagName(name).item(0);
    }

    private static IIOMetadataNode control(ImageReader reader, int frame) throws Exception {
        // The graphic control extension is where each frame's delayTime is kept.
        return node(reader, frame, "GraphicControlExtension");
    }
}
