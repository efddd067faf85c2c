/*
 * Lets the user pick a photo for an effect chosen earlier, then passes it through cropping to the
 * matching effect screen. On create it shows the selected effect's two thumbnails and starts
 * Getrecents, which queries MediaStore off the main thread and fills three path lists. Tapping a
 * tab shows one of those lists in a four-column grid through GalleryAdapter. The first grid cell
 * starts the camera into mFileTemp (request 300), and any other cell goes straight to
 * Crop_Activity (request 200). onActivityResult chains these: a camera result is sent on to
 * cropping, and a crop result opens the effect screen chosen by effectType, sometimes after an
 * interstitial ad.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.pipphoto.PipEffectActivity;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PhotoPickerActivity extends AppCompatActivity {
    /**
     * Hidden ".temp.jpg" in the public Pictures directory; the camera intent writes here and the
     * request-300 result reads this same path back to hand it to cropping.
     */
    private File mFileTemp;
    ImageView thumbImageView;
    ImageView thumbGifView;
    Intent intent;
    RecyclerView recyclerView;
    View recentPanel;
    View allImagesPanel;
    View galleryPanel;
    /**
     * Newest-first image paths from MediaStore. It starts empty, so a tab tapped before Getrecents
     * finishes shows only the camera cell.
     */
    ArrayList<String> recentImages = new ArrayList<>();
    /**
     * The same paths as recentImages in reverse order, so oldest first once Getrecents has run.
     */
    ArrayList<String> allImages = new ArrayList<>();
    /**
     * Built in onPostExecute from recentImages, with DCIM paths placed before the others.
     */
    ArrayList<String> galleryImages;
    /**
     * Entry of SelectionActivity.effects at index position; used here only for the two preview
     * thumbnails.
     */
    MyModel selectedModel;
    String imagePath;
    String styleType;
    String effectType;
    /**
     * Index received as the "pos" extra; it selects selectedModel and is passed on unchanged to
     * the effect screen.
     */
    int position;
    DisplayMetrics displayMetrics;

    /**
     * Installs the layout's toolbar as the action bar with a back arrow; the arrow's clicks are
     * handled in onOptionsItemSelected.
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
    @SuppressLint("StringFormatMatches")
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try, so if any step throws, the steps after it are skipped and
        // only the stack trace is printed.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.acitivity_photo_picker);
            setToolbar();
            displayMetrics = getResources().getDisplayMetrics();
            mFileTemp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".temp.jpg");
            recentPanel = findViewById(R.id.v1);
            allImagesPanel = findViewById(R.id.v2);
            galleryPanel = findViewById(R.id.v3);
            recyclerView = findViewById(R.id.gallery_recyclerview);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            // Started before the extras are read; its onPreExecute runs right away on the main
            // thread to show the blocking dialog, while the query runs in the background.
            new Getrecents().execute();
            intent = getIntent();
            // These four extras are not used for loading here; onActivityResult forwards them to
            // whichever effect screen it opens.
            imagePath = intent.getExtras().getString("path");
            styleType = intent.getExtras().getString("stype");
            effectType = intent.getExtras().getString("effectType");
            position = intent.getExtras().getInt("pos");
            selectedModel = SelectionActivity.effects.get(position);
            thumbImageView = findViewById(R.id.thumb_image);
            thumbGifView = findViewById(R.id.thumb_gif);
            // Both previews are square and half the screen width, e.g. 1080 px wide gives 540 ×
            // 540.
            thumbImageView.getLayoutParams().width = displayMetrics.widthPixels / 2;
            thumbImageView.getLayoutParams().height = displayMetrics.widthPixels / 2;
            thumbGifView.getLayoutParams().width = displayMetrics.widthPixels / 2;
            thumbGifView.getLayoutParams().height = displayMetrics.widthPixels / 2;
            Glide.with(getApplicationContext()).load(selectedModel.getThumbImage()).placeholder(R.drawable.placeholder2).into(thumbImageView);
            Glide.with(getApplicationContext()).load(selectedModel.getThumbEffect()).placeholder(R.drawable.placeholder2).into(thumbGifView);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            final LinearLayout recentTab = findViewById(R.id.recent_images);
            final LinearLayout allImagesTab = findViewById(R.id.allimages_images);
            final LinearLayout galleryTab = findViewById(R.id.gallery_images);
            // Each tab makes its own indicator panel visible, hides the other two and swaps in a
            // fresh adapter. The list field is read at click time, so it picks up whatever
            // Getrecents has stored by then.
            recentTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    galleryPanel.setVisibility(View.INVISIBLE);
                    recentPanel.setVisibility(View.VISIBLE);
                    allImagesPanel.setVisibility(View.INVISIBLE);
                    recyclerView.setAdapter(new GalleryAdapter(recentImages));
                }
            });
            allImagesTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    galleryPanel.setVisibility(View.INVISIBLE);
                    recentPanel.setVisibility(View.INVISIBLE);
                    allImagesPanel.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(new GalleryAdapter(allImages));
                }
            });
            galleryTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    galleryPanel.setVisibility(View.VISIBLE);
                    recentPanel.setVisibility(View.INVISIBLE);
                    allImagesPanel.setVisibility(View.INVISIBLE);
                    recyclerView.setAdapter(new GalleryAdapter(galleryImages));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Two request codes form a chain: 300 is the camera capture, which is sent on to cropping,
        // and 200 is the crop, which leads to an effect screen. Any result other than RESULT_OK is
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300 && resultCode == RESULT_OK) {
            Intent i = new Intent(PhotoPickerActivity.this, Crop_Activity.class);
            i.putExtra("imageuri", mFileTemp.getAbsolutePath());
            // Launched with code 200 so that finishing the crop comes back into the second block
            // below.
            startActivityForResult(i, 200);
        }
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // Each effect branch builds the same four extras and differs only in the target
            // activity. The branches are separate ifs, each tested on its own.
            if (effectType.equals("gif")) {
                try {
                    final Intent effectIntent=new Intent(PhotoPickerActivity.this, PhotoGifEffectActivity.class);
                    effectIntent.putExtra("path", imagePath);
                    effectIntent.putExtra("stype", styleType);
                    effectIntent.putExtra("pos", position);
                    effectIntent.putExtra("effectType", effectType);
                    // The listener is attached before deciding whether to show the ad, so closing
                    // an ad starts the effect screen, raises adCount, restarts the countdown and
                    // loads the next ad. Without an interstitial object the screen opens directly
                    // and the method returns.
                    if (SplashScreenActivity.interstitial != null) {
                        SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                            public void onAdClosed() {

                                super.onAdClosed();
                                AppOpenAdsManager.isShowingAd = false;

                                startActivity(effectIntent);
                                SplashScreenActivity.adCount++;
                                SplashScreenActivity.mCountDownTimer.start();
                                SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);

                            }
                        });
                    }else {
                        startActivity(effectIntent);
                        return;
                    }
                    // Shows an ad in two cases: timeCompleted is false and adCount is 0, or
                    // timeCompleted is true and adCount is above 0. For example, false with
                    // adCount 1 skips the ad, and true with adCount 0 also skips it; either way
                    // the screen opens at once.
                    if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0)||(SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                        if (SplashScreenActivity.interstitial != null) {
                            if (SplashScreenActivity.interstitial.isLoaded()) {
                                // Set before show and cleared in onAdClosed. When the ad is shown,
                                // the effect screen is started only from that callback.
                                AppOpenAdsManager.isShowingAd = true;
                                SplashScreenActivity.interstitial.show();
                            }else {
                                // No ad is ready, so the effect screen opens at once; the listener
                                // set above stays attached for a later ad.
                                startActivity(effectIntent);
                            }
                        }
                    }else {
                        startActivity(effectIntent);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same ad gating and extras as the gif branch, opening PipEffectActivity.
            if (effectType.equals("pip")) {
                final Intent effectIntent=new Intent(PhotoPickerActivity.this, PipEffectActivity.class);
                effectIntent.putExtra("path", imagePath);
                effectIntent.putExtra("stype", styleType);
                effectIntent.putExtra("pos", position);
                effectIntent.putExtra("effectType", effectType);
                if (SplashScreenActivity.interstitial != null) {
                    SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                        public void onAdClosed() {

                            super.onAdClosed();

                            AppOpenAdsManager.isShowingAd = false;
                            startActivity(effectIntent);
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);

                        }
                    });
                }else {
                    startActivity(effectIntent);
                    return;

                }
                if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0)||(SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                    if (SplashScreenActivity.interstitial != null) {
                        if (SplashScreenActivity.interstitial.isLoaded()) {
                            AppOpenAdsManager.isShowingAd = true;
                            SplashScreenActivity.interstitial.show();
                        }else {
                            startActivity(effectIntent);
                        }
                    }
                }else {
                    startActivity(effectIntent);

                }
            }
            // Same flow, opening PhotoEffectActivity for "labeffect".
            if (effectType.equals("labeffect")) {
                final Intent effectIntent=new Intent(PhotoPickerActivity.this, PhotoEffectActivity.class);
                effectIntent.putExtra("path", imagePath);
                effectIntent.putExtra("stype", styleType);
                effectIntent.putExtra("pos", position);
                effectIntent.putExtra("effectType", effectType);
                if (SplashScreenActivity.interstitial != null) {
                    SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                        public void onAdClosed() {

                            super.onAdClosed();

                            AppOpenAdsManager.isShowingAd = false;
                            startActivity(effectIntent);
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);

                        }
                    });
                }else {
                    startActivity(effectIntent);
                    return;

                }
                if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0)||(SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                    if (SplashScreenActivity.interstitial != null) {
                        if (SplashScreenActivity.interstitial.isLoaded()) {
                            AppOpenAdsManager.isShowingAd = true;
                            SplashScreenActivity.interstitial.show();
                        }else {
                            startActivity(effectIntent);
                        }
                    }
                }else {
                    startActivity(effectIntent);

                }
            }
            // Same flow, opening PhotoBlendingForeground for "blending".
            if (effectType.equals("blending")) {
                final Intent effectIntent=new Intent(PhotoPickerActivity.this, PhotoBlendingForeground.class);
                effectIntent.putExtra("path", imagePath);
                effectIntent.putExtra("stype", styleType);
                effectIntent.putExtra("pos", position);
                effectIntent.putExtra("effectType", effectType);
                if (SplashScreenActivity.interstitial != null) {
                    SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                        public void onAdClosed() {

                            super.onAdClosed();

                            AppOpenAdsManager.isShowingAd = false;
                            startActivity(effectIntent);
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);

                        }
                    });
                }else {
                    startActivity(effectIntent);
                    return;

                }
                if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0)||(SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                    if (SplashScreenActivity.interstitial != null) {
                        if (SplashScreenActivity.interstitial.isLoaded()) {
                            AppOpenAdsManager.isShowingAd = true;
                            SplashScreenActivity.interstitial.show();
                        }else {
                            startActivity(effectIntent);
                        }
                    }
                }else {
                    startActivity(effectIntent);

                }
            }
            // Same flow, opening PhotoBlendingBackground for "blendingbackground".
            if (effectType.equals("blendingbackground")) {
                final Intent effectIntent=new Intent(PhotoPickerActivity.this, PhotoBlendingBackground.class);
                effectIntent.putExtra("path", imagePath);
                effectIntent.putExtra("stype", styleType);
                effectIntent.putExtra("pos", position);
                effectIntent.putExtra("effectType", effectType);
                if (SplashScreenActivity.interstitial != null) {
                    SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                        public void onAdClosed() {

                            super.onAdClosed();

                            AppOpenAdsManager.isShowingAd = false;
                            startActivity(effectIntent);
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);

                        }
                    });
                } else {
                    startActivity(effectIntent);
                    return;

                }
                if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0)||(SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                    if (SplashScreenActivity.interstitial != null) {
                        if (SplashScreenActivity.interstitial.isLoaded()) {
                            AppOpenAdsManager.isShowingAd = true;
                            SplashScreenActivity.interstitial.show();
                        } else {
                            startActivity(effectIntent);
                        }
                    }
                }else {
                    startActivity(effectIntent);

                }
            }
            // Uses contains instead of equals, so any effectType that has "photofilter" inside it
            // routes to PhotoFilterActivity.
            if (effectType.contains("photofilter")) {
                final Intent effectIntent=new Intent(PhotoPickerActivity.this, PhotoFilterActivity.class);
                effectIntent.putExtra("path", imagePath);
                effectIntent.putExtra("stype", styleType);
                effectIntent.putExtra("pos", position);
                effectIntent.putExtra("effectType", effectType);
                if (SplashScreenActivity.interstitial != null) {
                    SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                        public void onAdClosed() {

                            super.onAdClosed();

                            AppOpenAdsManager.isShowingAd = false;
                            startActivity(effectIntent);
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);

                        }
                    });
                } else {
                    startActivity(effectIntent);
                    return;

                }
                if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0)||(SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                    if (SplashScreenActivity.interstitial != null) {
                        if (SplashScreenActivity.interstitial.isLoaded()) {
                            AppOpenAdsManager.isShowingAd = true;
                            SplashScreenActivity.interstitial.show();
                        } else {
                            startActivity(effectIntent);
                        }
                    }
                }else {
                    startActivity(effectIntent);

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only defers to the default behaviour; the toolbar's home arrow reaches it through
        // onOptionsItemSelected.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow is treated like the back button. The call still falls through to the
        // superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Raw AsyncTask. doInBackground fills recentImages and allImages off the main thread, and
     * onPostExecute then sets the first adapter and builds galleryImages on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class Getrecents extends AsyncTask {
        ProgressDialog progressDialog;

        @Override
        @SuppressLint("WrongThread")
        protected Object doInBackground(Object[] params) {
            try {
                // Five columns are requested, but only index 1, the DATA file path, is read below.
                String[] projection = {
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Images.Media.MIME_TYPE
                };
                // Descending DATE_TAKEN order is what makes recentImages newest first.
                String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
                // The fields get new lists instead of being cleared; the tab listeners read the
                // fields again on each click, so they see these lists.
                recentImages = new ArrayList<>();
                allImages = new ArrayList<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String imagePath = cursor.getString(1);
                        // GIFs are skipped by a substring test on the path, so any path containing
                        // ".gif" is left out, and so is a row without a path.
                        if (imagePath != null && !imagePath.contains(".gif"))
                            recentImages.add(imagePath);
                    }
                    cursor.close();
                }
                // Reverses a copy, so recentImages keeps its order; for example [c, b, a] gives
                // allImages [a, b, c].
                allImages = new ArrayList<>(recentImages);
                Collections.reverse(allImages);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Closes the dialog opened in onPreExecute, and shows the recent list as the default
            // grid.
            progressDialog.dismiss();
            recyclerView.setAdapter(new GalleryAdapter(recentImages));
            galleryImages = new ArrayList<>();
            try {
                // Camera photos (DCIM) first, then everything else
                for (int i = 0; i < allImages.size(); i++) {
                    String imagePath = recentImages.get(i);
                    if (imagePath.contains("DCIM"))
                        galleryImages.add(imagePath);
                }

                // Second pass over the same indexes, adding only the paths the first pass skipped,
                // so every path appears exactly once.
                for (int j = 0; j < allImages.size(); j++) {
                    String imagePath = recentImages.get(j);
                    if (!imagePath.contains("DCIM"))
                        galleryImages.add(imagePath);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable by touch or back, so the user waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(PhotoPickerActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Grid adapter over a list of file paths. Cell 0 is always the camera tile, and cell i ≥ 1
     * shows paths[i - 1].
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
        private LayoutInflater infalter;
        ArrayList<String> paths;

        GalleryAdapter(ArrayList<String> list) {
            try {
                // Any exception in the constructor is printed, and paths may then be left unset.
                this.infalter = LayoutInflater.from(getApplicationContext());
                this.paths = list;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getItemCount() {
            // The extra 1 is the camera tile, so 3 paths give 4 cells and an empty list gives only
            // the camera cell.
            return 1 + paths.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Both branches set the card colour because holders are reused; otherwise a reused
            // camera cell would keep its blue background.
            if (position == 0) {
                holder.imageView.setImageResource(R.drawable.add_camera);
                holder.gallery_card.setCardBackgroundColor(Color.BLUE);
            } else {
                holder.gallery_card.setCardBackgroundColor(Color.WHITE);
                Glide.with(getApplicationContext()).load(paths.get(position - 1)).placeholder(R.drawable.placeholder2).into(holder.imageView);
            }
            // The listener captures the position it was bound with. Cell 0 starts capture into
            // mFileTemp with request 300, and any other cell sends its path to cropping with
            // request 200.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (position == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Above API 22 the file is exposed as a FileProvider content URI under
                            // the package name plus ".provider"; older versions get a plain file
                            // URI.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? FileProvider.getUriForFile(PhotoPickerActivity.this, getPackageName() + ".provider", mFileTemp) : Uri.fromFile(mFileTemp));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivityForResult(intent, 300);
                        } else {
                            Intent i = new Intent(PhotoPickerActivity.this, Crop_Activity.class);
                            i.putExtra("imageuri", paths.get(position - 1));
                            startActivityForResult(i, 200);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated without a parent, so the item's size comes from the holder's explicit
            // layout params.
            View view = infalter.inflate(R.layout.gallery_item, null);
            return new MyViewHolder(view);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            private final CardView gallery_card;

            MyViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageView1);
                gallery_card = view.findViewById(R.id.gallery_card);
                // Cells are a quarter of the screen width to fill the four-column grid, e.g. 1080
                // px gives 270 × 270, and center crop keeps them square.
                imageView.getLayoutParams().width = displayMetrics.widthPixels / 4;
                imageView.getLayoutParams().height = displayMetrics.widthPixels / 4;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }
}
