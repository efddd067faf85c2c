/*
 * Shows a cropped photo under a frame image in a square as wide as the screen, and saves that
 * square as a JPEG before handing it to the share screen. The photo comes from the static bitmap
 * that Crop_Activity holds, so that bitmap must be set before this screen starts. Both saving and
 * going back pass through afterInterstitial. That method reads and updates state shared across
 * screens: SplashScreenActivity's interstitial, adCount, timeCompleted and countdown timer, and
 * AppOpenAdsManager.isShowingAd. When an ad is shown, the next step waits until it is closed.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.pipphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.AppOpenAdsManager;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.Crop_Activity;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.PhotoShare;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.R;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.Resource_Class;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.SplashScreenActivity;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * PIP effect: the cropped photo, movable and zoomable, under the frame PNG named by the "path"
 * extra; the frame's transparent window shows the photo. Save writes the square area as a JPEG.
 */
public class PipEffectActivity extends AppCompatActivity {
    RelativeLayout pipLayout;
    ImageViewTouch photoView;
    ImageView frameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_effect);

        Toolbar toolbar = findViewById(R.id.pip_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("PIP Effect");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setTitleTextColor(Color.WHITE);

        // The area is a square as wide as the screen.
        pipLayout = findViewById(R.id.pip_layout);
        // widthPixels is in physical pixels. The new sizes take effect because onCreate runs
        // before the first layout pass.
        int side = getResources().getDisplayMetrics().widthPixels;
        pipLayout.getLayoutParams().width = side;
        pipLayout.getLayoutParams().height = side;

        photoView = findViewById(R.id.pip_photo);
        // Reads the static bitmap left by the crop screen and does not copy it.
        photoView.setImageBitmap(Crop_Activity.cropped_bitmap);
        frameView = findViewById(R.id.pip_frame);
        // Decodes the frame from the file path in the "path" extra at full resolution, with no
        // sampling. The ImageView does the scaling to the square.
        frameView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pip_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it gets the same ad step as the
        // hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.pip_save) {
            // null means the write failed and a toast is already showing. The event is still
            // consumed so nothing else handles it.
            String path = saveImage();
            if (path == null) {
                return true;
            }
            // Built before the ad step, so the runnable only has to start it with the path of the
            // file just written.
            final Intent share = new Intent(getApplicationContext(), PhotoShare.class);
            share.putExtra("path", path);
            afterInterstitial(new Runnable() {
                public void run() {
                    startActivity(share);
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        afterInterstitial(new Runnable() {
            public void run() {
                finish();
            }
        });
    }

    /**
     * Runs next after the interstitial is closed when the shared ad rule allows one and it is
     * loaded (the same rule as the other effect screens), otherwise at once.
     */
    private void afterInterstitial(final Runnable next) {
        // An ad is shown only if it is loaded and either no ad has run yet and the timer has not
        // completed, or the timer has completed and at least one ad has run. Example: adCount 0
        // with timeCompleted true matches neither case, so next runs at once.
        if (SplashScreenActivity.interstitial != null && SplashScreenActivity.interstitial.isLoaded()
                && ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0)
                || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0))) {
            // The listener is replaced on every call, so only the latest caller's runnable runs
            // when the ad closes.
            SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    AppOpenAdsManager.isShowingAd = false;
                    next.run();
                    // These run after next: the count grows, the countdown restarts and a fresh ad
                    // is requested, so later calls see the new state.
                    SplashScreenActivity.adCount++;
                    SplashScreenActivity.mCountDownTimer.start();
                    SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);
                }
            });
            // Set before show and cleared in onAdClosed, so AppOpenAdsManager can see an
            // interstitial is on screen.
            AppOpenAdsManager.isShowingAd = true;
            SplashScreenActivity.interstitial.show();
        } else {
            next.run();
        }
    }

    /**
     * Draws the square area (photo under frame) into a JPEG in mainFolder and returns its path, or
     * null, after a message, when writing fails.
     */
    private String saveImage() {
        // Uses the layout's current measured size, so the screen must already be laid out.
        // createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(pipLayout.getWidth(), pipLayout.getHeight(), Bitmap.Config.ARGB_8888);
        // Renders the children as they are now, including the photo's current position and zoom.
        pipLayout.draw(new Canvas(bitmap));
        File file = new File(Resource_Class.mainFolder, "PipEffect" + System.currentTimeMillis() + ".jpg");
        // If mainFolder does not exist, opening the stream throws and the failure branch runs.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality is 90 out of 100. JPEG has no alpha, so transparent pixels lose their
            // transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
            // Removes any partly written file so a failed save leaves nothing behind.
            file.delete();
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Lets the gallery index the new file. The callbacks are null, so the scan result is not
        // awaited.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.toString()}, null, null);
        return file.getAbsolutePath();
    }
}
