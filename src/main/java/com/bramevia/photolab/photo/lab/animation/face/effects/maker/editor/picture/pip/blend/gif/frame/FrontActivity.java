package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.creations.Creations;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.promotionsads.ExitAddsActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Home screen: one button per effect kind, each opening SelectionActivity for that kind. At start
 * it refreshes the catalog file that SelectionActivity and the sticker tabs read.
 */
public class FrontActivity extends AppCompatActivity {
    // The "more apps" link the exit screen opens; none is known, and the exit screen checks for null.
    public static String app_number;

    /**
     * If any permission is missing, all three are requested together. onCreate carries on without
     * waiting for the answer.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front);

        // The JPEG savers write into mainFolder without creating it.
        if (!Resource_Class.mainFolder.exists()) {
            Resource_Class.mainFolder.mkdirs();
        }
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 100);
                break;
            }
        }
        // Offline, the previous catalog stays in use.
        if (Resource_Class.isNetworkAvailable(this)) {
            final File catalog = new File(getFilesDir().getAbsolutePath() + File.separator + "Photo Lab Pro" + File.separator + "PhotoLab.txt");
            // Android does not allow network access on the main thread. This thread is not tied to
            // the activity's lifetime.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadCatalog(catalog);
                }
            }).start();
        }

        setEffectButton(R.id.front_gif, "gif", Resource_Class.categoryNames[0]);
        setEffectButton(R.id.front_pip, "pip", "Pip");
        setEffectButton(R.id.front_lab, "labeffect", "Lab Effects");
        setEffectButton(R.id.front_blending, "blending", "Blending");
        setEffectButton(R.id.front_blending_background, "blendingbackground", "Blending Background");
        // SelectionActivity appends the effect's number, giving photofilter1, photofilter2, ...
        setEffectButton(R.id.front_filter, "photofilter", "Photo Filters");
        findViewById(R.id.front_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FrontActivity.this, Creations.class));
            }
        });
    }

    private void setEffectButton(int id, final String effectType, final String stype) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FrontActivity.this, SelectionActivity.class);
                intent.putExtra("effectType", effectType);
                intent.putExtra("stype", stype);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the remote data file. It is written beside the catalog and renamed over it only when
     * complete, so a failed download keeps the previous catalog.
     */
    private void downloadCatalog(File catalog) {
        // Written here first so that readers never see a half-written catalog.
        File part = new File(catalog.getPath() + ".part");
        try {
            catalog.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(Resource_Class.remoteDataUrl).openConnection();
            InputStream in = connection.getInputStream();
            SelectionActivity.copy(in, part);
            in.close();
            connection.disconnect();
            part.renameTo(catalog);
        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit screen instead of finishing, so this activity stays beneath it.
        startActivity(new Intent(FrontActivity.this, ExitAddsActivity.class));
    }
}
