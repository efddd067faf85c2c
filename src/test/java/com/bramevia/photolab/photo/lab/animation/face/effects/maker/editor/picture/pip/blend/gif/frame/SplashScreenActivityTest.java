/*
 * Checks two start-up behaviours under Robolectric. First, the splash screen ignores back while it
 * runs, then ends with its bar and label at 100 and opens FrontActivity. Second, HomeWatcher turns
 * close-system-dialogs broadcasts into home and recents calls on its listener. The bar and label
 * are looked up before AppStart.runSplash, so the asserts after it read the state those same views
 * end in.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void progressRunsToHundredThenFrontScreenOpens() throws Exception {
        SplashScreenActivity splash = AppStart.launchSplash();
        ProgressBar bar = splash.findViewById(R.id.progressbar);
        TextView status = splash.findViewById(R.id.progress_status);

        // Back is pressed before the run starts; the assert expects it to be ignored rather than
        // finish the splash.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        AppStart.runSplash(splash);

        assertTrue(splash.isFinishing());
        assertEquals(100, bar.getProgress());
        assertEquals("100 %", status.getText().toString());
        // The shadow records started intents instead of launching them, so the next screen is
        // checked by its component name.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FrontActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeWatcherTellsHomeFromRecents() {
        final List<String> calls = new ArrayList<>();
        HomeWatcher watcher = new HomeWatcher(RuntimeEnvironment.getApplication());
        watcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                calls.add("home");
            }

            @Override
            public void onRecentAppPressed() {
                calls.add("recents");
            }
        });
        // Broadcasts are sent only after startWatch, so the watcher is listening when they arrive.
        watcher.startWatch();
        // Three reasons are sent; the third, globalactions, is expected to call neither method, so
        // the list holds exactly two calls in send order.
        for (String reason : new String[]{"homekey", "recentapps", "globalactions"}) {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        }
        // Broadcast delivery is queued on the main looper, so it is drained before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("home", "recents"), calls);
    }
}
