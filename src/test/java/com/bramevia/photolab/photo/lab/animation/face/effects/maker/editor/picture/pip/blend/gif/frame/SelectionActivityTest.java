/*
 * Checks that tapping an entry in the effect grid downloads and unpacks its content once, then
 * opens PhotoPickerActivity with extras naming the effect. setUp copies a catalog into the app's
 * files folder and starts ContentServer; tearDown stops it. Taps go through tap, which lays out
 * the grid so rows exist and waits until an activity starts or a toast shows. The second test
 * stops the server before the first fetch and expects a toast, no leftover folder and the list
 * still open.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {
    /**
     * Root of fetched content, with one subfolder per stype.
     */
    private File downloads;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File catalog = new File(app.getFilesDir(), "Photo Lab Pro/PhotoLab.txt");
        catalog.getParentFile().mkdirs();
        // The list reads its entries from this catalog file under the app's folder.
        Files.copy(new File("stubs/content/Photoanimation.txt").toPath(), catalog.toPath());
        downloads = new File(app.getFilesDir(), "Photo Lab Pro/.Downloads");
        ContentServer.start();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    private SelectionActivity open(String effectType, String stype) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectionActivity.class);
        intent.putExtra("effectType", effectType);
        intent.putExtra("stype", stype);
        return Robolectric.buildActivity(SelectionActivity.class, intent).setup().get();
    }

    /** Taps an entry of the grid and waits for the fetch (if any) to end; returns what it started. */
    private Intent tap(SelectionActivity list, int position) throws InterruptedException {
        RecyclerView grid = list.findViewById(R.id.selection_recyclerview);
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Polls up to 250 times 20 ms, stopping as soon as a start is recorded or any toast has
        // been shown.
        for (int i = 0; i < 250 && shadowOf(list).peekNextStartedActivity() == null && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Consumes the recorded start; null when the tap started nothing.
        return shadowOf(list).getNextStartedActivity();
    }

    private static Bitmap decode(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static void assertExtras(Intent picker, String path, String stype, int pos, String effectType) {
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(path, picker.getStringExtra("path"));
        assertEquals(stype, picker.getStringExtra("stype"));
        // The default of -1 makes a missing pos extra fail the comparison.
        assertEquals(pos, picker.getIntExtra("pos", -1));
        assertEquals(effectType, picker.getStringExtra("effectType"));
    }

    @Test
    public void tapFetchesEffectOnceThenOpensPicker() throws Exception {
        SelectionActivity gifs = open("gif", "Gifs");
        assertExtras(tap(gifs, 1), "g2", "Gifs", 1, "gif");
        // Unpacked where PhotoGifEffectActivity reads frames: .Downloads/<stype>/<path>/
        String[] frames = new File(downloads, "Gifs/g2").list();
        Arrays.sort(frames);
        assertArrayEquals(new String[]{"frame1.png", "frame2.png", "frame3.png"}, frames);
        Bitmap frame = decode(new File(downloads, "Gifs/g2/frame1.png"));
        assertEquals(300, frame.getWidth());
        assertEquals(Color.TRANSPARENT, frame.getPixel(150, 200));
        // The static effects list keeps the catalog entries, with g2 at index 1.
        assertEquals("g2", SelectionActivity.effects.get(1).getId());

        SelectionActivity lab = open("labeffect", "Lab Effects");
        File png = new File(downloads, "Lab Effects/l1.png");
        // For lab effects the "path" extra is the downloaded PNG's absolute path, whereas gifs
        // pass only the folder name.
        assertExtras(tap(lab, 0), png.getAbsolutePath(), "Lab Effects", 0, "labeffect");
        Bitmap template = decode(png);
        assertEquals(Color.TRANSPARENT, template.getPixel(150, 150));
        assertEquals(255, Color.alpha(template.getPixel(5, 5)));

        // Already on disk: with the server gone, a second tap (list opened again) opens the picker at once.
        ContentServer.stop();
        // The list is opened again, so the picker can open only from files already on disk.
        assertExtras(tap(open("gif", "Gifs"), 1), "g2", "Gifs", 1, "gif");
        assertExtras(tap(open("labeffect", "Lab Effects"), 0), png.getAbsolutePath(), "Lab Effects", 0, "labeffect");
        // Photo filters fetch nothing; each entry names its filter by number.
        assertExtras(tap(open("photofilter", "Photo Filters"), 2), "", "Photo Filters", 2, "photofilter3");
        // None of the taps above showed a toast, so no fetch failed along the way.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void failedFetchLeavesNothingAndStaysOnList() throws Exception {
        ContentServer.stop();
        SelectionActivity gifs = open("gif", "Gifs");
        // A null return means the picker was never started.
        assertNull(tap(gifs, 0));
        assertEquals("Download failed. Check the internet connection.", ShadowToast.getTextOfLatestToast());
        // The failed fetch leaves no partly filled effect folder behind.
        assertFalse(new File(downloads, "Gifs/g1").exists());
        assertTrue(SelectionActivity.effects.size() == 3);
    }
}
