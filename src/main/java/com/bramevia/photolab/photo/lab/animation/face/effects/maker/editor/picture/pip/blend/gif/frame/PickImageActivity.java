/*
 * Lists device photos newest first in a four-column grid and sends the tapped one to
 * Crop_Activity. When the crop returns successfully, it opens the editor chosen by the incoming
 * "effectType" extra. The path, stype, pos and effectType extras read in onCreate are forwarded
 * unchanged to that editor. Getrecents queries MediaStore in the background behind a spinner the
 * user cannot cancel, then sets GalleryAdapter over imagePaths, so the grid stays empty until the
 * query ends.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.pipphoto.PipEffectActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PickImageActivity extends AppCompatActivity {
    DisplayMetrics screenMetrics;
    int position;
    /**
     * sourceType, filePath, effectType and position hold the launch extras, kept so
     * onActivityResult can forward them.
     */
    String sourceType;
    Intent receivedIntent;
    MyModel selectedModel;
    String filePath, effectType;
    ImageView thumbImage, thumbGif;
    ArrayList<String> imagePaths = new ArrayList<>();
    RecyclerView galleryRecycler;

    /**
     * Installs the toolbar with a white title and a back arrow. onOptionsItemSelected handles taps
     * on the arrow.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.img_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Pick Photo");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 matches the crop launch in GalleryAdapter. A cancelled crop starts
        // nothing and leaves the grid showing. The result data is not read: the editor receives
        // the path extra this screen was launched with.
        if (requestCode == 200 && resultCode == RESULT_OK) {

            // effectType must be non-null. The checks are separate ifs, but no value can satisfy
            // two of them, so at most one editor starts. An unmatched value starts nothing.
            if (effectType.equals("gif")) {
                Intent intent = new Intent(PickImageActivity.this, PhotoGifEffectActivity.class);
                intent.putExtra("path", filePath);
                intent.putExtra("stype", sourceType);
                intent.putExtra("pos", position);
                intent.putExtra("effectType", effectType);
                startActivity(intent);
            }

            if (effectType.equals("pip")) {
                Intent intent = new Intent(PickImageActivity.this, PipEffectActivity.class);
                intent.putExtra("path", filePath);
                intent.putExtra("stype", sourceType);
                intent.putExtra("pos", position);
                intent.putExtra("effectType", effectType);
                startActivity(intent);
            }
            if (effectType.equals("labeffect")) {
                Intent intent = new Intent(PickImageActivity.this, PhotoEffectActivity.class);
                intent.putExtra("path", filePath);
                intent.putExtra("stype", sourceType);
                intent.putExtra("pos", position);
                intent.putExtra("effectType", effectType);
                startActivity(intent);
            }
            if (effectType.equals("blending")) {
                Intent intent = new Intent(PickImageActivity.this, PhotoBlendingForeground.class);
                intent.putExtra("path", filePath);
                intent.putExtra("stype", sourceType);
                intent.putExtra("pos", position);
                intent.putExtra("effectType", effectType);
                startActivity(intent);
            }

            if (effectType.equals("blendingbackground")) {
                Intent intent = new Intent(PickImageActivity.this, PhotoBlendingBackground.class);
                intent.putExtra("path", filePath);
                intent.putExtra("stype", sourceType);
                intent.putExtra("pos", position);
                intent.putExtra("effectType", effectType);
                startActivity(intent);
            }
            // A substring match, so any value containing "photofilter", such as "photofilter2",
            // opens PhotoFilterActivity.
            if (effectType.contains("photofilter")) {
                Intent intent = new Intent(PickImageActivity.this, PhotoFilterActivity.class);
                intent.putExtra("path", filePath);
                intent.putExtra("stype", sourceType);
                intent.putExtra("pos", position);
                intent.putExtra("effectType", effectType);
                startActivity(intent);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_image);
        galleryRecycler = findViewById(R.id.gallery_recyclerview);
        // Four columns match the width / 4 cell size set in GalleryAdapter's view holder.
        galleryRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        setToolbar();
        screenMetrics = getResources().getDisplayMetrics();

        receivedIntent = getIntent();
        // All four extras come from the launching intent, and getExtras() must be non-null.
        filePath = receivedIntent.getExtras().getString("path");
        sourceType = receivedIntent.getExtras().getString("stype");
        effectType = receivedIntent.getExtras().getString("effectType");
        position = receivedIntent.getExtras().getInt("pos");
        // pos indexes the static SelectionActivity.effects, so that list must still be filled
        // when this screen opens.
        selectedModel = SelectionActivity.effects.get(position);
        thumbImage = findViewById(R.id.thumb_image);
        thumbGif = findViewById(R.id.thumb_gif);
        // Both thumbnails are squares half the screen width wide, for example 540 px on a 1080 px
        // screen.
        thumbImage.getLayoutParams().width = screenMetrics.widthPixels / 2;
        thumbImage.getLayoutParams().height = screenMetrics.widthPixels / 2;
        thumbGif.getLayoutParams().width = screenMetrics.widthPixels / 2;
        thumbGif.getLayoutParams().height = screenMetrics.widthPixels / 2;
        Glide.with(getApplicationContext()).load(selectedModel.getThumbImage()).placeholder(R.drawable.placeholder2).into(thumbImage);
        Glide.with(getApplicationContext()).load(selectedModel.getThumbEffect()).placeholder(R.drawable.placeholder2).into(thumbGif);
        // Started last, once the views exist, because onPostExecute sets the adapter on
        // galleryRecycler.
        new Getrecents().execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A raw AsyncTask. doInBackground fills imagePaths and onPostExecute shows it.
     */
    public class Getrecents extends AsyncTask {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PickImageActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            // Back and outside touches cannot close the dialog; only onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @SuppressLint("WrongThread")
        @Override
        protected Object doInBackground(Object[] objects) {
            try{

                String[] projection = new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Images.Media.MIME_TYPE
                };
                // Sorted by DATE_TAKEN descending, so the newest photos come first. A null cursor
                // or a query error lands in the catch below.
                Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

                // The list is replaced before rows are added. If an exception stops the loop, the
                // rows collected so far are what the grid shows.
                imagePaths = new ArrayList<>();
                while (cur.moveToNext()) {
                    // Index 1 is DATA because of the projection order above; reordering the
                    // projection changes which column this reads.
                    String path = cur.getString(1);
                    // Any path containing ".gif" is skipped, anywhere in the path and in lowercase
                    // only, and so is a row without a path.
                    if (path != null && !path.contains(".gif")) {
                        imagePaths.add(path);
                    }
                }
                cur.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // The adapter is created only here, after the background query finishes, so it never
            // reads a list still being filled.
            galleryRecycler.setAdapter(new GalleryAdapter());
        }


    }

    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
        private LayoutInflater infalter;

        GalleryAdapter() {
            this.infalter = LayoutInflater.from(getApplicationContext());

        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            Glide.with(getApplicationContext()).load(imagePaths.get(position)).placeholder(R.drawable.placeholder2).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent(PickImageActivity.this, Crop_Activity.class);
                    // The "imageuri" extra carries the raw file path string from MediaStore DATA,
                    // not a parsed Uri.
                    intent.putExtra("imageuri", imagePaths.get(position));
                    startActivityForResult(intent, 200);


                }
            });

        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = infalter.inflate(R.layout.gallery_item, null);
            return new MyViewHolder(view);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            MyViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageView1);
                // Each cell is a square a quarter of the screen width wide, for example 270 px on
                // a 1080 px screen, with the photo center-cropped to fill it.
                imageView.getLayoutParams().width = screenMetrics.widthPixels / 4;
                imageView.getLayoutParams().height = screenMetrics.widthPixels / 4;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


            }

        }
    }
}
