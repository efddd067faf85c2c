/*
 * Each test puts a 200 x 200 photo, white on its left half and black on its right, into
 * Crop_Activity.cropped_bitmap, opens one blend screen over a template PNG under stubs/content,
 * and presses save. saveAndCompare draws the screen's window and checks that the JPEG handed to
 * PhotoShare has the image layout's size. It also checks that the JPEG matches the drawn layout at
 * 42 grid points, then returns one colour from the black half. Each test compares that colour with
 * the template pixel at (225, 150): darkened for the foreground blend, unchanged for the
 * background blend.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Both blend screens over the content stand-in's templates: the saved JPEG is what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class BlendingTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // mainFolder is static, so each test points it at a fresh folder under the app's files
        // directory before any screen saves into it.
        Resource_Class.mainFolder = new File(app.getFilesDir(), "saved");
        Resource_Class.mainFolder.mkdirs();
        // The photo: a white left half and a black right half.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 100; x++)
                photo.setPixel(x, y, Color.WHITE);
        // The blend screens read the photo from this static field, so it must be set before the
        // activity is built.
        Crop_Activity.cropped_bitmap = photo;
        // A null active network makes the device look offline to the screens.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void blendingSavesThePhotoLaidOverTheTemplateAsShown() {
        String template = "stubs/content/blending/b1.png";
        // Under the black half, the template shows through the photo's alpha 150 (of 255), darkened.
        int back = BitmapFactory.decodeFile(template).getPixel(225, 150);
        // A black photo pixel at alpha 150 leaves 255 - 150 = 105 parts in 255 of the template, so
        // a channel of 200 becomes 200 * 105 / 255 = 82.
        int darkened = Color.rgb(Color.red(back) * 105 / 255, Color.green(back) * 105 / 255, Color.blue(back) * 105 / 255);
        assertNear(darkened, saveAndCompare(PhotoBlendingForeground.class, template));
    }

    @Test
    public void backgroundBlendingSavesTheBrightPartsOverTheTemplateAsShown() {
        String template = "stubs/content/blendingbg/bb1.png";
        // The black half is cut away, so the template shows there unchanged.
        int back = BitmapFactory.decodeFile(template).getPixel(225, 150);
        assertNear(back, saveAndCompare(PhotoBlendingBackground.class, template));
    }

    /**
     * Opens the screen over the template, saves, and checks the JPEG against the screen at points
     * of the left and right halves; returns the saved colour at (3/4, 1/2), in the black half.
     */
    private static int saveAndCompare(Class<? extends Activity> screen, String template) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("path", new File(template).getAbsolutePath()).putExtra("stype", "Blending");
        Activity editor = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs posted main-looper work so the layout has its size before it is drawn.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        View imageLayout = editor.findViewById(R.id.image_layout);
        View window = editor.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        int[] at = new int[2];
        // The image layout's offset in the window maps a point of the saved image, which has the
        // layout's size, to the same point of the drawn window.
        imageLayout.getLocationInWindow(at);

        editor.findViewById(R.id.save).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoShare.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("path"));
        int w = imageLayout.getWidth(), h = imageLayout.getHeight();
        assertEquals(w, saved.getWidth());
        assertEquals(h, saved.getHeight());
        // Points sit at eighths of the size, so for w = 400 they fall at x 50, 100, ... 350; gx 4
        // (x 200) is skipped, the column where the photo's white and black halves meet.
        for (int gy = 1; gy < 8; gy++)
            for (int gx = 1; gx < 8; gx++)
                if (gx != 4)
                    assertNear(shown.getPixel(at[0] + w * gx / 8, at[1] + h * gy / 8), saved.getPixel(w * gx / 8, h * gy / 8));
        // Hands a second save to PhotoShareTest's check that repeated saves share once and a
        // failed save opens nothing.
        PhotoShareTest.assertSaveSharesOnceAndAFailedSaveOpensNothing(editor, () -> editor.findViewById(R.id.save).performClick());
        return saved.getPixel(w * 3 / 4, h / 2);
    }

    /**
     * Compares red, green and blue each within 8 of 255 and ignores alpha, which allows for JPEG
     * loss; the message shows both colours in hex.
     */
    private static void assertNear(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertEquals(message, Color.red(expected), Color.red(actual), 8);
        assertEquals(message, Color.green(expected), Color.green(actual), 8);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 8);
    }
}
