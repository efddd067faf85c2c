/*
 * Decodes the photo named by the extra, downsampled and turned upright, and shows it in the
 * CropView. Done cuts the CropView rectangle out of that decoded photo, shrinks it if needed and
 * finishes. A photo that cannot be decoded closes the screen at once with RESULT_CANCELED. The
 * result goes back through the static cropped_bitmap field, not the intent, so the caller reads it
 * after RESULT_OK.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Crops the photo at the file path in the "imageuri" extra. Done leaves the chosen region, at most
 * Resource_Class.maxImageSize on its longer side, in cropped_bitmap for the effect screens and
 * answers RESULT_OK; back answers RESULT_CANCELED.
 */
public class Crop_Activity extends AppCompatActivity {
    /**
     * Static, so the effect screens can read the last crop after this activity has finished.
     */
    public static Bitmap cropped_bitmap;
    Bitmap photo;
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Toolbar toolbar = findViewById(R.id.crop_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Crop Photo");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setTitleTextColor(Color.WHITE);
        cropView = findViewById(R.id.crop_view);

        photo = decode(getIntent().getStringExtra("imageuri"));
        if (photo == null) {
            Toast.makeText(this, "Could not open this photo", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView.setBitmap(photo);
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect r = cropView.getCropRect();
                // The crop rectangle is in the decoded photo's pixels and CropView keeps it inside
                // the photo, so it is a valid region.
                Bitmap region = Bitmap.createBitmap(photo, r.left, r.top, r.width(), r.height());
                int longer = Math.max(region.getWidth(), region.getHeight());
                if (longer > Resource_Class.maxImageSize) {
                    // Both sides get the same factor, keeping the aspect ratio: a region twice the
                    // limit on its longer side is halved.
                    float f = (float) Resource_Class.maxImageSize / longer;
                    region = Bitmap.createScaledBitmap(region, Math.round(region.getWidth() * f),
                            Math.round(region.getHeight() * f), true);
                }
                cropped_bitmap = region;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Decodes the file, halving it while its longer side stays at least 2048 px, and turns it upright
     * as its EXIF orientation says; null if it is no image.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // A bounds-only pass reads the size without allocating pixels; a file that is not an image
        // leaves the size unset.
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) return null;
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= 2048) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        int degrees;
        try {
            degrees = new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            // An unreadable EXIF block leaves the photo unrotated.
            degrees = 0;
        }
        if (bitmap == null || degrees == 0) return bitmap;
        Matrix turn = new Matrix();
        turn.postRotate(degrees);
        // The rotation builds a new, turned bitmap, so the crop frame is set on the upright photo.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Sets the result before the default back handling finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
