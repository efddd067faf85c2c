/*
 * Tests the Creations gallery of saved pictures and the ImageViewer it opens. setUp fills
 * Resource_Class.mainFolder with two JPEGs and a two-frame GIF whose modification times give a
 * known order, and clears the static native-ad list. tearDown clears that list again and resets
 * SplashScreenActivity.timeCompleted, both static, so nothing carries into later tests. The tests
 * cover newest-first listing, opening a picture, selection by long press through the action mode,
 * delete after a confirm dialog, sharing as content URIs, the empty state and the ad row that
 * shifts grid rows. savedFolder is public, and shows and waitForDrawable are package-visible, so
 * other tests can reuse them.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.creations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.R;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.Resource_Class;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.SplashScreenActivity;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    /**
     * Rebuilt by setUp for each test: by modification time a.jpg is oldest, anim.gif in the middle
     * and b.jpg newest.
     */
    File folder, oldJpg, gif, newJpg;

    @Before
    public void setUp() throws Exception {
        folder = savedFolder();
        SplashScreenActivity.mNativeAds.clear();
        oldJpg = jpeg("a.jpg", 1_600_000_000_000L);
        gif = new File(folder, "anim.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(twoFrameGif());
        }
        // The times are 100 seconds apart, so newest first gives b.jpg, anim.gif, a.jpg.
        gif.setLastModified(1_600_000_100_000L);
        newJpg = jpeg("b.jpg", 1_600_000_200_000L);
    }

    @After
    public void tearDown() {
        SplashScreenActivity.mNativeAds.clear();
        SplashScreenActivity.timeCompleted = false;
    }

    @Test
    public void listsNewestFirstAndTapOpensThatFileAnimatingAGif() throws Exception {
        Creations creations = start();
        // imagePaths is static and reflects the folder once the activity has started.
        assertEquals(Arrays.asList(newJpg.getPath(), gif.getPath(), oldJpg.getPath()), Creations.imagePaths);
        assertEquals(3, recycler(creations).getAdapter().getItemCount());
        // The picture fills its square cell; the cell's padding is what frames a selected one.
        View image = cell(creations, 1), square = (View) image.getParent();
        assertTrue(square.getWidth() > 0);
        // The image spans the square minus the padding on each side.
        assertEquals(square.getWidth() - square.getPaddingLeft() - square.getPaddingRight(), image.getWidth());
        assertEquals(square.getHeight() - square.getPaddingTop() - square.getPaddingBottom(), image.getHeight());

        // The ad timer has run out and there is no ad to show: one viewer opens.
        SplashScreenActivity.interstitial = null;
        SplashScreenActivity.timeCompleted = true;
        // Row 1 is anim.gif; with no selection active, a tap opens the viewer.
        cell(creations, 1).performClick();
        Intent intent = shadowOf(creations).getNextStartedActivity();
        // No second intent follows, so the tap starts exactly one activity.
        assertNull(shadowOf(creations).getNextStartedActivity());
        assertEquals(ImageViewer.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));

        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
        assertEquals("anim.gif", viewer.getSupportActionBar().getTitle().toString());
        // Glide loads the picture asynchronously, so the test waits for a drawable to appear.
        Drawable shown = waitForDrawable((ImageView) viewer.findViewById(R.id.imageview));
        assertTrue(shown instanceof GifDrawable);
        assertEquals(2, ((GifDrawable) shown).getFrameCount());

        // The up button finishes the viewer.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void longPressSelectsTapAddsAndDeleteRemovesBothAfterYes() throws Exception {
        Creations creations = start();
        // A long press starts selection with b.jpg; later taps add to it instead of opening the
        // viewer.
        assertTrue(cell(creations, 0).performLongClick());
        assertTrue(shows(creations, "1 item selected"));
        cell(creations, 2).performClick();
        assertTrue(shows(creations, "2 items selected"));
        assertNull(shadowOf(creations).getNextStartedActivity());

        // Delete only asks first; the files are checked to still exist before any answer.
        actionMode(creations).getMenu().performIdentifierAction(R.id.delete1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String question = ((TextView) dialog.findViewById(R.id.dialouge_text)).getText().toString();
        // The question names the count, 2, and uses the plural.
        assertTrue(question, question.contains("2") && question.contains("images?"));
        assertTrue(newJpg.exists() && oldJpg.exists());

        dialog.findViewById(R.id.positive_button).performClick();
        assertFalse(newJpg.exists());
        assertFalse(oldJpg.exists());
        assertTrue(gif.exists());
        // After deleting, the activity finishes and starts itself again so the list is read anew.
        assertTrue(creations.isFinishing());
        Intent again = shadowOf(creations).getNextStartedActivity();
        assertEquals(Creations.class.getName(), again.getComponent().getClassName());
        Creations reread = Robolectric.buildActivity(Creations.class, again).setup().get();
        assertEquals(Arrays.asList(gif.getPath()), Creations.imagePaths);
        assertEquals(1, recycler(reread).getAdapter().getItemCount());
    }

    @Test
    public void noKeepsTheFilesAndTappingTheOnlySelectedItemEndsSelection() throws Exception {
        Creations creations = start();
        cell(creations, 1).performLongClick();
        actionMode(creations).getMenu().performIdentifierAction(R.id.delete1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With one picture selected the question is singular.
        assertTrue(((TextView) dialog.findViewById(R.id.dialouge_text)).getText().toString().contains("this image?"));
        dialog.findViewById(R.id.negative_button).performClick();
        assertTrue(gif.exists());

        // Tapping the only selected picture empties the selection, which ends the action mode and
        // hides its title.
        cell(creations, 1).performClick();
        assertNull(actionMode(creations));
        assertFalse(shows(creations, "1 item selected"));
    }

    @Test
    public void shareSendsTheSelectedFilesAsProviderContentUris() throws Exception {
        Creations creations = start();
        cell(creations, 0).performLongClick();
        // Selects b.jpg and anim.gif, rows 0 and 1.
        cell(creations, 1).performClick();
        actionMode(creations).getMenu().performIdentifierAction(R.id.share1, 0);

        Intent chooser = shadowOf(creations).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        List<String> names = new ArrayList<>();
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            // Each URI comes from the app's FileProvider, whose authority is the package name plus
            // .provider, so receivers get content URIs rather than file paths.
            assertEquals(creations.getPackageName() + ".provider", uri.getAuthority());
            names.add(uri.getLastPathSegment());
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("b.jpg", "anim.gif")));
        // Sharing also ends selection mode.
        assertNull(actionMode(creations));
    }

    @Test
    public void emptyFolderShowsTheEmptyState() {
        // Empties the folder that setUp filled, before the activity lists it.
        for (File f : folder.listFiles()) {
            f.delete();
        }
        Creations creations = start();
        assertTrue(Creations.imagePaths.isEmpty());
        assertEquals(View.VISIBLE, creations.findViewById(R.id.no_images).getVisibility());
        assertEquals(View.VISIBLE, creations.findViewById(R.id.textempty).getVisibility());
        // No adapter is set at all when there is nothing to list.
        assertNull(recycler(creations).getAdapter());
    }

    /** With a loaded native ad the grid gets an ad row first; taps and the selection use the image's index. */
    @Test
    public void withNativeAdsTheAdRowShiftsRowsButNotImageIndexes() throws Exception {
        // With an ad in the static list the grid uses CreationsAdapterOnline.
        SplashScreenActivity.mNativeAds.add(new FakeNativeAd());
        Creations creations = start();
        RecyclerView recycler = recycler(creations);
        assertTrue(recycler.getAdapter() instanceof CreationsAdapterOnline);
        // Four rows: the ad row at 0, then the three pictures at rows 1 to 3.
        assertEquals(4, recycler.getAdapter().getItemCount());
        GridLayoutManager grid = (GridLayoutManager) recycler.getLayoutManager();
        // The ad row takes span 2 and a picture row span 1.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals("Fake ad", ((TextView) creations.findViewById(R.id.ad_headline)).getText().toString());

        // Row 2 maps to image index 1, anim.gif: the row minus one for the ad row.
        cell(creations, 2).performClick();
        assertEquals(1, shadowOf(creations).getNextStartedActivity().getIntExtra("position", -1));

        // Row 3 is index 2, a.jpg, so that is the only file the delete must remove.
        cell(creations, 3).performLongClick();
        assertTrue(shows(creations, "1 item selected"));
        actionMode(creations).getMenu().performIdentifierAction(R.id.delete1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertFalse(oldJpg.exists());
        assertTrue(newJpg.exists() && gif.exists());
    }

    /**
     * Sets up storage as on a device (public folders under the external storage root that the
     * provider's external-path covers; Robolectric keeps them apart and FileProvider caches the
     * roots of an earlier test's folders) and returns Resource_Class.mainFolder, created.
     */
    public static File savedFolder() throws Exception {
        // Makes the public directories resolve under the external storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps roots in a private static map, sCache, which is read here by
        // reflection and cleared so roots are built anew for this test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // mainFolder is static; setting it here points the gallery at this folder.
        Resource_Class.mainFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photo Lab Pro");
        Resource_Class.mainFolder.mkdirs();
        return Resource_Class.mainFolder;
    }

    private Creations start() {
        // setup takes the activity to resumed; the idle then runs the work it posted.
        Creations creations = Robolectric.buildActivity(Creations.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return creations;
    }

    private static RecyclerView recycler(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    /** The image view of the grid row at adapter position row, scrolled into view. */
    private static View cell(Activity a, int row) {
        RecyclerView recycler = recycler(a);
        // Scrolling then idling lays out the row, since findViewHolderForAdapterPosition gives
        // null for a row that is not laid out.
        recycler.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        return recycler.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.imageView1);
    }

    private static ActionMode actionMode(Creations creations) throws Exception {
        // Reads the private actionMode field by reflection; the tests expect null once selection
        // has ended.
        Field field = Creations.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(creations);
    }

    static boolean shows(Activity a, String text) {
        // Idles first so that text set by posted work is in place before the search.
        shadowOf(Looper.getMainLooper()).idle();
        return find(a.getWindow().getDecorView(), text);
    }

    private static boolean find(View v, String text) {
        // Depth-first search of the view tree for a shown TextView whose text equals the given
        // string exactly.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (find(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static Drawable waitForDrawable(ImageView view) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds, idling the main looper each round;
        // returns null if nothing arrived.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getDrawable();
    }

    private File jpeg(String name, long time) throws Exception {
        File file = new File(folder, name);
        // A 16 px red JPEG; for the listing, only its modification time matters.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        return file;
    }

    /** A 1x1 GIF of two frames (red, then blue), 100 ms each, looping. */
    static byte[] twoFrameGif() {
        int[] b = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0x80, 0, 0,
                255, 0, 0, 0, 0, 255,
                0x21, 0xFF, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0,
                0x21, 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 0x01, 0,
                0x21, 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 0x01, 0,
                0x3B};
        // Each int is narrowed to its low eight bits, so table values from 128 to 255 become the
        // matching negative bytes.
        byte[] bytes = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            bytes[i] = (byte) b[i];
        }
        return bytes;
    }
}
