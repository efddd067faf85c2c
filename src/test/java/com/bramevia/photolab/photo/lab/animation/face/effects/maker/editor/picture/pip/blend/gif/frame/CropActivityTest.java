/*
 * Drives the photo picker, the crop screen and the effect screens in Robolectric against
 * FakeMedia, a provider registered under MediaStore's authority whose rows come from the static
 * FakeMedia.paths. Tests write gradient photos into a temporary folder and open a picker. Tapping
 * a tile gives the Crop_Activity intent it starts for request code 200, or the camera intent for
 * 300. The test builds the crop screen from that intent, drags its frame in photo coordinates and
 * reads the result from the static Crop_Activity.cropped_bitmap. Passing the crop's result back to
 * the picker with receiveResult then shows which screen, if any, the picker opens. cropped_bitmap
 * and SelectionActivity.effects are reset in setUp, timeCompleted in tearDown, and FakeMedia.paths
 * is set before each screen is built.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** MediaStore's images table: one row per path in {@link #paths}, columns as asked. */
    public static class FakeMedia extends ContentProvider {
        /**
         * A null array makes query throw SecurityException, as when photo access is refused; a
         * null entry yields a row whose path is null.
         */
        static String[] paths = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (paths == null)
                throw new SecurityException("no access to the photos");
            // MatrixCursor.addRow needs as many values as the projection has columns. The screens'
            // projection must therefore ask for five, matched by position to: an id counting from
            // 1, the path, the string Camera, a number falling by one per row from 1000, and the
            // type image/png.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < paths.length; i++)
                c.addRow(new Object[]{i + 1, paths[i], "Camera", 1000L - i, "image/png"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Path of the 8 x 8 PNG written in setUp; it is passed as the path extra and is the URL of the
     * one effect model.
     */
    String effectPng;

    @After
    public void tearDown() {
        // timeCompleted is static and one test sets it true, so it is put back for the tests after
        // it.
        SplashScreenActivity.timeCompleted = false;
    }

    @Before
    public void setUp() throws Exception {
        // Routes the screens' MediaStore queries to FakeMedia.
        Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
        // Cleared so that a cancelled crop shows as a bitmap that is still null.
        Crop_Activity.cropped_bitmap = null;
        effectPng = write(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "effect.png");
        MyModel m = new MyModel();
        m.setId("1");
        m.setUrl(effectPng);
        // effects is a static list shared with SelectionActivity; clearing it first leaves exactly
        // one model, id 1, at position 0.
        SelectionActivity.effects.clear();
        SelectionActivity.effects.add(m);
    }

    /** A photo whose red grows with x and green with y, so a pixel tells where it came from. */
    static Bitmap gradient(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                b.setPixel(x, y, Color.rgb(x * 255 / (w - 1), y * 255 / (h - 1), 128));
        return b;
    }

    String write(Bitmap b, String name) throws Exception {
        return write(b, new File(tmp.getRoot(), name));
    }

    static String write(Bitmap b, File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The format follows the file name: PNG for .png, and JPEG at quality 100 for anything
            // else, so a .jpg photo still loses a little detail.
            b.compress(f.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** Opens the picker over the given media rows and waits for its grid. */
    PhotoPickerActivity openPicker(String effectType, String... media) throws Exception {
        // Set before the activity is built so its media query sees these rows.
        FakeMedia.paths = media;
        Intent i = new Intent(Intent.ACTION_MAIN).putExtra("path", effectPng).putExtra("stype", "Lab Effects")
                .putExtra("pos", 0).putExtra("effectType", effectType);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, i).setup().get();
        waitForGrid(picker);
        return picker;
    }

    /** Waits for the screen's gallery grid to get its adapter, and returns the grid. */
    static RecyclerView waitForGrid(Activity screen) throws Exception {
        RecyclerView grid = screen.findViewById(R.id.gallery_recyclerview);
        // Makes up to 500 tries of 10 ms, about 5 seconds, and idles the main looper each time so
        // work posted from another thread can set the adapter; the grid is returned even if it
        // never gets one.
        for (int n = 0; n < 500 && grid.getAdapter() == null; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further 100 ms of looper time lets posted layout and binding work run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return grid;
    }

    /** Taps grid tile n (0 = camera) and returns the activity it starts for a result. */
    static ShadowActivity.IntentForResult tapTile(PhotoPickerActivity picker, int n) {
        RecyclerView grid = picker.findViewById(R.id.gallery_recyclerview);
        // findViewHolderForAdapterPosition returns null for a tile that isn't laid out, so n must
        // be a tile on screen.
        grid.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.imageView1).performClick();
        return nextForResult(picker);
    }

    /** The activity last started for a result; also taken off the list of started activities. */
    static ShadowActivity.IntentForResult nextForResult(Activity a) {
        // Robolectric records a start for result in both lists; popping the plain list too means
        // later getNextStartedActivity checks see only starts after this one.
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    static Crop_Activity openCrop(Intent i) {
        Crop_Activity crop = Robolectric.buildActivity(Crop_Activity.class, i).setup().get();
        // Idling 100 ms runs the crop screen's posted work before the test reads its view.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return crop;
    }

    /** One finger drag in the crop view, from and to points given in photo pixels. */
    static void drag(CropView v, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // Photo pixels map to view coordinates as offset + x * scale: with scale 0.5 and offsetX
        // 40, x = 800 lands at 440.
        float ax = v.offsetX + fromX * v.scale, ay = v.offsetY + fromY * v.scale;
        float bx = v.offsetX + toX * v.scale, by = v.offsetY + toY * v.scale;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ax, ay, 0));
        // Sends four moves 16 ms apart, each a further quarter of the way, then the up 80 ms after
        // the down.
        for (int s = 1; s <= 4; s++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 16, MotionEvent.ACTION_MOVE,
                    ax + (bx - ax) * s / 4, ay + (by - ay) * s / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, bx, by, 0));
    }

    /** The result holds photo region (l, t, r, b) of a w x h gradient, sampled on a grid. */
    static void assertRegion(Bitmap out, int w, int h, int l, int t, int r, int b, int tol) {
        for (int gy = 0; gy <= 4; gy++)
            for (int gx = 0; gx <= 4; gx++) {
                // A 5 x 5 grid of output pixels that includes both edges: for a width of 678, ox
                // is 0, 169, 338, 507 and 677.
                int ox = gx * (out.getWidth() - 1) / 4, oy = gy * (out.getHeight() - 1) / 4;
                // Maps the centre of output pixel ox back into the region: with l = 100, r = 900
                // and an output width of 800, ox = 0 gives sx = 100 + 0.5 * 800 / 800 = 100.5.
                float sx = l + (ox + 0.5f) * (r - l) / out.getWidth(), sy = t + (oy + 0.5f) * (b - t) / out.getHeight();
                int p = out.getPixel(ox, oy);
                // The expected value is what gradient gave at that source point, so red gives the
                // x and green the y that the crop took the pixel from.
                assertEquals("red at " + ox + "," + oy, sx * 255 / (w - 1), Color.red(p), tol);
                assertEquals("green at " + ox + "," + oy, sy * 255 / (h - 1), Color.green(p), tol);
            }
    }

    @Test
    public void galleryPhotoIsCroppedByTouchAndReachesTheEffectScreen() throws Exception {
        String a = write(gradient(1600, 1200), "a.png");
        String b = write(gradient(300, 300), "b.png");
        // Four media rows: a .gif path, a null path, then a.png and b.png.
        PhotoPickerActivity picker = openPicker("labeffect", tmp.getRoot() + "/anim.gif", null, a, b);

        // The ".gif" row and the row without a path are left out: the first photo tile (after the
        // camera) is a.png.
        ShadowActivity.IntentForResult start = tapTile(picker, 1);
        assertEquals(200, start.requestCode);
        assertEquals(Crop_Activity.class.getName(), start.intent.getComponent().getClassName());
        assertEquals(a, start.intent.getStringExtra("imageuri"));

        Crop_Activity crop = openCrop(start.intent);
        CropView view = crop.findViewById(R.id.crop_view);
        // A zero width would mean the view was never laid out, and the drags below would have
        // nothing to hit.
        assertTrue(view.getWidth() > 0);
        // The frame starts as the largest centred square: x 200..1400, y 0..1200.
        assertEquals(new Rect(200, 0, 1400, 1200), view.getCropRect());
        // Move it far left (it stops at the photo's edge), then pull two corners in.
        drag(view, 800, 600, 300, 700);
        // The drag shifts the frame by -500, +100: the left edge 200 - 500 is held at 0, and a
        // 1200-tall frame in a 1200-tall photo cannot move down, so only x changes.
        assertEquals(new Rect(0, 0, 1200, 1200), view.getCropRect());
        // Pulls the bottom-right corner from (1200, 1200) to (900, 1000), then the top-left from
        // (0, 0) to (100, 150), leaving about 100, 150, 900, 1000.
        drag(view, 1200, 1200, 900, 1000);
        drag(view, 0, 0, 100, 150);
        Rect r = view.getCropRect();
        // Each edge may be 1 pixel off, since touch points pass through the float scale.
        assertEquals(100, r.left, 1);
        assertEquals(150, r.top, 1);
        assertEquals(900, r.right, 1);
        assertEquals(1000, r.bottom, 1);

        crop.findViewById(R.id.crop_done).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap out = Crop_Activity.cropped_bitmap;
        // 800 x 850 is scaled so its longer side is maxImageSize (720).
        assertEquals(720, out.getHeight());
        assertEquals(800f * 720 / 850, out.getWidth(), 1);
        // A tolerance of 2 covers rounding from scaling 800 x 850 down.
        assertRegion(out, 1600, 1200, r.left, r.top, r.right, r.bottom, 2);

        // The ad timer has run out and there is no ad to show: the effect screen opens once.
        SplashScreenActivity.interstitial = null;
        SplashScreenActivity.timeCompleted = true;
        shadowOf(picker).receiveResult(start.intent, Activity.RESULT_OK, null);
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals(PhotoEffectActivity.class.getName(), next.getComponent().getClassName());
        // The effect screen gets the effect image's path as path, not the photo's.
        assertEquals(effectPng, next.getStringExtra("path"));
        PhotoEffectActivity effect = Robolectric.buildActivity(PhotoEffectActivity.class, next).setup().get();
        ImageView photo = effect.findViewById(R.id.gifImagegal);
        // assertSame: the effect screen shows the very bitmap object the crop left in
        // cropped_bitmap.
        assertSame(out, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void cameraPhotoGoesThroughTheSameCrop() throws Exception {
        // As on a device, Pictures lies inside external storage, which the FileProvider's
        // external-path root covers; its root cache is dropped, since it outlives a test's folders.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        PhotoPickerActivity picker = openPicker("blending", write(gradient(50, 50), "c.png"));
        ShadowActivity.IntentForResult capture = tapTile(picker, 0);
        // 300 is the camera's request code, distinct from the crop's 200.
        assertEquals(300, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // The camera writes Pictures/.temp.jpg: an upright 400 x 600 photo stored sideways (600 x 400)
        // with EXIF orientation 6 (turn 90 degrees clockwise to show).
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Matrix sideways = new Matrix();
        sideways.postRotate(-90);
        Bitmap upright = gradient(400, 600);
        // The .jpg name selects JPEG, the format that carries the EXIF tag written next.
        String temp = write(Bitmap.createBitmap(upright, 0, 0, 400, 600, sideways, false), new File(pictures, ".temp.jpg"));
        ExifInterface exif = new ExifInterface(temp);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The camera result makes the picker start the crop on the temporary file, again with
        // request code 200.
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult start = nextForResult(picker);
        assertEquals(200, start.requestCode);
        assertEquals(temp, start.intent.getStringExtra("imageuri"));

        // The crop shows it upright, so its frame is the centred square of a 400 x 600 photo;
        // a small photo keeps its size.
        Crop_Activity crop = openCrop(start.intent);
        // Centred square of a 400 x 600 photo: side 400, top (600 - 400) / 2 = 100, bottom 500.
        assertEquals(new Rect(0, 100, 400, 500), ((CropView) crop.findViewById(R.id.crop_view)).getCropRect());
        crop.findViewById(R.id.crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap out = Crop_Activity.cropped_bitmap;
        // 400 is under the 720 limit, so the crop is left at its size.
        assertEquals(400, out.getWidth());
        assertEquals(400, out.getHeight());
        // A tolerance of 4 allows for JPEG loss on top of rounding.
        assertRegion(out, 400, 600, 0, 100, 400, 500, 4);

        shadowOf(picker).receiveResult(start.intent, Activity.RESULT_OK, null);
        // The blending effect type sends the photo to PhotoBlendingForeground.
        assertEquals(PhotoBlendingForeground.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void undecodablePhotoAndBackOpenNothing() throws Exception {
        File bad = tmp.newFile("broken.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // Bytes that no image decoder accepts.
            out.write("not a picture".getBytes());
        }
        String good = write(gradient(40, 30), "good.png");
        PhotoPickerActivity picker = openPicker("labeffect", bad.getAbsolutePath(), good);

        // Tile 1 is broken.jpg, the first row; tile 2 is good.png.
        ShadowActivity.IntentForResult start = tapTile(picker, 1);
        assertEquals(bad.getAbsolutePath(), start.intent.getStringExtra("imageuri"));
        Crop_Activity crop = openCrop(start.intent);
        assertEquals("Could not open this photo", ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        // Handing the cancel back to the picker must start nothing.
        shadowOf(picker).receiveResult(start.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(picker).getNextStartedActivity());

        // Back from a good photo also answers RESULT_CANCELED and leaves no crop behind.
        start = tapTile(picker, 2);
        crop = openCrop(start.intent);
        crop.onBackPressed();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        // cropped_bitmap stays null as set in setUp, so back leaves nothing for a later screen.
        assertNull(Crop_Activity.cropped_bitmap);
        shadowOf(picker).receiveResult(start.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void galleriesSkipARowWithoutAPathAndShowNoPhotosWhenTheQueryFails() throws Exception {
        String a = write(gradient(40, 30), "a.png");
        // The row without a path is dropped, leaving one tile, so this screen adds no camera tile.
        assertEquals(1, pickImageGrid(null, a).getAdapter().getItemCount());
        // The cast passes a null array, not an array holding null, so the query throws and the
        // grid is empty.
        assertEquals(0, pickImageGrid((String[]) null).getAdapter().getItemCount());
        // The picker keeps its camera tile.
        assertEquals(1, waitForGrid(openPicker("labeffect", (String[]) null)).getAdapter().getItemCount());
    }

    /**
     * Takes the same extras as openPicker, but opens PickImageActivity and returns its grid.
     */
    RecyclerView pickImageGrid(String... media) throws Exception {
        FakeMedia.paths = media;
        Intent i = new Intent(Intent.ACTION_MAIN).putExtra("path", effectPng).putExtra("stype", "Lab Effects")
                .putExtra("pos", 0).putExtra("effectType", "labeffect");
        return waitForGrid(Robolectric.buildActivity(PickImageActivity.class, i).setup().get());
    }
}
