/*
 * An editing screen that shows a cropped picture with a chosen colour or pencil effect, lets the
 * user lay text and image stickers over it, and saves the composed result. onCreate reads the
 * "effectType" extra, sizes the image area through fitToRatio, builds a SketchImage from
 * Crop_Activity.cropped_bitmap and hands the effect name to seteffect, which runs colour effects
 * at once and the pencil effect on an AsyncTask. Text stickers come from addTextDialog and image
 * stickers from a Sticker_Selection result; both go into stickerLayout, where a visible border
 * marks the text stickers that the font list and colour bar change. Saving draws imageLayout to a
 * bitmap, writes a JPEG and opens PhotoShare, possibly after an interstitial ad whose timing is
 * kept in static state on SplashScreenActivity.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.PencilEffects.SketchImage;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickers_activity.Sticker_Selection;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview.AutoFitEditText;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview.AutofitTextRel;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview.ComponentInfo;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview.ImageUtils;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview.ResizableStickerView;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview.StickerTextInfo;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Registers itself as the touch callback of every sticker it creates, so onTouchDown can move the
 * border to the touched sticker and swap between the text options bar and the floating action
 * menu.
 */
public class PhotoFilterActivity extends AppCompatActivity implements  View.OnClickListener,  AutofitTextRel.TouchEventListener,  ResizableStickerView.TouchEventListener {

    /**
     * Built once in onCreate from the cropped bitmap and read later on the AsyncTask's worker
     * thread to produce the pencil effect.
     */
    private SketchImage sketchImage;
    /**
     * stickerLayout holds every text and image sticker; imageLayout is resized by fitToRatio and
     * is the view captureScreen draws when saving.
     */
    RelativeLayout mainLayout,imageLayout,stickerLayout;
    /**
     * backup, max and the two output sizes below are written only inside fitToRatio's layout
     * callback, so they hold their defaults until the first layout pass has run.
     */
    private Matrix backup;
    private float max;
    private int out_height, out_width;
    LinearLayout belowLayout;
    DisplayMetrics displayMetrics;
    ImageView galleryImage;
    Intent intent;
    LinearLayout fontButton, colorButton;
    ImageView saveButton;
    LinearLayout textOptions;
    RecyclerView fontsRecycler;
    LinearLayout colorsRecycler;
    FloatingActionButton addTextsButton ,addStickersButton;
    FloatingActionMenu actionMenu;
    Toolbar toolbar;
    /**
     * Row positions of the font list map straight to these names: position 0 is "f1.ttf", the same
     * font addTextDialog gives new text, and getItemCount returns this array's length of 33.
     */
    String[] fontFiles = {
            "f1.ttf", "f2.ttf", "f3.ttf", "f4.ttf", "f5.ttf",
            "f6.ttf", "f7.ttf", "f8.ttf", "f9.ttf", "f10.ttf",
            "f11.ttf", "f12.ttf", "f13.ttf", "f14.ttf", "f15.ttf",
            "f16.ttf", "f17.ttf", "f18.ttf", "f19.ttf", "f20.ttf",
            "f21.ttf", "f22.ttf", "f23.ttf", "f24.ttf", "f25.ttf",
            "f26.ttf", "f27.ttf", "f28.ttf", "f29.ttf", "f30.ttf",
            "f31.ttf", "f32.ttf", "f33.ttf",};
    /**
     * Its colour changes reach only text stickers whose border is visible.
     */
    ColorSeekBar colorSeekBar;

