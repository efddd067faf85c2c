/*
 * Drives the text and sticker layer of PhotoEffectActivity under Robolectric, end to end. Texts
 * are added through the add-text dialog, and stickers arrive as a picked-file result. Both are
 * then moved, scaled, rotated and deleted by touch events sent through the window. setUp puts a
 * blue 200 by 200 photo in Crop_Activity.cropped_bitmap and points Resource_Class.mainFolder at a
 * private folder, so each test starts on an empty layer and its saves can be read back. After each
 * UI step, settle runs the main looper so the layout sizes that later asserts use are current.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview.AutofitTextRel;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview.ResizableStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The text and sticker layer, driven through the lab-effect editor. */
@RunWith(RobolectricTestRunner.class)
public class StickerLayerTest {

    private Application app;
    private PhotoEffectActivity editor;
    /**
     * Holds texts and stickers as children in the order they were added; the tests index into it.
     */
    private ViewGroup layer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Save writes into this folder, and the share intent's path is checked against it.
        Resource_Class.mainFolder = new File(app.getFilesDir(), "saved");
        Resource_Class.mainFolder.mkdirs();
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Static, so it carries over between tests; each setUp replaces it with a fresh blue
        // photo.
        Crop_Activity.cropped_bitmap = photo;
        // The effect is a fully transparent PNG, so the photo shows through it.
        File effect = png("effect.png", Color.TRANSPARENT);
        // No network here: the screen skips its banner.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, PhotoEffectActivity.class).putExtra("path", effect.getAbsolutePath());
        // setup takes the activity through create, start and resume, so its views exist before
        // they are looked up.
        editor = Robolectric.buildActivity(PhotoEffectActivity.class, intent).setup().get();
        settle();
        layer = editor.findViewById(R.id.txt_stkr_rel);
    }

    @Test
    public void textIsAddedSelectedAndOnlyTheSelectedTextTakesFontAndColour() {
        addText("Hello");
        assertEquals(1, layer.getChildCount());
        AutofitTextRel hello = (AutofitTextRel) layer.getChildAt(0);
        // The new text is selected: its border shows, the text options replace the menu, and the
        // fonts list is the open tab rather than colours.
        assertTrue(hello.getBorderVisibility());
        assertEquals("Hello", textOf(hello).getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.text_options).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fonts_recycler).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.colors_recycler).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.menu).getVisibility());

        // Blank text is refused and adds nothing.
        addText("  \n ");
        assertEquals("Please enter text here.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, layer.getChildCount());

        // A second text becomes the selected one.
        addText("World");
        AutofitTextRel world = (AutofitTextRel) layer.getChildAt(1);
        assertFalse(hello.getBorderVisibility());
        assertTrue(world.getBorderVisibility());
        Typeface helloFont = textOf(hello).getTypeface();
        Typeface worldFont = textOf(world).getTypeface();

        RecyclerView fonts = editor.findViewById(R.id.fonts_recycler);
        // Only the selected text, World, is expected to take the font at adapter position 4; Hello
        // keeps the very same Typeface object.
        fonts.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.effect_text).performClick();
        assertSame(helloFont, textOf(hello).getTypeface());
        assertNotSame(worldFont, textOf(world).getTypeface());

        editor.findViewById(R.id.color).performClick();
        settle();
        View bar = editor.findViewById(R.id.preview_textcolor);
        // A press at the bar's left end picks its first colour, which the assert expects to be
        // black; Hello keeps the white it was created with.
        touch(bar, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, 0, bar.getHeight() / 2f);
        assertEquals(Color.BLACK, textOf(world).getCurrentTextColor());
        assertEquals(Color.WHITE, textOf(hello).getCurrentTextColor());
    }

    @Test
    public void deleteHandleRemovesAStickerAndSaveWritesWhatTheLayerShows() throws Exception {
        addSticker(Color.GREEN);
        ResizableStickerView green = (ResizableStickerView) layer.getChildAt(0);
        // A tap on the delete handle, the frame's top left corner.
        tapLayer(green.getX() + 5, green.getY() + 5);
        assertEquals(0, layer.getChildCount());

        addSticker(Color.RED);
        ResizableStickerView red = (ResizableStickerView) layer.getChildAt(0);
        // Drag it by its middle 80 px left and 80 px down, clear of the text added next.
        float x = red.getX() + red.getWidth() / 2f, y = red.getY() + red.getHeight() / 2f;
        touchLayer(MotionEvent.ACTION_DOWN, x, y);
        touchLayer(MotionEvent.ACTION_MOVE, x - 80, y + 80);
        touchLayer(MotionEvent.ACTION_UP, x - 80, y + 80);
        // Within half a pixel the centre moved by exactly the drag, so the sticker follows the
        // finger one to one.
        assertEquals(x - 80, red.getX() + red.getWidth() / 2f, 0.5f);
        assertEquals(y + 80, red.getY() + red.getHeight() / 2f, 0.5f);
        addText("Hello");
        AutofitTextRel text = (AutofitTextRel) layer.getChildAt(1);

        // Save opens PhotoShare with the written file's path in the path extra.
        editor.findViewById(R.id.save).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoShare.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("path"));
        assertEquals(Resource_Class.mainFolder, saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap image = BitmapFactory.decodeFile(saved.getAbsolutePath());
        View imageLayout = editor.findViewById(R.id.image_layout);
        // The checks below read layer coordinates as image pixels, which holds only while the
        // layer and the saved image share origin and scale.
        assertEquals(imageLayout.getWidth(), image.getWidth());
        assertEquals(imageLayout.getHeight(), image.getHeight());

        // Under the dragged sticker's centre the picture is red; 3 px in from the bottom right
        // corner, the photo's blue shows through the transparent effect.
        assertNear(Color.RED, image.getPixel((int) (x - 80), (int) (y + 80)));
        assertNear(Color.BLUE, image.getPixel(image.getWidth() - 3, image.getHeight() - 3));
        // The border is hidden: where the delete handle was, the photo shows.
        assertNear(Color.BLUE, image.getPixel((int) red.getX() + 5, (int) red.getY() + 5));
        // Counts near-white pixels, every channel above 220, inside the text's box; more than 100
        // shows the white text itself was drawn into the file.
        int white = 0;
        for (int px = (int) text.getX(); px < text.getX() + text.getWidth(); px++) {
            for (int py = (int) text.getY(); py < text.getY() + text.getHeight(); py++) {
                int c = image.getPixel(px, py);
                if (Color.red(c) > 220 && Color.green(c) > 220 && Color.blue(c) > 220) {
                    white++;
                }
            }
        }
        assertTrue("white text pixels: " + white, white > 100);
        // The shared check from PhotoShareTest is given this editor and a way to press save again.
        PhotoShareTest.assertSaveSharesOnceAndAFailedSaveOpensNothing(editor, () -> editor.findViewById(R.id.save).performClick());
    }

    @Test
    public void handlesScaleAndRotateAboutTheCentreAndTextFillsItsBox() throws Exception {
        addSticker(Color.RED);
        ResizableStickerView sticker = (ResizableStickerView) layer.getChildAt(0);
        // The sticker is treated as square, so one size serves both axes and both centre
        // coordinates.
        int size = sticker.getWidth();
        float cx = sticker.getX() + size / 2f, cy = sticker.getY() + size / 2f;
        // Scale handle (bottom right) dragged to twice its distance from the centre.
        float hx = sticker.getX() + size - 5, hy = sticker.getY() + size - 5;
        touchLayer(MotionEvent.ACTION_DOWN, hx, hy);
        // Worked case: size 100 at (50, 50) gives centre (100, 100) and handle (145, 145). The
        // move goes to (190, 190), twice the 45 px offset, so the width is expected to reach about
        // 200.
        touchLayer(MotionEvent.ACTION_MOVE, cx + 2 * (hx - cx), cy + 2 * (hy - cy));
        touchLayer(MotionEvent.ACTION_UP, cx + 2 * (hx - cx), cy + 2 * (hy - cy));
        settle();
        // The tolerances, 2 px for size and 1 px for the centre, absorb rounding; the centre x
        // staying put shows the scale is about the centre.
        assertEquals(2 * size, sticker.getWidth(), 2);
        assertEquals(sticker.getWidth(), sticker.getHeight());
        assertEquals(cx, sticker.getX() + sticker.getWidth() / 2f, 1);

        // Rotate handle (top right) turned a quarter round the centre, clockwise.
        size = sticker.getWidth();
        // cx and cy are reused from before the scale, since the scale kept the centre in place.
        float rx = sticker.getX() + size - 5, ry = sticker.getY() + 5;
        touchLayer(MotionEvent.ACTION_DOWN, rx, ry);
        // The offset (dx, dy) becomes (-dy, dx); with y pointing down that is a clockwise quarter
        // turn, so (95, -95) at top right becomes (95, 95) at bottom right.
        touchLayer(MotionEvent.ACTION_MOVE, cx - (ry - cy), cy + (rx - cx));
        touchLayer(MotionEvent.ACTION_UP, cx - (ry - cy), cy + (rx - cx));
        // Rotation is read in degrees, within half a degree of a quarter turn.
        assertEquals(90, sticker.getRotation(), 0.5f);

        // The text takes the largest size at which it fits its box; a long word is not split
        // to fit a larger size on two lines.
        addText("Congratulations");
        TextView text = textOf((AutofitTextRel) layer.getChildAt(1));
        int w = text.getWidth(), h = text.getHeight();
        // A copy, so changing its size below leaves the shown text's own paint alone.
        TextPaint paint = new TextPaint(text.getPaint());
        assertTrue(fits(paint, "Congratulations", w, h));
        // One unit larger no longer fits, so the chosen size is within one unit of the largest
        // that fits.
        paint.setTextSize(paint.getTextSize() + 1);
        assertFalse(fits(paint, "Congratulations", w, h));
        // At the chosen size the word stays on one line.
        assertEquals(1, layout(text.getPaint(), "Congratulations", w).getLineCount());
        // At 1.4 times the size the word wraps, broken mid-word, and still fits in height; passing
        // over that larger size shows the fitter does not split a word.
        paint.setTextSize(text.getTextSize() * 1.4f);
        assertTrue(layout(paint, "Congratulations", w).getHeight() <= h);
    }

    /**
     * True only if the text measures no wider than w on one line and its wrapped layout is no
     * taller than h.
     */
    private static boolean fits(TextPaint paint, String text, int w, int h) {
        return paint.measureText(text) <= w && layout(paint, text, w).getHeight() <= h;
    }

    /**
     * Wraps at the given width with line spacing multiplier 1, no extra spacing and font padding
     * included.
     */
    private static StaticLayout layout(TextPaint paint, String text, int width) {
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
    }

    /**
     * The 300 ms idle lets delayed work from the dialog run before settle lets a frame pass;
     * callers take the new text to be the layer's last child.
     */
    private void addText(String text) {
        editor.findViewById(R.id.add_texts).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText(text);
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        settle();
    }

    /**
     * Answers the editor's pick request with RESULT_OK and a 100 px square PNG of the given
     * colour, as a picker would.
     */
    private void addSticker(int color) throws Exception {
        editor.findViewById(R.id.add_stickers).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        Intent result = new Intent().putExtra("path", png("sticker.png", color).getAbsolutePath());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        settle();
    }

    /**
     * Writes into the cache folder; a repeated name overwrites the earlier file of that name.
     */
    private File png(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The TextView is the first child of an AutofitTextRel.
     */
    private static TextView textOf(AutofitTextRel rel) {
        return (TextView) rel.getChildAt(0);
    }

    /**
     * Each channel must lie within 29 of the expected one, which tolerates JPEG loss; the failure
     * message is the actual colour in hex.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 30
                && Math.abs(Color.green(expected) - Color.green(actual)) < 30
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 30);
    }

    /** Runs what is due, then lets a frame pass so new sizes are laid out. */
    private static void settle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /**
     * A press and a release at one point with no move between them, then settle.
     */
    private void tapLayer(float x, float y) {
        touchLayer(MotionEvent.ACTION_DOWN, x, y);
        touchLayer(MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /** A touch at x, y of the sticker layer, given to the window as the screen would. */
    private void touchLayer(int action, float x, float y) {
        int[] at = new int[2];
        layer.getLocationInWindow(at);
        // Layer coordinates are shifted by the layer's place in the window and sent to the decor
        // view, so the view tree routes the touch to whichever child is hit.
        touch(editor.getWindow().getDecorView(), action, at[0] + x, at[1] + y);
    }

    private static void touch(View view, int action, float x, float y) {
        // One pointer, down time and event time both now, no meta keys; the event is recycled once
        // dispatched.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
