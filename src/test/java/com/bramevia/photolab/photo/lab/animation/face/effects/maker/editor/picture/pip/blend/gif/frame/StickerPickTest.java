/*
 * Tests the sticker picker, Sticker_Selection, both alone and as opened from PhotoEffectActivity.
 * The catalog file PhotoLab.txt under the app's files folder decides which tabs exist. A tapped
 * sticker is downloaded from ContentServer into a per-category folder once, then read from disk,
 * and its path goes back to the editor, which adds one sticker per result. It also checks how
 * ColorSeekBar maps a finger's x to a colour. Sticker_Selection.stickernames is static and changes
 * with each picker built, so asserts read it right after the build.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickers_activity.Sticker_Selection;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview.ResizableStickerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StickerPickTest {

    private Application app;
    private File catalog;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The picker reads its catalog from this fixed path; each test writes or deletes it before
        // building a picker.
        catalog = new File(app.getFilesDir(), "Photo Lab Pro/PhotoLab.txt");
        catalog.getParentFile().mkdirs();
    }

    @After
    public void tearDown() {
        // Stopping after each test keeps a server started by one test from serving the next, even
        // when an assert failed.
        ContentServer.stop();
    }

    @Test
    public void pickedStickerIsDownloadedOnceAndAddedToTheEditor() throws Exception {
        ContentServer.start();
        // The source path resolves against the working folder.
        Files.copy(new File("stubs/content/Photoanimation.txt").toPath(), catalog.toPath());
        PhotoEffectActivity editor = openEditor();

        // First pick: the sticker is fetched from the content stand-in while the HUD shows.
        ShadowActivity.IntentForResult request = tapAddSticker(editor);
        // The editor asks for a sticker with request code 400.
        assertEquals(400, request.requestCode);
        assertEquals(Sticker_Selection.class.getName(), request.intent.getComponent().getClassName());
        Activity picker = openPickerAndTapFirstSticker(request.intent);
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        assertFalse(picker.isFinishing());
        // The fetch finishes outside the looper's control, so the loop sleeps and idles the main
        // looper until the picker finishes or 15 seconds pass.
        long end = System.currentTimeMillis() + 15000;
        while (!picker.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(picker.isFinishing());
        assertFalse(hud.isShowing());

        // Worked path: if the first category is Zoo with first id z1, the file is Photo Lab
        // Pro/Stickers/Zoo Stickers/z1.png under the files folder.
        String category = Sticker_Selection.stickernames.get(0);
        String id = new JSONObject(new String(Files.readAllBytes(catalog.toPath()), StandardCharsets.UTF_8))
                .getJSONArray(category + " Stickers").getJSONObject(0).getString("id");
        File expected = new File(app.getFilesDir(), "Photo Lab Pro/Stickers/" + category + " Stickers/" + id + ".png");
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(expected.getAbsolutePath(), result.getStringExtra("path"));
        assertNotNull(BitmapFactory.decodeFile(expected.getAbsolutePath()));

        // The picker's result is fed back to the editor, which adds one ResizableStickerView.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(1, stickersIn(editor));

        // Second pick of the same sticker, with the server gone: it comes from disk at once.
        ContentServer.stop();
        ShadowActivity.IntentForResult again = tapAddSticker(editor);
        Activity picker2 = openPickerAndTapFirstSticker(again.intent);
        // Finishing right after the tap, with no server running, shows the file already on disk
        // was used.
        assertTrue(picker2.isFinishing());
        assertEquals(expected.getAbsolutePath(), shadowOf(picker2).getResultIntent().getStringExtra("path"));
        shadowOf(editor).receiveResult(again.intent, Activity.RESULT_OK, shadowOf(picker2).getResultIntent());
        assertEquals(2, stickersIn(editor));

        // A sticker not on disk yet, with the server gone: the download fails, the picker says so
        // and stays open, and no file is kept for it.
        Activity picker3 = Robolectric.buildActivity(Sticker_Selection.class, tapAddSticker(editor).intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) picker3.findViewById(R.id.recyclerview_stickers)).getChildAt(1).findViewById(R.id.imageview).performClick();
        hud = ShadowDialog.getLatestDialog();
        // Reuses end for a fresh 15 second wait, this time until the HUD is dismissed.
        for (end = System.currentTimeMillis() + 15000; hud.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Download failed. Check the internet connection.", ShadowToast.getTextOfLatestToast());
        assertFalse(picker3.isFinishing());
        // Only the first sticker's file remains in the category folder, so the failed download
        // leaves nothing behind.
        assertEquals(1, expected.getParentFile().list().length);
    }

    @Test
    public void tabsFollowTheCatalogsStickerKeysInFileOrder() throws Exception {
        // Of the four keys, only those ending in Stickers become tabs, named without that suffix
        // and kept in file order: Zoo Stickers, then Animals Stickers, give Zoo and Animals.
        Files.write(catalog.toPath(), ("{\"Gifs\": [], \"Zoo Stickers\": [{\"id\": \"z1\", \"url\": \"http://127.0.0.1:1/z1.png\"},"
                + " {\"id\": \"z2\", \"url\": \"http://127.0.0.1:1/z2.png\"}], \"Pip\": [],"
                + " \"Animals Stickers\": [{\"id\": \"a1\", \"url\": \"http://127.0.0.1:1/a1.png\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        Sticker_Selection picker = Robolectric.buildActivity(Sticker_Selection.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Zoo", "Animals"), Sticker_Selection.stickernames);
        ViewGroup tabs = picker.findViewById(R.id.sticker_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Zoo", "Animals"), titles);

        // Each tab's page shows its own category.
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.recyclerview_stickers)).getAdapter().getItemCount());
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.recyclerview_stickers)).getAdapter().getItemCount());

        // A catalog cut short: its one whole category gets a tab, and its page stays empty.
        Files.write(catalog.toPath(), "{\"Zoo Stickers\": [{\"id\": \"z1\", \"url\": \"http://127.0.0.1:1/z1.png\"}], \"Pip\": ["
                .getBytes(StandardCharsets.UTF_8));
        Sticker_Selection cut = Robolectric.buildActivity(Sticker_Selection.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Zoo"), Sticker_Selection.stickernames);
        assertNull(((RecyclerView) cut.findViewById(R.id.recyclerview_stickers)).getAdapter());

        // No catalog on disk: no tabs and no page.
        catalog.delete();
        // The asserts hold straight after setup, with no looper idle.
        Sticker_Selection empty = Robolectric.buildActivity(Sticker_Selection.class).setup().get();
        assertTrue(Sticker_Selection.stickernames.isEmpty());
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.sticker_tabs)).getChildCount());
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.sticker_container)).getChildCount());
    }

    @Test
    public void colorBarPicksTheColourUnderTheFingerAndClampsAtItsEnds() {
        // A bar 300 px wide and 60 px high, measured and laid out by hand because it sits in no
        // window.
        ColorSeekBar bar = new ColorSeekBar(app);
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 300, 60);
        final List<int[]> picks = new ArrayList<>();
        bar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                picks.add(new int[]{colorBarPosition, alphaBarPosition, color});
            }
        });
        // x runs from -40, left of the bar, through 150, its middle, to 900, far right; the ends
        // clamp to positions 0 and 100, black and white, and the middle gives 50.
        touch(bar, MotionEvent.ACTION_DOWN, -40);
        touch(bar, MotionEvent.ACTION_MOVE, 150);
        touch(bar, MotionEvent.ACTION_MOVE, 900);
        touch(bar, MotionEvent.ACTION_UP, 900);
        // Four events give three picks: the up at 900, where the last move already was, adds none.
        assertEquals(3, picks.size());
        // The alpha position stays 0 in every pick.
        assertTrue(Arrays.equals(new int[]{0, 0, Color.BLACK}, picks.get(0)));
        // The middle of the bar lies halfway between its blue and cyan stops.
        assertTrue(Arrays.equals(new int[]{50, 0, Color.rgb(0, 128, 255)}, picks.get(1)));
        assertTrue(Arrays.equals(new int[]{100, 0, Color.WHITE}, picks.get(2)));
    }

    /**
     * The blue photo is both Crop_Activity.cropped_bitmap and the file passed as path; the idle
     * lets the editor run the work it posted.
     */
    private PhotoEffectActivity openEditor() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Crop_Activity.cropped_bitmap = photo;
        Intent intent = new Intent(app, PhotoEffectActivity.class).putExtra("path", file.getAbsolutePath());
        PhotoEffectActivity editor = Robolectric.buildActivity(PhotoEffectActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * Returns the for-result request the shadow recorded for the tap; the picker is not launched
     * by it.
     */
    private ShadowActivity.IntentForResult tapAddSticker(Activity editor) {
        editor.findViewById(R.id.add_stickers).performClick();
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    /**
     * Idling after setup lets the grid lay out its cells, so child 0 exists to tap.
     */
    private Activity openPickerAndTapFirstSticker(Intent intent) {
        Activity picker = Robolectric.buildActivity(Sticker_Selection.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = picker.findViewById(R.id.recyclerview_stickers);
        grid.getChildAt(0).findViewById(R.id.imageview).performClick();
        return picker;
    }

    /**
     * Counts only sticker views, so texts on the same layer are left out.
     */
    private static int stickersIn(Activity editor) {
        ViewGroup layer = editor.findViewById(R.id.txt_stkr_rel);
        int n = 0;
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChildAt(i) instanceof ResizableStickerView) {
                n++;
            }
        }
        return n;
    }

    /**
     * y is fixed at 30, the vertical middle of the 60 px bar.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 30, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