    /**
     * Adds an image sticker of 140dp by 140dp centred in stickerLayout; the 70dp offsets are half
     * that size, so if dpToPx returns 210 for 70dp on a 1080 px wide layout, POS_X is 540 - 210 =
     * 330.
     */
    private void addSticker(Bitmap imgsource) {
        // Hides every existing border first, so the new sticker ends up as the only one shown as
        // selected.
        disablestickers();
        ComponentInfo compInfo=new ComponentInfo();
        compInfo.setPOS_X((stickerLayout.getWidth()/2)-(ImageUtils.dpToPx(this,70)));
        compInfo.setPOS_Y((stickerLayout.getHeight()/2)-(ImageUtils.dpToPx(this,70)));
        compInfo.setWIDTH(ImageUtils.dpToPx(this,140));
        compInfo.setHEIGHT(ImageUtils.dpToPx(this,140));
        compInfo.setROTATION(0);
        compInfo.setRES_ID("");
        compInfo.setBITMAP(imgsource);
        compInfo.setCOLORTYPE("colored");
        compInfo.setTYPE("STICKER");
        compInfo.setSTC_OPACITY(255);
        compInfo.setSTC_COLOR(0);
        compInfo.setSTKR_PATH("");
        compInfo.setFIELD_TWO("0,0");
        compInfo.setImagetype("Sticker");

        // The view is added before the listener and border are set, and the listener routes its
        // touches to onTouchDown here.
        ResizableStickerView mSticker = new ResizableStickerView(this);
        mSticker.setComponentInfo(compInfo);
        stickerLayout.addView(mSticker);
        mSticker.setOnTouchCallbackListener(PhotoFilterActivity.this);
        mSticker.setBorderVisibility(true);
    }


    /**
     * Writes the bitmap as a JPEG at quality 90 into Resource_Class.mainFolder. The file name
     * carries the current millisecond time, so each save gets its own file. When writing fails,
     * the partial file is deleted, a message is shown and null is returned.
     */
    private String saveImage(Bitmap finalBitmap) {
        File imageFile = new File(Resource_Class.mainFolder, "PhotoEffect"+ System.currentTimeMillis()+".jpg");

        // The millisecond name rarely repeats, but if it does the older file is removed and
        // replaced.
        if (imageFile.exists()) {
            imageFile.delete();
        }

        // try-with-resources closes the stream before the catch block runs, so the delete there
        // acts on a closed file; a null bitmap ends up here too, as the NullPointerException from
        // compress is caught as an Exception.
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            imageFile.delete();
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Asks the media scanner to index the new file so it appears in galleries; the completion
        // callback does nothing.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imageFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

        // The absolute path is what onClick passes to PhotoShare as the "path" extra.
        return imageFile.getAbsolutePath();

    }


