/*
 * Shows one saved creation full screen. The position extra picks a path from Creations.imagePaths.
 * That file's name becomes the toolbar title, and Glide loads the file into the layout's image
 * view. The up arrow closes the screen.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.creations;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.R;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows one saved creation, Creations.imagePaths at the "position" extra; Glide animates a GIF.
 */
public class ImageViewer extends AppCompatActivity {
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // With no position extra index 0 is used; an index outside imagePaths makes the list
        // lookup throw.
        File file = new File(Creations.imagePaths.get(getIntent().getIntExtra("position", 0)));
        // The support action bar exists here because setSupportActionBar was just called with the
        // layout's toolbar.
        getSupportActionBar().setTitle(file.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setTitleTextColor(Color.WHITE);

        imageView = findViewById(R.id.imageview);
        Glide.with(this).load(file).into(imageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home-as-up arrow finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
