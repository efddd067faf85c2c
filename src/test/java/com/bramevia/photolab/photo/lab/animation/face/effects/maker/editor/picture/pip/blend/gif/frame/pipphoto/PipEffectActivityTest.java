/*
 * Drives the PIP editing screen under Robolectric. One test walks the whole path from the Pip
 * effect list, through the photo picker and a crop result, into PipEffectActivity; it then drags,
 * double-taps and saves, and checks the pixels of the saved JPEG. The other tests check the easing
 * curve, the double-tap zoom steps and scroll clamping of ImageViewTouch, and the handover from
 * pinch to scroll. The event helpers share the clock in time, which step advances by 50 ms and the
 * first test resets before its double tap. startPip writes the frame file and sets the static
 * cropped bitmap before the activity is built.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.pipphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.Crop_Activity;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.PhotoPickerActivity;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.PhotoShare;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.PhotoShareTest;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.R;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.Resource_Class;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.SelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PipEffectActivityTest {
    /**
     * Used as both the down time and the event time of every event built here.
     */
    private long time = SystemClock.uptimeMillis();

    /** A 100 x 100 white frame with a transparent window at 10..90, saved as a catalog Pip effect. */
    private static File writeFrame(Context context) throws Exception {
        // The file name p1.png matches catalog id p1, and the first test asserts that the PIP
        // intent's path ends in Pip/p1.png.
        File folder = new File(context.getFilesDir(), "Photo Lab Pro/.Downloads/Pip");
        // The result is ignored: mkdirs also returns false when the folder already exists, as on a
        // second call within one test.
        folder.mkdirs();
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        Paint clear = new Paint();
        // CLEAR writes transparent pixels rather than blending, which punches the window; a colour
        // paint would leave the frame opaque.
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The window covers 10..90 on both axes, leaving a white border one tenth of the width;
        // scaled to the area, the save check reads it at (5, 5) and (side - 5, side / 2).
        new Canvas(frame).drawRect(10, 10, 90, 90, clear);
        File file = new File(folder, "p1.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG keeps the alpha channel, so the window stays transparent; PNG is lossless and
        // ignores the quality value.
        frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static Bitmap solid(int color) {
        // 200 x 200, twice the frame's size; the scroll checks use this 200 as the photo's
        // unscaled side.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    private MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(time, time, action, x, y, 0);
    }

    private MotionEvent event2(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        // Pointer ids are 0 and 1; the arguments after the coords give no meta or button state, x
        // and y precision 1, and device, edge flags, source and flags all 0.
        return MotionEvent.obtain(time, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

        private void touch(View view, MotionEvent... events) {
        for (MotionEvent e : events) {
            // dispatchTouchEvent runs the view's full touch path, including any touch listener
            // and, for a layout, its children.
            view.dispatchTouchEvent(e);
        }
    }

    /** Sends one event 50 ms after the last one. */
    private void step(View view, int action, float x, float y) {
        // With 50 ms gaps, a down, up, down, up sequence spans 150 ms, inside the platform's
        // double-tap timeout.
        time += 50;
        touch(view, event(action, x, y));
    }

    private static float[] values(ImageView view) {
        float[] v = new float[9];
        // getValues fills the 3x3 matrix row by row; the tests read it with indexes such as
        // Matrix.MTRANS_X and MSCALE_X.
        view.getImageMatrix().getValues(v);
        return v;
    }

    private PipEffectActivity startPip(Bitmap photo) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Set before the activity is built; the intent carries only the frame path and the effect
        // names and position.
        Crop_Activity.cropped_bitmap = photo;
        Intent intent = new Intent(context, PipEffectActivity.class);
        intent.putExtra("path", writeFrame(context).getAbsolutePath());
        intent.putExtra("stype", "Pip");
        intent.putExtra("pos", 0);
        intent.putExtra("effectType", "pip");
        // setup() runs create through resume and makes the activity visible, so views are laid out
        // before the tests read their sizes.
        return Robolectric.buildActivity(PipEffectActivity.class, intent).setup().get();
    }

    @Test
    public void pipFromItsListMovesZoomsAndSavesPhotoUnderFrame() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        writeFrame(context);
        File catalog = new File(context.getFilesDir(), "Photo Lab Pro/PhotoLab.txt");
        FileOutputStream out = new FileOutputStream(catalog);
        out.write(("{\"Pip\":[{\"id\":\"p1\",\"thumb_image\":\"\",\"thumb_effect\":\"\","
                + "\"url\":\"http://127.0.0.1:1/p1.png\"}]}").getBytes());
        out.close();
        // The save check compares the saved file's parent folder with this one.
        Resource_Class.mainFolder.mkdirs();

        // The PIP list: the one effect is on disk already, so a tap opens the picker.
        Intent listIntent = new Intent(context, SelectionActivity.class).putExtra("stype", "Pip").putExtra("effectType", "pip");
        Activity list = Robolectric.buildActivity(SelectionActivity.class, listIntent).setup().get();
        RecyclerView effects = list.findViewById(R.id.selection_recyclerview);
        // Position 0 is the catalog's only entry; its holder exists because setup has already laid
        // out the list.
        effects.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pickerIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pickerIntent.getComponent().getClassName());

        // The picker sends a gallery photo to the crop screen (request 200, as its tiles do); the
        // finished crop (red on the left half, blue on the right) opens the PIP screen.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickerIntent).setup().get();
        Intent cropIntent = new Intent(picker, Crop_Activity.class).putExtra("imageuri", "photo.jpg");
        // Started from the picker so that the picker's shadow records request 200, which
        // receiveResult then answers.
        picker.startActivityForResult(cropIntent, 200);
        Bitmap photo = solid(Color.RED);
        new Canvas(photo).drawRect(100, 0, 200, 200, paint(Color.BLUE));
        // Set between starting the crop screen and delivering its result, the same order in which
        // a finished crop would leave it.
        Crop_Activity.cropped_bitmap = photo;
        // Delivers RESULT_OK for request 200 with no data intent.
        shadowOf(picker).receiveResult(cropIntent, Activity.RESULT_OK, null);
        Intent pipIntent = shadowOf(picker).getNextStartedActivity();
        assertEquals(PipEffectActivity.class.getName(), pipIntent.getComponent().getClassName());
        assertTrue(pipIntent.getStringExtra("path").endsWith("Pip/p1.png"));

        PipEffectActivity pip = Robolectric.buildActivity(PipEffectActivity.class, pipIntent).setup().get();
        RelativeLayout area = pip.findViewById(R.id.pip_layout);
        ImageViewTouch photoView = pip.findViewById(R.id.pip_photo);
        assertNotNull(((ImageView) pip.findViewById(R.id.pip_frame)).getDrawable());
        // The width as laid out; the next line requires the area to be square.
        int side = area.getWidth();
        assertEquals(side, area.getHeight());
        // The matrix before any gesture; the drag and zoom results are checked against it.
        float[] start = values(photoView);

        // A drag (touches land on the area; the frame above lets them through) moves the photo.
        touch(area, event(MotionEvent.ACTION_DOWN, 100, 100));
        // Two moves of (20, 10) each add up to the (40, 20) shift checked below; the UP at the
        // same point adds nothing.
        step(area, MotionEvent.ACTION_MOVE, 120, 110);
        step(area, MotionEvent.ACTION_MOVE, 140, 120);
        step(area, MotionEvent.ACTION_UP, 140, 120);
        float[] moved = values(photoView);
        assertEquals(start[Matrix.MTRANS_X] + 40, moved[Matrix.MTRANS_X], 0.5f);
        assertEquals(start[Matrix.MTRANS_Y] + 20, moved[Matrix.MTRANS_Y], 0.5f);
        // Runs whatever the drag posted to the main looper within one second, before the double
        // tap begins.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        // A double tap zooms it, once the eased animation has run.
        time = SystemClock.uptimeMillis();
        touch(area, event(MotionEvent.ACTION_DOWN, side / 2f, side / 2f));
        step(area, MotionEvent.ACTION_UP, side / 2f, side / 2f);
        step(area, MotionEvent.ACTION_DOWN, side / 2f, side / 2f);
        step(area, MotionEvent.ACTION_UP, side / 2f, side / 2f);
        // Just after the second tap the scale is still 1, because the zoom runs on the looper.
        assertEquals(1f, photoView.getScale(), 0.01f);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        float halfway = photoView.getScale();
        assertTrue(halfway > 1.5f && halfway < 2f);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(2f, photoView.getScale(), 0.001f);
        // Scale 2 is relative to the fitted starting matrix, so the raw matrix scale is twice its
        // first value.
        assertEquals(2f * start[Matrix.MSCALE_X], values(photoView)[Matrix.MSCALE_X], 0.001f);

        // Save writes the area, frame over photo, as a JPEG and opens PhotoShare with its path.
        shadowOf(pip).clickMenuItem(R.id.pip_save);
        Intent share = shadowOf(pip).getNextStartedActivity();
        assertEquals(PhotoShare.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("path"));
        assertEquals(Resource_Class.mainFolder.getAbsolutePath(), saved.getParent());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size and MIME type from the header without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The image is as wide as the area, not the frame's 100 or the photo's 200.
        assertEquals(side, image.getWidth());
        assertNear(Color.WHITE, image.getPixel(5, 5));
        assertNear(Color.WHITE, image.getPixel(side - 5, side / 2));
        // The red/blue border, moved 40 px right by the drag and doubled about the centre by the zoom,
        // is at side / 2 + 80.
        assertNear(Color.RED, image.getPixel(side / 2 + 40, side / 2));
        // side / 2 + 100 lies 20 px right of the border, in the blue half.
        assertNear(Color.BLUE, image.getPixel(side / 2 + 100, side / 2));
        // Hands the shared PhotoShareTest check the activity and a way to press save again.
        PhotoShareTest.assertSaveSharesOnceAndAFailedSaveOpensNothing(pip, () -> shadowOf(pip).clickMenuItem(R.id.pip_save));
    }

    private static Paint paint(int color) {
        Paint p = new Paint();
        p.setColor(color);
        return p;
    }

    private static void assertNear(int expected, int actual) {
        // Each channel may differ by at most 39, which absorbs JPEG error; the failure message
        // shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void easingIsACubicEaseOut() {
        IEasing easing = new Easing();
        // The arguments are (t, begin, change, duration): t = 0 gives begin, 10, and t = duration
        // gives begin + change, 40. A cubic ease-out at t / duration = 0.5 gives 1 - 0.5^3 = 0.875
        // of the change.
        assertEquals(10.0, easing.ease(0, 10, 30, 200), 1e-9);
        assertEquals(40.0, easing.ease(200, 10, 30, 200), 1e-9);
        // Half way in time, seven eighths of the way in value.
        assertEquals(10.0 + 30 * 0.875, easing.ease(100, 10, 30, 200), 1e-9);
    }

    @Test
    public void doubleTapZoomsInThenBackAndScrollKeepsImageOverView() throws Exception {
        PipEffectActivity pip = startPip(solid(Color.GREEN));
        ImageViewTouch view = pip.findViewById(R.id.pip_photo);
        float max = view.getMaxZoom();
        assertEquals(4f, max, 0f);
        // The steps go 1 to 2, then 2 to the maximum 4, then from the maximum back to MIN_ZOOM;
        // after those calls mDoubleTapDirection reads 1.
        assertEquals(2f, view.onDoubleTapPost(1f, max), 0f);
        assertEquals(max, view.onDoubleTapPost(2f, max), 0f);
        assertEquals(view.MIN_ZOOM, view.onDoubleTapPost(max, max), 0f);
        assertEquals(1, view.mDoubleTapDirection);

        // A far scroll stops with the image centre on the view's edge.
        view.scrollBy(5000f, -5000f);
        float[] v = values(view);
        // The image side in view pixels is the photo's 200 times the matrix scale, so the centre
        // sits at trans + size / 2.
        float size = 200 * v[Matrix.MSCALE_X];
        assertEquals(view.getWidth(), v[Matrix.MTRANS_X] + size / 2, 0.5f);
        assertEquals(0, v[Matrix.MTRANS_Y] + size / 2, 0.5f);

        // The animated scroll ends where the plain one would.
        view.scrollBy(-160f, 160f);
        // Translation y must be 0 here as well, since the animated scroll of +10 below has to end
        // at 10.
        assertEquals(0, values(view)[Matrix.MTRANS_X], 0.5f);
        // The third argument is the duration in milliseconds; idling 400 ms lets the 300 ms
        // animation finish.
        view.scrollBy(-30f, 10f, 300.0);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        float[] w = values(view);
        assertEquals(-30, w[Matrix.MTRANS_X], 0.5f);
        assertEquals(10, w[Matrix.MTRANS_Y], 0.5f);
    }

    @Test
    public void pinchZoomsAndItsEndSwallowsOneScroll() throws Exception {
        PipEffectActivity pip = startPip(solid(Color.GREEN));
        ImageViewTouch view = pip.findViewById(R.id.pip_photo);
        // The first finger lands at (60, 160); the second goes down 20 ms later at (260, 160), 200
        // px away.
        touch(view, event(MotionEvent.ACTION_DOWN, 60, 160));
        time += 20;
        // POINTER_DOWN for pointer index 1, which is carried in the action bits above
        // ACTION_POINTER_INDEX_SHIFT.
        touch(view, event2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 160, 260, 160));
        for (int i = 1; i <= 6; i++) {
            time += 20;
            // Each move spreads the fingers 10 px per side; after six the span is 200 + 120 = 320,
            // a ratio of 1.6, which is why the scale passes 1.3.
            touch(view, event2(MotionEvent.ACTION_MOVE, 60 - 10 * i, 160, 260 + 10 * i, 160));
        }
        assertTrue(view.getScale() > 1.3f);
        // mCurrentScaleFactor follows the scale actually applied.
        assertEquals(view.getScale(), view.mCurrentScaleFactor, 0.001f);
        // No scroll is pending to be skipped while the pinch is still under way.
        assertFalse(ImageViewTouch.skipsNextScroll(view));

        // Lifting one finger ends the pinch: the other finger's next move is swallowed, later ones scroll.
        time += 20;
        // Pointer 1 lifts at x = 320; pointer 0 stays at x = 0, where the next moves start from.
        touch(view, event2(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 160, 320, 160));
        assertTrue(ImageViewTouch.skipsNextScroll(view));
        float x = values(view)[Matrix.MTRANS_X];
        // This first move, from 0 to 40, is swallowed: the flag clears and the translation stays
        // put.
        step(view, MotionEvent.ACTION_MOVE, 40, 160);
        assertFalse(ImageViewTouch.skipsNextScroll(view));
        assertEquals(x, values(view)[Matrix.MTRANS_X], 0.01f);
        step(view, MotionEvent.ACTION_MOVE, 60, 160);
        // The next move, 40 to 60, scrolls the image by the full 20 px.
        assertEquals(x + 20, values(view)[Matrix.MTRANS_X], 0.5f);
    }
}
