package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubs.ContentServer;

/**
 * Starts the app as its launcher would, in Robolectric (the app's host here): the content-server
 * stand-in serves the catalog, the splash runs to its end, the screen it opens starts and fetches
 * the catalog, and a PNG of that screen is written to target/app-start.png.
 * Run: mvn -q test -Dtest=AppStart (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Launches SplashScreenActivity from the launcher intent. */
    static SplashScreenActivity launchSplash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
    }

    /** Lets the splash's delay pass and its progress thread run until the splash finishes. */
    static void runSplash(SplashScreenActivity splash) throws InterruptedException {
        // Moves the paused main looper's clock 800 ms on, so delayed posts due by then run without
        // waiting in real time.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        long deadline = System.currentTimeMillis() + 30000;
        // The splash's progress thread runs on real time, so sleep and drain the main looper every
        // 20 ms until the splash finishes. After 30 s the loop returns anyway, and the next step
        // finds no started activity.
        while (!splash.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        ContentServer.start();
        try {
            // This must be set before the splash launches, so the catalog is fetched from
            // ContentServer and not from the default URL.
            Resource_Class.remoteDataUrl = ContentServer.BASE_URL + "Photoanimation.txt";
            SplashScreenActivity splash = launchSplash();
            runSplash(splash);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Which screen the splash opens is known only from its intent, so the class is loaded
            // by name and built with that same intent.
            Activity screen = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            File catalog = new File(screen.getFilesDir(), "Photo Lab Pro" + File.separator + "PhotoLab.txt");
            // The catalog is written off the main thread. Wait up to 10 s for the file, then go on
            // either way; the printed line tells which happened.
            long deadline = System.currentTimeMillis() + 10000;
            while (!catalog.exists() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            // Runs work the fetch posted back to the main thread, so it shows in the drawing.
            shadowOf(Looper.getMainLooper()).idle();
            View root = screen.getWindow().getDecorView();
            // The decor view was laid out by setup(); createBitmap throws if it has zero width or
            // height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target", "app-start.png").getAbsoluteFile();
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("App started: " + screen.getClass().getSimpleName()
                    + (catalog.exists() ? ", catalog fetched" : ", no catalog") + "; screen written to " + png);
        } finally {
            // Stopped in finally, so a failing run does not leave the server up for later tests.
            ContentServer.stop();
        }
    }
}
