/*
 * Checks the PhotoShare screen: it shows the saved image, lists share targets with preferred
 * packages first, sends the file as a content URI, goes home, and fills a promo grid from built-in
 * entries or from a promo file. setUp writes a small green JPEG and registers three activities
 * that accept ACTION_SEND for images, so the screen has targets to list. start builds the screen
 * on that file's path and idles the main looper. The static helper
 * assertSaveSharesOnceAndAFailedSaveOpensNothing serves editor tests: it sets shared statics for
 * the save and puts them back in finally.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.creations.CreationsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class PhotoShareTest {
    /**
     * The JPEG every started screen is pointed at through its "path" extra.
     */
    File saved;

    @Before
    public void setUp() throws Exception {
        saved = new File(CreationsTest.savedFolder(), "saved.jpg");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Share targets as the system would list them: a plain app first, preferred ones after it.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registering the plain app first means the preferred-first order checked later must come
        // from the screen itself, not from registration order.
        for (String pkg : new String[]{"com.example.notes", "com.twitter.android", "com.whatsapp"}) {
            ComponentName component = new ComponentName(pkg, pkg + ".Share");
            packages.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("image/*");
            packages.addIntentFilterForActivity(component, filter);
        }
    }

    @Test
    public void showsTheImageListsPreferredAppsFirstAndSendsTheContentUri() throws Exception {
        PhotoShare share = start();
        ImageView image = share.findViewById(R.id.saved_image);
        // Waits up to 100 times 50 ms for the image to be loaded and set.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());

        RecyclerView apps = share.findViewById(R.id.sharingapps);
        assertEquals(3, apps.getAdapter().getItemCount());
        // The two preferred packages come first, in this order, then the plain one.
        String[] expected = {"com.whatsapp", "com.twitter.android", "com.example.notes"};
        for (int i = 0; i < expected.length; i++) {
            // Each tap on a row's icon records one started send intent, read back right after.
            apps.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.icon).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(expected[i], sent.getComponent().getPackageName());
            assertEquals("image/*", sent.getType());
            assertTrue((sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            // The authority is the app's package name plus ".provider", and the last path segment
            // is the saved file's name.
            assertEquals(share.getPackageName() + ".provider", uri.getAuthority());
            assertEquals("saved.jpg", uri.getLastPathSegment());
            // What is sent matches the target's own filter (later Android versions hold explicit
            // intents to it).
            assertEquals(1, share.getPackageManager().queryIntentActivities(
                    new Intent(sent).setComponent(null).setPackage(expected[i]), 0).size());
        }

        share.findViewById(R.id.home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(FrontActivity.class.getName(), home.getComponent().getClassName());
        // Home clears the task above the front screen and finishes the share screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(share.isFinishing());
    }

    /** The promo grid: six built-in entries; the file's selection (in its order) only with a network. */
    @Test
    public void promoGridShowsBuiltInsOrTheEntriesThePromoFileSelects() throws Exception {
        RecyclerView promos = start().findViewById(R.id.ads_recyclerview);
        // With no promo file present, the grid holds six built-in entries.
        assertEquals(6, promos.getAdapter().getItemCount());
        assertEquals("Wedding Invitation Card Maker", promoText(promos, 0));

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                ".ExampleStudio/pramotionaladds.txt");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            // share_ads selects entries 3 and 1, and in that order; the exit_ads selection plays
            // no part on this screen.
            writer.write("{\"all_ads\":[" + ad(1, "First") + "," + ad(2, "Second") + "," + ad(3, "Third") + "],"
                    + "\"share_ads\":{\"app_numbers\":\"3,1\"},\"exit_ads\":{\"app_numbers\":\"2\"}}");
        }
        PhotoShare share = start();
        promos = share.findViewById(R.id.ads_recyclerview);
        assertEquals(2, promos.getAdapter().getItemCount());
        assertEquals("Third", promoText(promos, 0));
        assertEquals("First", promoText(promos, 1));
        promos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ad_image).performClick();
        // Tapping a promo image opens that entry's store link, here the one built for number 3.
        assertEquals(Uri.parse("market://details?id=app3"), shadowOf(share).getNextStartedActivity().getData());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the promo file is ignored and the six built-ins return.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        promos = start().findViewById(R.id.ads_recyclerview);
        assertEquals(6, promos.getAdapter().getItemCount());
    }

    /**
     * Taps save on an editor after the ad timer has run out with no ad to show: the share screen
     * opens once. Then, with the save folder gone: a message, and no share screen.
     */
    public static void assertSaveSharesOnceAndAFailedSaveOpensNothing(Activity editor, Runnable tapSave) {
        File folder = Resource_Class.mainFolder;
        SplashScreenActivity.interstitial = null;
        SplashScreenActivity.timeCompleted = true;
        // Clears earlier recorded starts so only those caused by the taps below are counted.
        shadowOf(editor).clearNextStartedActivities();
        try {
            tapSave.run();
            assertEquals(PhotoShare.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
            // A second empty read proves the tap started exactly one share screen.
            assertNull(shadowOf(editor).getNextStartedActivity());
            // Points mainFolder at a child folder never created, so the save fails.
            Resource_Class.mainFolder = new File(folder, "gone");
            tapSave.run();
            assertNull(shadowOf(editor).getNextStartedActivity());
            assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
        } finally {
            // Both statics are shared across tests, so they are restored whether or not an
            // assertion failed.
            SplashScreenActivity.timeCompleted = false;
            Resource_Class.mainFolder = folder;
        }
    }

    private PhotoShare start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoShare.class).putExtra("path", saved.getAbsolutePath());
        PhotoShare share = Robolectric.buildActivity(PhotoShare.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    private static String promoText(RecyclerView promos, int row) {
        // Reads the promo name shown in the given row; the row must already have a bound view
        // holder.
        return ((TextView) promos.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ad_text)).getText().toString();
    }

    private static String ad(int number, String name) {
        // Builds one promo entry as JSON with an empty icon link and a store link made from the
        // number.
        return "{\"app_number\":\"" + number + "\",\"app_name\":\"" + name + "\",\"app_icon_link\":\"\","
                + "\"app_play_store_link\":\"market://details?id=app" + number + "\"}";
    }
}
