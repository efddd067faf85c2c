/*
 * Runs FrontActivity against ContentServer with storage and camera permissions granted. The first
 * test waits for the catalog file to appear under the app's files directory, then presses each
 * effect button and builds the SelectionActivity it starts to count the listed effects. The second
 * goes offline and checks that, with no catalog, the list is empty and a toast explains why. The
 * third checks that back opens ExitAddsActivity, whose no button closes only that screen.
 * remoteDataUrl is set and the server started before each test builds its activity, and the server
 * is stopped after it.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.creations.Creations;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.promotionsads.ExitAddsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class FrontActivityTest {
    private File catalog;

    @Before
    public void setUp() throws Exception {
        // Grants the storage and camera permissions so the screens run as if the user had allowed
        // them.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // remoteDataUrl is static, so it is pointed at ContentServer here before any activity
        // starts.
        Resource_Class.remoteDataUrl = ContentServer.BASE_URL + "Photoanimation.txt";
        catalog = new File(app.getFilesDir(), "Photo Lab Pro/PhotoLab.txt");
        ContentServer.start();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    @Test
    public void fetchesCatalogAndEachButtonListsItsKind() throws Exception {
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        // Polls up to 500 times at 20 ms, about 10 seconds, without idling the main looper, so the
        // test passes only if the file is written without main-looper work.
        for (int i = 0; i < 500 && !catalog.exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(catalog.exists());
        assertTrue(Resource_Class.mainFolder.isDirectory());

        int[] buttons = {R.id.front_gif, R.id.front_pip, R.id.front_lab, R.id.front_blending,
                R.id.front_blending_background, R.id.front_filter};
        // Each row, in button order, holds the effectType and stype extras the button sends, the
        // id of the first listed effect, and how many effects of that kind the catalog lists.
        String[][] kinds = {{"gif", "Gifs", "g1", "3"}, {"pip", "Pip", "p1", "2"}, {"labeffect", "Lab Effects", "l1", "2"},
                {"blending", "Blending", "b1", "2"}, {"blendingbackground", "Blending Background", "bb1", "2"},
                {"photofilter", "Photo Filters", "f1", "3"}};
        for (int i = 0; i < buttons.length; i++) {
            front.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(front).getNextStartedActivity();
            assertEquals(SelectionActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(kinds[i][0], next.getStringExtra("effectType"));
            assertEquals(kinds[i][1], next.getStringExtra("stype"));

            SelectionActivity list = Robolectric.buildActivity(SelectionActivity.class, next).setup().get();
            RecyclerView grid = list.findViewById(R.id.selection_recyclerview);
            assertEquals(Integer.parseInt(kinds[i][3]), grid.getAdapter().getItemCount());
            // effects is static, so after each SelectionActivity is built it holds that screen's
            // list.
            assertEquals(kinds[i][2], SelectionActivity.effects.get(0).getId());
            // Thumbnail URLs come from the catalog and point at ContentServer.
            assertTrue(SelectionActivity.effects.get(0).getThumbImage().startsWith(ContentServer.BASE_URL));
        }

        front.findViewById(R.id.front_creations).performClick();
        assertEquals(Creations.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineWithoutCatalogSaysSoAndListsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the catalog is not fetched.
        shadowOf(cm).setActiveNetworkInfo(null);
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        // 300 ms gives a fetch time to run, so a missing file shows none was made.
        Thread.sleep(300);
        assertFalse(catalog.exists());

        front.findViewById(R.id.front_gif).performClick();
        SelectionActivity list = Robolectric.buildActivity(SelectionActivity.class, shadowOf(front).getNextStartedActivity()).setup().get();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No effects yet"));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.selection_recyclerview)).getAdapter().getItemCount());
        // The list screen stays open when it has nothing to show.
        assertFalse(list.isFinishing());
    }

    @Test
    public void backOpensExitScreenWhoseNoReturnsToFront() {
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        // Back is sent as a down and up key pair, as a device sends it.
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling runs any work that back posts before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent exit = shadowOf(front).getNextStartedActivity();
        assertEquals(ExitAddsActivity.class.getName(), exit.getComponent().getClassName());
        assertFalse(front.isFinishing());

        ExitAddsActivity exitScreen = Robolectric.buildActivity(ExitAddsActivity.class, exit).setup().get();
        // No closes the exit screen and leaves FrontActivity running.
        exitScreen.findViewById(R.id.btnno).performClick();
        assertTrue(exitScreen.isFinishing());
        assertFalse(front.isFinishing());
    }
}
