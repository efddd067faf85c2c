/*
 * Composes a picture from two layers and saves it. The bottom layer is a background image loaded
 * from a file path in the launch intent. Above it sits a half-transparent cropped bitmap, read
 * from a static field of Crop_Activity. The user adds text boxes and stickers into one shared
 * layer, stickerLayout; a visible border marks the selected child, and font and colour changes act
 * on it. The floating add menu and the text-options bar swap visibility as the selection changes.
 * Saving draws imageLayout into a JPEG and opens the share screen. Both saving and leaving pass
 * through the splash screen's static interstitial ad, which can defer the next step to the ad's
 * close callback.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.app.Dialog;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
 * Implements both the text-box and sticker touch interfaces, so the one onTouchDown below handles
 * selection for either kind of child.
 */
public class PhotoBlendingForeground extends AppCompatActivity implements View.OnClickListener
        , AutofitTextRel.TouchEventListener, ResizableStickerView.TouchEventListener {

    RecyclerView fontsRecycler;
    /**
     * Asset font file names: the array length (33) is the font list's item count, the tapped index
     * picks the font applied to the selected text boxes, and f1.ttf is also the font every new
     * text box starts with.
     */
    String[] fontFileNames = {
            "f1.ttf", "f2.ttf", "f3.ttf", "f4.ttf", "f5.ttf", "f6.ttf", "f7.ttf",
            "f8.ttf", "f9.ttf", "f10.ttf", "f11.ttf", "f12.ttf", "f13.ttf",
            "f14.ttf", "f15.ttf", "f16.ttf", "f17.ttf", "f18.ttf", "f19.ttf",
            "f20.ttf", "f21.ttf", "f22.ttf", "f23.ttf", "f24.ttf", "f25.ttf",
            "f26.ttf", "f27.ttf", "f28.ttf", "f29.ttf", "f30.ttf", "f31.ttf",
            "f32.ttf", "f33.ttf"};
    RelativeLayout mainLayout;
    RelativeLayout stickerLayout, imageLayout;
    Toolbar toolbar;
    DisplayMetrics screenMetrics;
    LinearLayout belowLayout;
    ImageView saveButton;
    LinearLayout colorsRecycler;
    Intent launchIntent;
    Animation show_anim, hide_anim;
    ImageView backImageView, galleryImageView;
    FloatingActionMenu floatingMenu;
    FloatingActionButton addTextButton, addStickerButton;
    LinearLayout colorButton, fontButton;
    LinearLayout textOptionsLayout;
    ColorSeekBar colorSeekBar;
    /**
     * File path of the background image, read from the "path" extra in onCreate.
     */
    private String path;
    private String stype;
    /**
     * Size of the square-or-ratio box that fitToRatio computes once imageLayout has been laid out;
     * both are zero until then.
     */
    private int out_height, out_width;
    private Matrix backup;
    /**
     * Ratio of the fitted width to the requested width, set together with the backup scale matrix
     * in fitToRatio.
     */
    private float max;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_blending_layout);
        RelativeLayout adContainerView = findViewById(R.id.ad_lay);
        // The banner is only requested when a network is active or connecting; otherwise its
        // container is hidden so it takes no room.
        if (isOnline()) {
            loadbanner();
        } else {
            adContainerView.setVisibility(View.GONE);
        }
        launchIntent = getIntent();
        // getExtras() must be non-null here: starting this screen without extras throws a
        // NullPointerException on these lines.
        path = launchIntent.getExtras().getString("path");
        stype = launchIntent.getExtras().getString("stype");

        imageLayout = findViewById(R.id.image_layout);
        stickerLayout = findViewById(R.id.txt_stkr_rel);
        // Tapping the empty area of the layer deselects every text box and sticker and, if the
        // text options were open, puts the floating menu back in their place.
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disablestickers();
                if (textOptionsLayout.getVisibility() == View.VISIBLE) {
                    textOptionsLayout.setVisibility(View.GONE);
                    floatingMenu.startAnimation(show_anim);
                    floatingMenu.setVisibility(View.VISIBLE);
                }
            }
        });
        textOptionsLayout = findViewById(R.id.text_options);
        fontButton = findViewById(R.id.font);
        fontButton.setOnClickListener(this);
        colorButton = findViewById(R.id.color);
        colorButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        fontsRecycler = findViewById(R.id.fonts_recycler);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontsRecycler.setLayoutManager(horizontalLayoutManager);
        // Starting lastclicked at 1000, past the last of the 33 positions, means no font item is
        // highlighted until the user taps one.
        fontsRecycler.setAdapter(new Font_Recycler_Adapter(1000, this, "Abc"));
        colorsRecycler = findViewById(R.id.colors_recycler);
        colorSeekBar = findViewById(R.id.preview_textcolor);
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // Only text boxes with a visible border take the colour. Selection clears every
                // other border first, so this is normally just the selected box; stickers are
                // never recoloured.
                int childCount = stickerLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View v = stickerLayout.getChildAt(i);
                    if (v instanceof AutofitTextRel) {
                        AutofitTextRel autofitTextRel = (AutofitTextRel) v;
                        if (autofitTextRel.getBorderVisibility()) {
                            autofitTextRel.setTextColor(color);
                        }
                    }
                }
            }
        });
        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setTitle("Create Effect");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setTitleTextColor(Color.WHITE);

        addTextButton = findViewById(R.id.add_texts);
        addStickerButton = findViewById(R.id.add_stickers);


        show_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        hide_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);


        // The same two Animation objects are shared by both buttons and by the menu itself.
        addTextButton.setHideAnimation(hide_anim);
        addTextButton.setShowAnimation(show_anim);
        addStickerButton.setHideAnimation(hide_anim);
        addStickerButton.setShowAnimation(show_anim);
        floatingMenu = findViewById(R.id.menu);
        floatingMenu.startAnimation(show_anim);
        floatingMenu.setVisibility(View.VISIBLE);
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                addTextDialog();
            }
        });

        addStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                Intent intent = new Intent(PhotoBlendingForeground.this, Sticker_Selection.class);
                intent.putExtra("from", "single");
                // Request code 400 is the one onActivityResult checks before adding the returned
                // sticker.
                startActivityForResult(intent, 400);
            }
        });

        // Both delays count from the same moment, so the menu opens 1.5 s after creation and
        // closes at 2.5 s. This shows the add buttons for about one second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                floatingMenu.open(true);
            }
        }, 1500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                floatingMenu.close(true);
            }
        }, 2500);

        backImageView = findViewById(R.id.backiv);
        galleryImageView = findViewById(R.id.galleryiv);

        // Reads the static bitmap from the crop screen, so it must be set before this screen
        // starts; with null the view simply shows nothing.
        galleryImageView.setImageBitmap(Crop_Activity.cropped_bitmap);
        // An alpha of 150 out of 255 keeps the cropped picture about 59% opaque, so the background
        // shows through it.
        galleryImageView.setImageAlpha(150);


        screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        mainLayout = findViewById(R.id.main_layout);
        belowLayout = findViewById(R.id.below_layout);
        // decodeFile returns null when the file cannot be read, which leaves the background view
        // empty.
        backImageView.setImageBitmap(BitmapFactory.decodeFile(path));
        // The screen width is passed as both sides, so imageLayout becomes a square whose side is
        // its own laid-out width.
        fitToRatio(screenMetrics.widthPixels, screenMetrics.widthPixels, imageLayout);
    }

    /**
     * Adds a 140dp square sticker centred in the layer. With a 1080px-wide layer at density 3,
     * 70dp is 210px, so POS_X = 540 - 210 = 330 and the sticker spans 330 to 750 around the centre
     * 540. Every other child is deselected first, so the new sticker, shown with its border,
     * becomes the only selection.
     */
    private void addSticker(Bitmap mBitmap) {
        disablestickers();
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.setPOS_X(stickerLayout.getWidth() / 2 - ImageUtils.dpToPx(this, 70));
        componentInfo.setPOS_Y(stickerLayout.getHeight() / 2 - ImageUtils.dpToPx(this, 70));
        componentInfo.setWIDTH(ImageUtils.dpToPx(this, 140));
        componentInfo.setHEIGHT(ImageUtils.dpToPx(this, 140));
        componentInfo.setROTATION(0);
        componentInfo.setRES_ID("");
        componentInfo.setBITMAP(mBitmap);
        componentInfo.setCOLORTYPE("colored");
        componentInfo.setTYPE("STICKER");
        componentInfo.setSTC_OPACITY(255);
        componentInfo.setSTC_COLOR(0);
        componentInfo.setSTKR_PATH("");
        componentInfo.setFIELD_TWO("0,0");
        componentInfo.setImagetype("Sticker");

        ResizableStickerView frameLayout = new ResizableStickerView(this);
        frameLayout.setComponentInfo(componentInfo);
        stickerLayout.addView(frameLayout);
        frameLayout.setOnTouchCallbackListener(this);
        frameLayout.setBorderVisibility(true);
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into Resource_Class.mainFolder, with a millisecond
     * timestamp in the name. On success it returns the absolute path; on failure it returns null.
     * Any exception during opening or compressing is caught, including a missing folder or a null
     * bitmap.
     */
    private String saveImage(Bitmap bitmap) {
        File file = new File(Resource_Class.mainFolder, "PhotoEffect" + System.currentTimeMillis() + ".jpg");
        // A file can only already exist here if two saves fall in the same millisecond; the older
        // one is then replaced.
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            // A failed write leaves no file behind and opens no share screen.
            e.printStackTrace();
            file.delete();
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Asks the media scanner to index the new file so gallery apps can list it; the completion
        // callback does nothing.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
        return file.getAbsolutePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK for request 400 the returned data is assumed non-null and to carry the
        // sticker's file path in its "path" extra.
        if (resultCode == RESULT_OK && requestCode == 400) {
            String stickerPath = data.getStringExtra("path");
            Bitmap bitmap = BitmapFactory.decodeFile(stickerPath);
            addSticker(bitmap);
        }
    }

    /**
     * Shows a full-screen, undimmed, transparent dialog for entering text. Back presses cannot
     * cancel it, so only its two buttons close it. A non-blank entry becomes a new, selected text
     * box in the centre of the layer.
     */
    public void addTextDialog() {
        disablestickers();
        final Dialog dialog = new Dialog(this);
        // requestFeature must come before any content is set on the dialog window, which the
        // platform enforces by throwing otherwise.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.custom_dialog_text);
        dialog.getWindow().getAttributes().dimAmount = 0f;
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.custom_dialog_text);
        dialog.setCancelable(false);

        final AutoFitEditText textEditText = dialog.findViewById(R.id.auto_fit_edit_text);
        CardView cancelButton = dialog.findViewById(R.id.btnCancelDialog);
        CardView addTextButton = dialog.findViewById(R.id.btnAddTextSDialog);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes before the check, so a blank entry shows the toast after the
                // dialog is already gone.
                dialog.dismiss();
                // Text made only of spaces or newlines trims to length zero and is rejected.
                if (textEditText.getText().toString().trim().length() > 0) {

                    // Newlines become spaces and the ends are trimmed when the text is stored, so
                    // "Hi\nthere " becomes "Hi there".
                    String text = textEditText.getText().toString().replace("\n", " ");
                    StickerTextInfo textInfo = new StickerTextInfo();
                    // Places a 200x100dp text box with its left edge 100dp left of centre and its
                    // top 50dp above centre.
                    textInfo.setPOS_X(stickerLayout.getWidth() / 2 - ImageUtils.dpToPx(PhotoBlendingForeground.this, 100));
                    textInfo.setPOS_Y(stickerLayout.getHeight() / 2 - ImageUtils.dpToPx(PhotoBlendingForeground.this, 50));
                    textInfo.setWIDTH(ImageUtils.dpToPx(PhotoBlendingForeground.this, 200));
                    textInfo.setHEIGHT(ImageUtils.dpToPx(PhotoBlendingForeground.this, 100));
                    textInfo.setTEXT(text.trim());
                    textInfo.setFONT_NAME("f1.ttf");
                    textInfo.setTEXT_COLOR(Color.parseColor("#ffffff"));
                    textInfo.setTEXT_ALPHA(100);
                    textInfo.setSHADOW_COLOR(Color.parseColor("#000000"));
                    textInfo.setSHADOW_PROG(0);
                    textInfo.setSHADOW_X(0);
                    textInfo.setSHADOW_Y(0);
                    textInfo.setBG_COLOR(0);
                    textInfo.setBG_DRAWABLE("0");
                    textInfo.setBG_ALPHA(0);
                    textInfo.setROTATION(0);
                    textInfo.setFIELD_TWO("");

                    AutofitTextRel autoFitTextLayout = new AutofitTextRel(PhotoBlendingForeground.this);
                    stickerLayout.addView(autoFitTextLayout);
                    autoFitTextLayout.setTextInfo(textInfo, false);
                    autoFitTextLayout.setOnTouchCallbackListener(PhotoBlendingForeground.this);
                    autoFitTextLayout.setBorderVisibility(true);
                    // After 200 ms the floating menu is swapped for the text options, opened on
                    // the font list. Font and colour choices then go straight to the new box,
                    // whose border marks it as selected.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            floatingMenu.startAnimation(hide_anim);
                            floatingMenu.setVisibility(View.GONE);
                            textOptionsLayout.setVisibility(View.VISIBLE);
                            fontsRecycler.setVisibility(View.VISIBLE);
                            colorsRecycler.setVisibility(View.GONE);
                        }
                    }, 200);
                } else {
                    Toast.makeText(PhotoBlendingForeground.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. It returns null for a null
     * view. It also returns null or a partly drawn bitmap when creation or drawing throws, for
     * example when a zero width or height makes createBitmap reject its arguments.
     */
    public Bitmap captureScreen(View v) {
        Bitmap screenshot = null;
        try {
            if (v != null) {
                screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);
            }
        } catch (Exception e) {
        }
        System.gc();
        return screenshot;
    }

    /**
     * Hides the border of every text box and sticker in the layer, skipping any other child type.
     * The border is what marks a child as selected, so this is the shared deselect step before any
     * new selection, save or add.
     */
    public void disablestickers() {
        int stCount = stickerLayout.getChildCount();
        for (int ii = 0; ii <= stCount - 1; ii++) {
            View v = stickerLayout.getChildAt(ii);
            if (v instanceof AutofitTextRel) {
                AutofitTextRel fl = (AutofitTextRel) v;
                fl.setBorderVisibility(false);
            }
            if (v instanceof ResizableStickerView) {
                ResizableStickerView fl = (ResizableStickerView) v;
                fl.setBorderVisibility(false);
            }
        }
    }

    /**
     * getActiveNetworkInfo returns null with no network, which counts as offline; a connection
     * that is still being set up counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Adds an anchored adaptive banner to add_bannerlayout before loading it. The banner is sized
     * to the screen width in dp: for example 1080px / density 2.625 = 411.4, truncated to 411.
     */
    public void loadbanner() {
        FrameLayout adContainerView = findViewById(R.id.add_bannerlayout);
        // Initialize AdView first
        AdView adView = new AdView(this);

        // Set Ad Unit ID
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView);


        // Create an instance of AdRequest
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addTestDevice(getString(R.string.test_device))
                        .build();

        // Get Screen Density on Android
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

    }

    /**
     * The first back press only closes the text options, restores the menu and deselects; a press
     * with the options hidden leaves the screen, possibly behind an interstitial ad.
     */
    @Override
    public void onBackPressed() {
        if (textOptionsLayout.getVisibility() == View.VISIBLE) {
            textOptionsLayout.setVisibility(View.GONE);
            floatingMenu.startAnimation(show_anim);
            floatingMenu.setVisibility(View.VISIBLE);
            disablestickers();
        } else {
            if (SplashScreenActivity.interstitial != null) {

                // The close listener finishes the screen, counts the shown ad, restarts the shared
                // timer and loads the next ad. Leaving is therefore deferred until the user
                // dismisses the ad.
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

            } else {
                finish();
            }


            // An ad is due when the timer has not completed and no ad has been shown yet, or when
            // the timer has completed and at least one has. Only a loaded ad is shown; then the
            // method returns and finishing waits for onAdClosed.
            if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0) || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                if (SplashScreenActivity.interstitial == null) {
                    return;
                }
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
        switch (v.getId()) {
            case R.id.save:
                // Borders are hidden before the capture so selection frames do not end up in the
                // saved picture.
                disablestickers();
                if (textOptionsLayout.getVisibility() == View.VISIBLE) {
                    textOptionsLayout.setVisibility(View.GONE);
                    floatingMenu.startAnimation(show_anim);
                    floatingMenu.setVisibility(View.VISIBLE);
                }
                Bitmap bitmap = captureScreen(imageLayout);
                // This local path shadows the background-image field; a null result means
                // saveImage failed and already showed its toast, so the screen stays put.
                String path = saveImage(bitmap);
                if (path == null) {
                    return;
                }


                Intent intent = new Intent(getApplicationContext(), PhotoShare.class);
                intent.putExtra("path", path);
                // Mirrors the back-press ad gate: with a loaded ad that is due, the ad is shown
                // and the share screen opens from onAdClosed. In every other case it opens at
                // once.
                if (SplashScreenActivity.interstitial != null) {

                    SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            AppOpenAdsManager.isShowingAd = false;
                            startActivity(intent);
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);
                        }
                    });

                } else {
                    startActivity(intent);
                    return;
                }
                if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0) || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                    if (SplashScreenActivity.interstitial == null) {
                        return;
                    }
                    if (SplashScreenActivity.interstitial.isLoaded()) {
                        AppOpenAdsManager.isShowingAd = true;
                        SplashScreenActivity.interstitial.show();
                        return;
                    }
                }
                startActivity(intent);

                break;


            // Font and colour buttons switch the text options between the font list and the colour
            // bar, keeping exactly one of the two visible.
            case R.id.font:
                colorsRecycler.setVisibility(View.GONE);
                fontsRecycler.setVisibility(View.VISIBLE);
                break;
            case R.id.color:
                fontsRecycler.setVisibility(View.GONE);
                colorsRecycler.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Deselects everything, then selects only the touched view. A sticker selection closes the
     * text options and shows the menu; a text selection does the reverse, so font and colour
     * changes reach that box.
     */
    @Override
    public void onTouchDown(View view) {
        disablestickers();
        if (view instanceof ResizableStickerView) {
            ((ResizableStickerView) view).setBorderVisibility(true);
            if (textOptionsLayout.getVisibility() == View.VISIBLE) {
                textOptionsLayout.setVisibility(View.GONE);
                floatingMenu.startAnimation(show_anim);
                floatingMenu.setVisibility(View.VISIBLE);
            }
        }
        if (view instanceof AutofitTextRel) {
            ((AutofitTextRel) view).setBorderVisibility(true);
            if (textOptionsLayout.getVisibility() == View.GONE) {
                textOptionsLayout.setVisibility(View.VISIBLE);
                floatingMenu.startAnimation(hide_anim);
                floatingMenu.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Move, up, double-tap and the scale and rotate callbacks below do nothing here; only
     * touch-down and delete change this screen's state.
     */
    @Override
    public void onTouchMove(View view) {

    }

    @Override
    public void onTouchUp(View view) {

    }


    @Override
    public void onDelete() {
        // After a delete the text options are closed and the floating menu returns, whatever kind
        // of child was removed.
        if (textOptionsLayout.getVisibility() == View.VISIBLE) {
            textOptionsLayout.setVisibility(View.GONE);
            floatingMenu.startAnimation(show_anim);
            floatingMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDoubleTap() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow runs the same path as the back key, including the two-step close
        // and the ad gate.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Lists one item per font file, each drawn in its own typeface. lastclicked is the highlighted
     * position. A tap records it, rebinds every item to move the highlight, and applies that font
     * to the selected text boxes.
     */
    class Font_Recycler_Adapter extends RecyclerView.Adapter<Font_Recycler_Adapter.MyViewHolder> {
        String sampleText;
        private int lastclicked;
        private Context context;
        private LayoutInflater infalter;

        public Font_Recycler_Adapter(int lastclicked, Context context, String sampleText) {
            this.lastclicked = lastclicked;
            this.context = context;
            this.infalter = LayoutInflater.from(context);
            this.sampleText = sampleText;
        }

        @Override
        public int getItemCount() {
            return fontFileNames.length;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Loads the item's typeface from the fonts/ asset folder; this first load has no try
            // around it.
            holder.textView.setTypeface(Typeface.createFromAsset(
                    getAssets(),
                    "fonts" + "/" + fontFileNames[position]));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the position before notifyDataSetChanged lets the rebind paint the
                    // new highlight and clear the old one.
                    lastclicked = position;


                    Font_Recycler_Adapter.this.notifyDataSetChanged();
                    int childCount = stickerLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View v1 = stickerLayout.getChildAt(i);
                        if (v1 instanceof AutofitTextRel) {
                            AutofitTextRel autofitTextRel = (AutofitTextRel) v1;
                            // As with colour, only bordered, that is selected, text boxes receive
                            // the font.
                            if (autofitTextRel.getBorderVisibility()) {
                                autofitTextRel.setTextFont(fontFileNames[position]);
                                v1.invalidate();
                            }
                        }
                    }

                }
            });


            // The tapped item gets the highlighted background and pink text; every other item is
            // reset, which recycled views need.
            if (lastclicked == position) {
                holder.textView.setBackgroundResource(R.drawable.custombg_text);
                holder.textView.setTextColor(Color.parseColor("#da32ca"));
            } else {
                holder.textView.setBackgroundResource(R.drawable.custombg_text2);
                holder.textView.setTextColor(Color.BLACK);
            }

            // A second typeface load from the font/ asset folder runs inside a try; if it throws,
            // the trace is printed and the typeface set above stays.
            try {
                holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "font" + "/" + fontFileNames[position]));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = infalter.inflate(R.layout.recycle_layout_text, null);
            return new MyViewHolder(view);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView textView;

            MyViewHolder(View itemView) {
                super(itemView);
                this.textView = itemView.findViewById(R.id.effect_text);
            }
        }
    }

    /**
     * Waits for the layout's first global layout pass, when its real size is known. It then sizes
     * the layout to the largest box with the width:height ratio that fits, centres it, and records
     * the scale.
     */
    public void fitToRatio(final int width, final int height, final RelativeLayout relativeLayout) {
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int w = relativeLayout.getWidth();
                int h = relativeLayout.getHeight();
                // The listener removes itself, so the fitting runs only once even though
                // setLayoutParams triggers another layout pass.
                relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Fits a width-by-height box inside the laid-out w-by-h layout. With equal
                // arguments, as onCreate passes (screen width twice), the square branch runs and
                // both sides become the layout width, e.g. 1080x1080.
                if (width > height) {
                    // A wide ratio fills the width. For example, 1920x1080 in a 1080px-wide layout
                    // gives out_height = 1080 * 1080 / 1920 = 607, with integer division dropping
                    // the .5.
                    out_width = w;
                    out_height = (w * height) / width;
                } else if (width < height) {
                    out_height = h;
                    out_width = (width * h) / height;
                    // If filling the height makes the box wider than the layout, it is refitted to
                    // the full width instead.
                    if (out_width > w) {
                        out_width = w;
                        out_height = (w * height) / width;
                    }
                } else {
                    out_width = out_height = w;
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(out_width, out_height);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                // New RelativeLayout params replace the old ones, so the view must sit in a
                // RelativeLayout; it is centred there at the fitted size.
                relativeLayout.setLayoutParams(lp);

                // For the square call from onCreate on a 1080px screen whose layout is also 1080
                // wide, max = 1080 / 1080 = 1.0, and backup becomes an identity-size scale.
                max = (float) out_width / (float) width;
                backup = new Matrix();
                backup.setScale(max, max);
                float[] values = new float[9];
                backup.getValues(values);
                backup.postTranslate(-values[Matrix.MTRANS_X], -values[Matrix.MTRANS_Y]);

                relativeLayout.invalidate();
            }
        });
    }

    @Override
    public void onScaleDown(View view) {

    }

    @Override
    public void onScaleMove(View view) {

    }

    @Override
    public void onScaleUp(View view) {

    }

    @Override
    public void onRotateUp(View view) {

    }

    @Override
    public void onRotateMove(View view) {

    }

    @Override
    public void onRotateDown(View view) {

    }
}