    /**
     * Shows a full-screen, undimmed dialog with a transparent background for typing text; Done
     * adds a 200dp by 100dp text sticker centred in stickerLayout and opens the text options bar.
     */
    public void addTextDialog() {

        // Clears every border before the dialog opens, so the new text sticker becomes the only
        // bordered one once added.
        disablestickers();


        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.setContentView(R.layout.custom_dialog_text);
        dialog.getWindow().getAttributes().dimAmount = 0.0f;
        // Not cancelable, so only the Cancel or Done card closes it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        dialog.setContentView(R.layout.custom_dialog_text);
        dialog.setCancelable(false);
        final AutoFitEditText editText = dialog.findViewById(R.id.auto_fit_edit_text);

        CardView btncancel = dialog.findViewById(R.id.btnCancelDialog);
        CardView btndone = dialog.findViewById(R.id.btnAddTextSDialog);
        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btndone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes on Done whether or not the text is accepted.
                dialog.dismiss();
                // Text made only of spaces or newlines trims to length 0 and is rejected with a
                // toast, adding no sticker.
                if (editText.getText().toString().trim().length() > 0) {
                    // Newlines become spaces and the result is trimmed below, so "Hi\nthere " is
                    // stored as "Hi there".
                    final String entertext = editText.getText().toString().replace("\n", " ");
                    StickerTextInfo stickerInfo = new StickerTextInfo();
                    // The x offset of 100dp is half the 200dp width and the y offset of 50dp half
                    // the 100dp height, which centres the box.
                    stickerInfo.setPOS_X((stickerLayout.getWidth()/2)-(ImageUtils.dpToPx(PhotoFilterActivity.this,100)));
                    stickerInfo.setPOS_Y((stickerLayout.getHeight()/2)-(ImageUtils.dpToPx(PhotoFilterActivity.this,50)));
                    stickerInfo.setWIDTH(ImageUtils.dpToPx(PhotoFilterActivity.this,200));
                    stickerInfo.setHEIGHT(ImageUtils.dpToPx(PhotoFilterActivity.this,100));
                    stickerInfo.setTEXT(entertext.trim());
                    stickerInfo.setFONT_NAME("f1.ttf");
                    stickerInfo.setTEXT_COLOR(Color.parseColor("#ffffff"));
                    stickerInfo.setTEXT_ALPHA(100);
                    stickerInfo.setSHADOW_COLOR(Color.parseColor("#000000"));
                    stickerInfo.setSHADOW_PROG(0);
                    stickerInfo.setSHADOW_X(0);
                    stickerInfo.setSHADOW_Y(0);
                    stickerInfo.setBG_COLOR(0);
                    stickerInfo.setBG_DRAWABLE("0");
                    stickerInfo.setBG_ALPHA(0);
                    stickerInfo.setROTATION(0);
                    stickerInfo.setFIELD_TWO("");

                    // The view is attached to stickerLayout before setTextInfo is called on it,
                    // then wired to this activity's touch callbacks and bordered as the current
                    // selection.
                    AutofitTextRel txt = new AutofitTextRel(PhotoFilterActivity.this);
                    stickerLayout.addView(txt);
                    txt.setTextInfo(stickerInfo,false);
                    txt.setOnTouchCallbackListener(PhotoFilterActivity.this);
                    txt.setBorderVisibility(true);



                    // After 200 ms the action menu fades out and the text options bar opens on the
                    // font list, with the colour panel hidden.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            actionMenu.startAnimation(hide_anim);
                            actionMenu.setVisibility(View.GONE);
                            textOptions.setVisibility(View.VISIBLE);
                            fontsRecycler.setVisibility(View.VISIBLE);
                            colorsRecycler.setVisibility(View.GONE);
                        }
                    }, 200);
                } else {
                    Toast.makeText(PhotoFilterActivity.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size and returns it; the result
     * stays null when v is null or when createBitmap throws, for example on a view with zero width
     * or height before layout.
     */
    public Bitmap captureScreen(View v) {

        Bitmap screenshot = null;

        try {

            if (v != null) {

                screenshot = Bitmap.createBitmap(v.getWidth(),v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        return screenshot;

    }



    /**
     * Hides the border of every text and image sticker in stickerLayout and leaves other children
     * alone; since the font list, colour bar and onTouchDown treat a visible border as the
     * selection, this clears the selection.
     */
    public void disablestickers() {
        int count = stickerLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = stickerLayout.getChildAt(i);

            if (child instanceof AutofitTextRel) {
                AutofitTextRel textSticker = (AutofitTextRel) child;
                textSticker.setBorderVisibility(false);

            }
            if (child instanceof ResizableStickerView) {
                ResizableStickerView sticker = (ResizableStickerView) child;
                sticker.setBorderVisibility(false);

            }
        }
    }


    /**
     * getActiveNetworkInfo returns null with no active network, which counts as offline; a network
     * that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    /**
     * Creates a banner AdView inside add_bannerlayout, sized as an anchored adaptive banner for
     * the current orientation, and loads a request that names the test device from resources.
     */
    public void loadbanner() {

        FrameLayout adcontainer = findViewById(R.id.add_bannerlayout);
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.admob_banner_id));
        adcontainer.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // adaptive banner sized to the full screen width in dp
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        mAdView.setAdSize(adSize);

        mAdView.loadAd(adRequest);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 400 is the request code used by the add-stickers button, so only a successful sticker
        // pick adds anything.
        if (resultCode == RESULT_OK && requestCode == 400) {

            // decodeFile returns null when the path is null or cannot be decoded, and that null
            // goes on to addSticker unchanged.
            Bitmap imgfile = BitmapFactory.decodeFile(data!=null?data.getStringExtra("path"):null);
            addSticker(imgfile);
         }
    }


    /**
     * A first back press only closes the text options bar and brings back the action menu;
     * otherwise the screen ends, possibly after an interstitial ad.
     */
    @Override
    public void onBackPressed() {

        if (textOptions.getVisibility() == View.VISIBLE) {
            textOptions.setVisibility(View.GONE);
            actionMenu.startAnimation(show_anim);
            actionMenu.setVisibility(View.VISIBLE);
            disablestickers();
        } else {
            // When an ad exists, closing it is what finishes the screen, counts the shown ad,
            // restarts the shared countdown and loads the next ad.
            if(SplashScreenActivity.interstitial!=null) {
                SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        super.onAdClosed();
                        AppOpenAdsManager.isShowingAd = false;
                        finish();
                        SplashScreenActivity.adCount++;
                        SplashScreenActivity.mCountDownTimer.start();
                        SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);
                    }
                });
            }else {
                finish();
            }

            // The ad may be shown only before the countdown ends if none has been shown yet, or
            // after it ends once at least one has been shown; for example timeCompleted false with
            // adCount 1 fails both and falls through to finish.
            if(SplashScreenActivity.timeCompleted==false && SplashScreenActivity.adCount==0 || SplashScreenActivity.timeCompleted==true && SplashScreenActivity.adCount>0) {
                if (SplashScreenActivity.interstitial == null) {
                    return;
                }
                // A loaded ad is shown and the method returns, so finishing waits for onAdClosed;
                // an unloaded ad falls through to finish with the listener still attached.
                if (SplashScreenActivity.interstitial.isLoaded()) {
                    AppOpenAdsManager.isShowingAd = true;
                    SplashScreenActivity.interstitial.show();
                    return;
                }
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The font and colour buttons switch which of the two panels in the text options bar is
        // visible; the two are never shown together by these cases.
        switch (v.getId()) {
            case R.id.font:
                colorsRecycler.setVisibility(View.GONE);
                fontsRecycler.setVisibility(View.VISIBLE);
                break;
            case R.id.color:
                fontsRecycler.setVisibility(View.GONE);
                colorsRecycler.setVisibility(View.VISIBLE);
                break;

            case R.id.save:
                // Borders are hidden and the text options bar closed before captureScreen runs,
                // since the capture draws whatever imageLayout shows at that moment.
                disablestickers();

                if (textOptions.getVisibility() == View.VISIBLE) {
                    textOptions.setVisibility(View.GONE);
                    actionMenu.startAnimation(show_anim);
                    actionMenu.setVisibility(View.VISIBLE);
                }




                 Bitmap finalbit = captureScreen(imageLayout);
                 final String outputfile = saveImage(finalbit);
                 // A failed save has already shown its toast in saveImage, so the screen just
                 // stays open.
                 if (outputfile == null) {
                     return;
                 }

                 final Intent  shareIntent = new Intent(getApplicationContext(), PhotoShare.class);
                 shareIntent.putExtra("path", outputfile);


                 // check if the interstitialAd is null;
                 if(SplashScreenActivity.interstitial!=null) {
                     // With an ad present, the share screen is opened from onAdClosed, together
                     // with the same counter, countdown and reload steps used on back press.
                     SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                         public void onAdClosed() {
                             super.onAdClosed();

                             AppOpenAdsManager.isShowingAd = false;

                             startActivity(shareIntent);
                             // Load the next interstitial.
                             SplashScreenActivity.adCount++;
                             SplashScreenActivity.mCountDownTimer.start();
                             SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);
                         }
                     });
                 }else {
                     startActivity(shareIntent);
                     return;
                 }

                 // Same show rule as onBackPressed; when it fails or the ad is not loaded, the
                 // share screen opens directly below.
                 if(SplashScreenActivity.timeCompleted==false && SplashScreenActivity.adCount==0 || SplashScreenActivity.timeCompleted==true && SplashScreenActivity.adCount>0) {
                     if (SplashScreenActivity.interstitial == null) {
                         return;
                     }
                     if (SplashScreenActivity.interstitial.isLoaded()) {
                         AppOpenAdsManager.isShowingAd = true;
                         SplashScreenActivity.interstitial.show();
                         return;
                     }
                 }
                 startActivity(shareIntent);
                break;
        }
    }


    /**
     * Lays out the screen, wires listeners, sizes the image area and applies the effect passed in
     * the starting intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photofilter_activity_layout);

        RelativeLayout addLay = findViewById(R.id.ad_lay);
        // Offline, the ad row is hidden instead of loading a banner.
        if (isOnline()) {
            loadbanner();
        } else {
            addLay.setVisibility(View.GONE);
        }

        intent = getIntent();
        // The starting intent must carry extras or getExtras() returns null here; a missing
        // "effectType" yields null, which skips seteffect below.
        String choice = intent.getExtras().getString("effectType");
        imageLayout = findViewById(R.id.image_layout);
        stickerLayout = findViewById(R.id.txt_stkr_rel);

        // A tap on empty sticker space deselects everything and closes the text options bar.
        // textOptions is only assigned further down, but the listener runs after onCreate returns.
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disablestickers();
                if (textOptions.getVisibility() == View.VISIBLE) {
                    textOptions.setVisibility(View.GONE);
                    actionMenu.startAnimation(show_anim);
                    actionMenu.setVisibility(View.VISIBLE);
                }

            }
        });


        textOptions = findViewById(R.id.text_options);

        fontButton = findViewById(R.id.font);
        fontButton.setOnClickListener(this);

        colorButton = findViewById(R.id.color);
        colorButton.setOnClickListener(this);

        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);


        fontsRecycler = findViewById(R.id.fonts_recycler);
        fontsRecycler.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        // 1000 matches none of the 33 row positions, so no font row is highlighted until the user
        // picks one.
        fontsRecycler.setAdapter(new Font_Recycler_Adapter(1000, this, "Abc"));

        colorsRecycler = findViewById(R.id.colors_recycler);

        colorSeekBar = findViewById(R.id.preview_textcolor);
        // Each colour change is applied to every text sticker with a visible border; image
        // stickers are skipped.
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {

                int count = stickerLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = stickerLayout.getChildAt(i);

                    if (child instanceof AutofitTextRel) {
                        AutofitTextRel textSticker = (AutofitTextRel) child;
                        if (textSticker.getBorderVisibility()) {
                            textSticker.setTextColor(color);
                        }
                    }
                }
            }
        });

        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setTitle("Create Effect");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setTitleTextColor(Color.WHITE);

        //floating button action

        addTextsButton = findViewById(R.id.add_texts);
        addStickersButton = findViewById(R.id.add_stickers);
        // Both animations are loaded here and reused by onBackPressed, onClick, onDelete,
        // onTouchDown and the text dialog, so they must be set before any of those can run.
        show_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        hide_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);

        addTextsButton.setHideAnimation(hide_anim);
        addTextsButton.setShowAnimation(show_anim);
        addStickersButton.setHideAnimation(hide_anim);
        addStickersButton.setShowAnimation(show_anim);
        actionMenu = findViewById(R.id.menu);
        actionMenu.startAnimation(show_anim);
        actionMenu.setVisibility(View.VISIBLE);
        addTextsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.close(true);
                 addTextDialog();
            }
        });


        addStickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.close(true);
                Intent intent = new Intent(PhotoFilterActivity.this,Sticker_Selection.class);
                intent.putExtra("from","single");
                startActivityForResult(intent,400);
            }
        });

        // Opens the menu at 1.5 s and the next handler closes it at 2.5 s, giving the user a
        // one-second look at its options.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                actionMenu.open(true);

            }
        }, 1500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                actionMenu.close(true);
            }
        }, 2500);

        galleryImage = findViewById(R.id.galleyiv);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);



        mainLayout = findViewById(R.id.main_layout);
        belowLayout = findViewById(R.id.below_layout);
        // Both ratio arguments are the screen width, so fitToRatio takes its square branch. The
        // image area becomes w by w.
        fitToRatio(displayMetrics.widthPixels, displayMetrics.widthPixels, imageLayout);

        // Reads the static bitmap on Crop_Activity, which must already hold the cropped picture
        // when this screen starts.
        sketchImage = new SketchImage.Builder(this, Crop_Activity.cropped_bitmap).build();

        if (choice != null) {
            seteffect(choice);
        }
    }

    /**
     * When a sticker is deleted, an open text options bar is closed and the action menu brought
     * back.
     */
    @Override
    public void onDelete() {
        if (textOptions.getVisibility() == View.VISIBLE) {
            textOptions.setVisibility(View.GONE);
            actionMenu.startAnimation(show_anim);
            actionMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button acts like the back button
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRotateDown(View v) {

    }



    @Override
    public void onRotateMove(View v) {

    }




    @Override
    public void onRotateUp(View v) {

    }



    @Override
    public void onScaleDown(View v) {

    }

    @Override
    public void onScaleMove(View v) {

    }

    @Override
    public void onScaleUp(View v) {

    }

    /**
     * Moves the selection to the touched sticker: touching an image sticker closes the text
     * options bar, and touching a text sticker opens it and hides the action menu.
     */
    @Override
    public void onTouchDown(View v) {
        disablestickers();
        if (v instanceof ResizableStickerView) {
            ResizableStickerView sticker = (ResizableStickerView) v;
            sticker.setBorderVisibility(true);
            if (textOptions.getVisibility() == View.VISIBLE) {
                textOptions.setVisibility(View.GONE);
                actionMenu.startAnimation(show_anim);
                actionMenu.setVisibility(View.VISIBLE);
            }
        }
        if (v instanceof AutofitTextRel) {
            AutofitTextRel textSticker = (AutofitTextRel) v;
            textSticker.setBorderVisibility(true);
            if (textOptions.getVisibility() == View.GONE) {
                textOptions.setVisibility(View.VISIBLE);
                actionMenu.startAnimation(hide_anim);
                actionMenu.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTouchMove(View v) {

    }

    @Override
    public void onTouchUp(View v) {

    }

    /**
     * Assigned in onCreate and shared by every method that fades the action menu in or out.
     */
    private Animation show_anim, hide_anim;



    /**
     * "photofilter1" and "photofilter2" apply ColorEffects modes 5 and 1 to the cropped bitmap
     * straight away; "photofilter3" runs the pencil effect with type 1 and maximum 100 in the
     * background; any other name leaves galleryImage untouched.
     */
    public void seteffect(String effect) {

       if (effect.equals("photofilter1")) {
            galleryImage.setImageBitmap(ColorEffects.coloreffects(5, Crop_Activity.cropped_bitmap));
        } else if (effect.equals("photofilter2")) {
            galleryImage.setImageBitmap(ColorEffects.coloreffects(1, Crop_Activity.cropped_bitmap));

        } else if (effect.equals("photofilter3")) {

           new CreatePencilEffect1(1, 100).execute(new Void[0]);


       }



    }



    /**
     * Sizes the layout to the largest a:b box that fits it and centres it, once the first layout
     * pass has given it real width and height.
     */
    public void fitToRatio(final int a, final int b, final RelativeLayout layout) {

        layout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final int w = layout.getWidth();
                        final int h = layout.getHeight();
                        // The listener removes itself on its first call, so the sizing runs only
                        // once and setting new layout params does not trigger it again.
                        layout.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        // Wide ratio: full width. With a = 4, b = 3 and w = 1000, the box is 1000
                        // by 750, using integer division.
                        if (a > b) {
                            out_width = w;
                            out_height = w * b / a;

                        } else if (a < b) {
                            out_width = a * h / b;
                            out_height = h;
                            if (out_width > w) {
                                out_width = w;
                                out_height = w * b / a;
                            }
                        } else {
                            out_width = out_height = w;
                        }

                        final RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                                out_width, out_height);
                        param.addRule(RelativeLayout.CENTER_IN_PARENT);
                        layout.setLayoutParams(param);

                        // Scale from the ratio's width to the box; with a set to the screen width
                        // and a layout of the same width, 1080 / 1080 gives 1.0.
                        max = (float) out_width / (float) a;
                        backup = new Matrix();
                        backup.setScale(max, max);
                        final float[] values = new float[9];
                        backup.getValues(values);
                        backup.postTranslate(-values[Matrix.MTRANS_X], -values[Matrix.MTRANS_Y]);
                        layout.invalidate();
                    }
                });
    }

    /**
     * Runs SketchImage.getImageAs off the main thread; a non-cancelable progress dialog is shown
     * in onPreExecute and dismissed once the result is placed on galleryImage in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class CreatePencilEffect1 extends AsyncTask {

        private int effectType;
        private int MAX_PROGRESS;
        ProgressDialog progressDialog;

        CreatePencilEffect1(int effectType, int maxProgress) {
            this.effectType = effectType;
            this.MAX_PROGRESS = maxProgress;
            progressDialog = new ProgressDialog(PhotoFilterActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Creating Effect...");
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        protected Bitmap generateEffect(Void... voids) {
            return sketchImage.getImageAs(effectType, MAX_PROGRESS);
        }

        protected void showResult(Bitmap result) {
            super.onPostExecute(result);
            galleryImage.setImageBitmap(result);
            progressDialog.dismiss();
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        protected Object doInBackground(Object[] params) {
            return generateEffect((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread, so the bitmap can be set on the view here.
            showResult((Bitmap) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }


    /**
     * Font picker rows: each shows a sample in its font, the last clicked row is highlighted, and
     * a click applies that font to every text sticker whose border is visible.
     */
    class Font_Recycler_Adapter extends RecyclerView.Adapter<Font_Recycler_Adapter.MyViewHolder> {

        private int lastclicked;
        private Context context;
        String sampleText;
        private LayoutInflater infalter;


        Font_Recycler_Adapter(int lastclicked, Context context, String sampletext) {
            this.lastclicked = lastclicked;
            this.context = context;
            this.infalter = LayoutInflater.from(context);
            this.sampleText = sampletext;


        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = infalter.inflate(R.layout.recycle_layout_text, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // Loads the preview font from the "fonts/" asset folder, outside any try block.
            holder.textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[position]));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the position and rebinding every row moves the highlight to the
                    // clicked font.
                    lastclicked = position;
                    notifyDataSetChanged();

                    int count = stickerLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = stickerLayout.getChildAt(i);

                        if (child instanceof AutofitTextRel) {
                            AutofitTextRel textSticker = (AutofitTextRel) child;
                            if (textSticker.getBorderVisibility()) {
                                // The font is passed by file name, the same form addTextDialog
                                // uses for its default "f1.ttf".
                                textSticker.setTextFont(fontFiles[position]);
                                child.invalidate();
                            }
                        }
                    }


                }
            });
            // Selected row gets the highlight background and a pink text colour, the rest the
            // plain background with black text; both branches set both values because rows are
            // recycled.
            if (lastclicked == position) {
                holder.textView.setBackgroundResource(R.drawable.custombg_text);
                holder.textView.setTextColor(Color.parseColor("#da32ca"));
            } else {
                holder.textView.setBackgroundResource(R.drawable.custombg_text2);
                holder.textView.setTextColor(Color.BLACK);
            }


            // Loads from the "font/" folder instead; a missing asset throws, which is caught here
            // and leaves the typeface set earlier in this method.
            try {
                holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" +
                        fontFiles[position]));

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public int getItemCount() {
            // One row for each of the 33 entries in fontFiles.
            return fontFiles.length;
        }

        /**
         * Holds the row's effect_text view, which shows the sample text, its font and the
         * highlight.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            private final TextView textView;

            public MyViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.effect_text);
            }
        }
    }


}
