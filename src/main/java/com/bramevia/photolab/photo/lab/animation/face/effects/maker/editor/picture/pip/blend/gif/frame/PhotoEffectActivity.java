/*
 * Lets the user place picture stickers and text stickers over a photo, then saves the composed
 * picture and opens a share screen. The photo comes from a file path in the launching intent, and
 * a second image comes from the static Crop_Activity.cropped_bitmap. Every sticker is a child of
 * stickerLayout, and a visible border marks the selected one. disablestickers clears all borders,
 * touch callbacks mark one, and the font and color controls change only text stickers whose border
 * is visible. The text options panel and the floating options menu are kept mutually exclusive:
 * showing one hides the other. Leaving the screen and sharing both pass through an interstitial
 * gate driven by static counters in SplashScreenActivity and AppOpenAdsManager.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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
 * Receives touch callbacks from both sticker kinds. It reacts only to touch-down and delete; the
 * rotate, scale, move, up and double-tap hooks do nothing.
 */
public class PhotoEffectActivity extends AppCompatActivity implements View.OnClickListener, AutofitTextRel.TouchEventListener,
        ResizableStickerView.TouchEventListener {

    /**
     * previewImageView shows the file decoded from path, and galleryImageView shows the bitmap
     * shared by Crop_Activity.
     */
    ImageView previewImageView, galleryImageView;
    /**
     * Read once in onCreate from the "path" extra, so the launching intent must carry extras.
     */
    private String path;
    Intent intent;
    /**
     * stickerLayout holds every sticker and is scanned by the selection, font and color loops.
     * imageLayout is the view resized by fitToRatio and drawn into the saved JPEG.
     */
    RelativeLayout mainLayout, imageLayout, stickerLayout;
    Toolbar toolbar;
    FloatingActionMenu optionsMenu;
    FloatingActionButton addStickerFab, addTextFab;
    /**
     * The same two animation instances are shared by both floating buttons and by the options
     * menu.
     */
    private Animation show_anim, hide_anim;
    /**
     * When this panel is VISIBLE the options menu is GONE, and the reverse. Each branch that
     * toggles one also toggles the other.
     */
    LinearLayout textOptionsLayout;
    LinearLayout belowLayout, fontButton, colorButton;
    RecyclerView fontsRecycler;
    DisplayMetrics displayMetrics;

    LinearLayout colorsRecycler;
    ColorSeekBar textColorSeekBar;
    /**
     * Positions in the font adapter index this array, so its 33 entries give 33 rows. The stored
     * names are asset file names without a folder prefix.
     */
    String[] fontFileNames = {"f1.ttf", "f2.ttf", "f3.ttf", "f4.ttf", "f5.ttf", "f6.ttf", "f7.ttf",
            "f8.ttf", "f9.ttf", "f10.ttf", "f11.ttf", "f12.ttf", "f13.ttf", "f14.ttf", "f15.ttf",
            "f16.ttf", "f17.ttf", "f18.ttf", "f19.ttf", "f20.ttf", "f21.ttf", "f22.ttf", "f23.ttf",
            "f24.ttf", "f25.ttf", "f26.ttf", "f27.ttf", "f28.ttf", "f29.ttf", "f30.ttf", "f31.ttf",
            "f32.ttf", "f33.ttf"};
    ImageView saveImageButton;

    /**
     * out_width and out_height are written by fitToRatio after layout, in pixels.
     */
    private int out_width;
    private int out_height;
    /**
     * max is the scale from the requested width to the fitted width, and backup holds that scale
     * as a matrix. Both are set in fitToRatio.
     */
    private float max;
    private Matrix backup;

    /**
     * Returns true only when an active network exists and is connected or connecting. With no
     * active network, for example in airplane mode, getActiveNetworkInfo gives null and the result
     * is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Builds an anchored adaptive banner as wide as the screen and puts it in the ad container.
     */
    public void loadbanner() {
        String banner_id = getString(R.string.admob_banner_id);
        FrameLayout adContainerView = findViewById(R.id.add_bannerlayout);
        AdView adview = new AdView(this);
        adview.setAdUnitId(banner_id);

        adContainerView.addView(adview);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device)).build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Adaptive sizes take dp, so pixels are divided by density. For example, 1080 px at
        // density 2.625 is 411.4, which the cast truncates to 411.
        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        // The ad size has to be set before loadAd. The order of these last two calls matters.
        adview.setAdSize(adSize);
        adview.loadAd(adRequest);
    }

    /**
     * Loads the banner only when online and otherwise hides its row. It then wires the sticker
     * area, text panel, toolbar and floating buttons, shows both images and squares the image
     * layout.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity_layout);

        RelativeLayout adLayout = findViewById(R.id.ad_lay);
        if (isOnline()) {
            loadbanner();
        } else {
            adLayout.setVisibility(View.GONE);
        }
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras returns null when the intent has no extras, so this screen must be started
        // with a "path" extra.
        path = bundle.getString("path");

        imageLayout = findViewById(R.id.image_layout);
        stickerLayout = findViewById(R.id.txt_stkr_rel);

        // Tapping the empty sticker area clears every selection and brings the menu back.
        // textOptionsLayout is assigned a few lines later, which works because this listener reads
        // it only at click time.
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disablestickers();
                if (textOptionsLayout.getVisibility() == View.VISIBLE) {
                    textOptionsLayout.setVisibility(View.GONE);
                    optionsMenu.startAnimation(show_anim);
                    optionsMenu.setVisibility(View.VISIBLE);
                }
            }
        });

        textOptionsLayout = findViewById(R.id.text_options);
        fontButton = findViewById(R.id.font);
        fontButton.setOnClickListener(this);
        colorButton = findViewById(R.id.color);
        colorButton.setOnClickListener(this);
        saveImageButton = findViewById(R.id.save);
        saveImageButton.setOnClickListener(this);
        fontsRecycler = findViewById(R.id.fonts_recycler);
        fontsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts with 1000 as its last-clicked position. That is past the 33 rows, so
        // no font is highlighted until one is tapped.
        fontsRecycler.setAdapter(new Font_Recycler_Adapter(1000, this, "Abc"));

        colorsRecycler = findViewById(R.id.colors_recycler);
        textColorSeekBar = findViewById(R.id.preview_textcolor);


        // Applies the picked color to every text sticker with a visible border. When nothing is
        // selected, nothing changes.
        textColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                int count = stickerLayout.getChildCount();
                for (int n = 0; n < count; n++) {
                    View v = stickerLayout.getChildAt(n);
                    if (v instanceof AutofitTextRel) {
                        AutofitTextRel textSticker = (AutofitTextRel) v;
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


        addTextFab = findViewById(R.id.add_texts);
        addStickerFab = findViewById(R.id.add_stickers);

        // The fade animations are loaded with the application context and reused for every show
        // and hide.
        show_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        hide_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
        //animate buttons
        addTextFab.setHideAnimation(hide_anim);
        addTextFab.setShowAnimation(show_anim);
        addStickerFab.setHideAnimation(hide_anim);
        addStickerFab.setShowAnimation(show_anim);

        optionsMenu = findViewById(R.id.menu);
        optionsMenu.startAnimation(show_anim);
        optionsMenu.setVisibility(View.VISIBLE);

        // Both floating buttons close the menu first, then start their own flow.
        addTextFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsMenu.close(true);
                addTextDialog();
            }
        });
        addStickerFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsMenu.close(true);
                Intent intent = new Intent(PhotoEffectActivity.this, Sticker_Selection.class);
                intent.putExtra("from", "single");
                // Request code 400 is the one onActivityResult checks before adding the returned
                // sticker.
                startActivityForResult(intent, 400);

            }
        });

        // Opens the menu 1.5 s after creation. The second post closes it at 2.5 s, giving a
        // one-second preview of the two actions. Both Runnables run on the main thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                optionsMenu.open(true);
            }
        }, 1500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                optionsMenu.close(true);
            }
        }, 2500);


        previewImageView = findViewById(R.id.gifImageView);
        galleryImageView = findViewById(R.id.gifImagegal);
        // Shows the bitmap left in Crop_Activity's static field, so that screen must have filled
        // it first.
        galleryImageView.setImageBitmap(Crop_Activity.cropped_bitmap);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        mainLayout = findViewById(R.id.main_layout);
        belowLayout = findViewById(R.id.below_layout);
        // BitmapFactory.decodeFile returns null for a file it cannot decode, and
        // setImageBitmap(null) then leaves the view empty.
        previewImageView.setImageBitmap(BitmapFactory.decodeFile(path));
        // Both arguments are the screen width, which gives the square fit computed in
        // fitToRatio.
        fitToRatio(displayMetrics.widthPixels, displayMetrics.widthPixels, imageLayout);
    }


    /**
     * Maps the toolbar's up arrow to the same logic as the back key.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With the text panel open, back only closes the panel and clears selection. Otherwise it
     * leaves the screen through the interstitial gate.
     */
    @Override
    public void onBackPressed() {
        if (textOptionsLayout.getVisibility() == View.VISIBLE) {
            textOptionsLayout.setVisibility(View.GONE);
            optionsMenu.startAnimation(show_anim);
            optionsMenu.setVisibility(View.VISIBLE);
            disablestickers();
        } else {
            if (SplashScreenActivity.interstitial != null) {
                // The listener runs when the shown ad is dismissed. It finishes, counts the ad,
                // restarts the shared timer and loads the next interstitial.
                SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                    @Override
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
            // An ad is shown before the timer completes only while adCount is 0, and after it
            // completes only once adCount > 0. For example, timeCompleted false with adCount 1
            // skips the ad and finishes.
            if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0)
                    || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {

                if (SplashScreenActivity.interstitial == null) {
                    return;
                }
                // If no ad is loaded yet, control falls through to finish without showing one.
                if (SplashScreenActivity.interstitial.isLoaded()) {
                    AppOpenAdsManager.isShowingAd = true;
                    SplashScreenActivity.interstitial.show();
                    return;
                }
            }
            finish();
        }
    }

    /**
     * Clears every border, then marks only the touched sticker. A picture sticker hides the text
     * panel and a text sticker shows it, so the font and color controls appear only for text.
     */
    @Override
    public void onTouchDown(View v) {
        disablestickers();
        if (v instanceof ResizableStickerView) {
            ResizableStickerView r = (ResizableStickerView) v;
            r.setBorderVisibility(true);
            if (textOptionsLayout.getVisibility() == View.VISIBLE) {
                textOptionsLayout.setVisibility(View.GONE);
                optionsMenu.startAnimation(show_anim);
                optionsMenu.setVisibility(View.VISIBLE);
            }
        }
        if (v instanceof AutofitTextRel) {
            AutofitTextRel t = (AutofitTextRel) v;
            t.setBorderVisibility(true);
            if (textOptionsLayout.getVisibility() == View.GONE) {
                textOptionsLayout.setVisibility(View.VISIBLE);
                optionsMenu.startAnimation(hide_anim);
                optionsMenu.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTouchMove(View v) {

    }

    @Override
    public void onTouchUp(View v) {

    }

    @Override
    public void onDoubleTap() {

    }

    /**
     * A deleted sticker may be the selected text sticker, so the text panel is closed and the menu
     * shown again.
     */
    @Override
    public void onDelete() {
        if (textOptionsLayout.getVisibility() == View.VISIBLE) {
            textOptionsLayout.setVisibility(View.GONE);
            optionsMenu.startAnimation(show_anim);
            optionsMenu.setVisibility(View.VISIBLE);
        }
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
     * Only a successful result for request 400 is handled. The returned "path" extra is decoded
     * into the new sticker's bitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (requestCode == 400)) {
            addSticker(BitmapFactory.decodeFile(data.getStringExtra("path")));
        }
    }

    /**
     * Adds a picture sticker as a 140 dp square centered in stickerLayout, because the offset is
     * half the size. If dpToPx(this, 70) gives 210 px on a 1080 px wide layout, POS_X is 540 - 210
     * = 330. The new sticker becomes the only selected one.
     */
    private void addSticker(Bitmap bitmap) {
        disablestickers();
        ComponentInfo cmp = new ComponentInfo();
        cmp.setPOS_X(stickerLayout.getWidth() / 2 - ImageUtils.dpToPx(this, 70));
        cmp.setPOS_Y(stickerLayout.getHeight() / 2 - ImageUtils.dpToPx(this, 70));
        cmp.setWIDTH(ImageUtils.dpToPx(this, 140));
        cmp.setHEIGHT(ImageUtils.dpToPx(this, 140));
        cmp.setROTATION(0);
        cmp.setRES_ID("");
        cmp.setBITMAP(bitmap);
        cmp.setCOLORTYPE("colored");
        cmp.setTYPE("STICKER");
        cmp.setSTC_OPACITY(255);
        cmp.setSTC_COLOR(0);
        cmp.setSTKR_PATH("");
        cmp.setFIELD_TWO("0,0");
        cmp.setImagetype("Sticker");
        // The component info is set before the view is added, and the touch listener after it, so
        // selection callbacks reach this activity.
        ResizableStickerView sticker = new ResizableStickerView(this);
        sticker.setComponentInfo(cmp);
        stickerLayout.addView(sticker);
        sticker.setOnTouchCallbackListener(this);
        sticker.setBorderVisibility(true);

    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into Resource_Class.mainFolder. The name is made
     * unique by the current time in milliseconds. When the write fails, the partial file is
     * deleted, a message is shown and null is returned.
     */
    private String saveImage(Bitmap image) {
        // The current time in milliseconds names the file. If a file with that name already
        // exists, it is removed first.
        File savedImagePath = new File(Resource_Class.mainFolder, "PhotoEffect" + System.currentTimeMillis() + ".jpg");
        if (savedImagePath.exists()) {
            savedImagePath.delete();
        }
        // try-with-resources closes the stream on both paths. A null bitmap passed in throws
        // inside the try, so it also ends in the catch and returns null.
        try (FileOutputStream fos = new FileOutputStream(savedImagePath)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            savedImagePath.delete();
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Asks the media scanner to index the new file so gallery apps can list it. The completion
        // callback does nothing.
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{savedImagePath.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        return savedImagePath.getAbsolutePath();
    }

    /**
     * Opens a full-screen, transparent, non-cancelable dialog, so only its two buttons close it. A
     * non-blank entry becomes a new selected text sticker.
     */
    public void addTextDialog() {
        disablestickers();
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.custom_dialog_text);
        dialog.getWindow().getAttributes().dimAmount = 0;
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.custom_dialog_text);
        dialog.setCancelable(false);

        final AutoFitEditText editText = dialog.findViewById(R.id.auto_fit_edit_text);
        CardView buttonCancel = dialog.findViewById(R.id.btnCancelDialog);
        CardView buttonAddText = dialog.findViewById(R.id.btnAddTextSDialog);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Whitespace-only input is rejected with a toast. Otherwise line breaks become
                // spaces and the ends are trimmed, so "Hi\nthere " becomes "Hi there".
                if (editText.getText().toString().trim().length() > 0) {
                    String displayText = editText.getText().toString().replace("\n", " ");

                    StickerTextInfo sticker = new StickerTextInfo();
                    // A 200 x 100 dp box centered in stickerLayout, since the offsets are half the
                    // width and half the height.
                    sticker.setPOS_X(stickerLayout.getWidth() / 2 - ImageUtils.dpToPx(PhotoEffectActivity.this, 100));
                    sticker.setPOS_Y(stickerLayout.getHeight() / 2 - ImageUtils.dpToPx(PhotoEffectActivity.this, 50));
                    sticker.setWIDTH(ImageUtils.dpToPx(PhotoEffectActivity.this, 200));
                    sticker.setHEIGHT(ImageUtils.dpToPx(PhotoEffectActivity.this, 100));
                    sticker.setTEXT(displayText.trim());
                    // New text starts in the first font of fontFileNames, in white.
                    sticker.setFONT_NAME("f1.ttf");
                    sticker.setTEXT_COLOR(Color.parseColor("#ffffff"));
                    sticker.setTEXT_ALPHA(100);
                    sticker.setSHADOW_COLOR(Color.parseColor("#000000"));
                    sticker.setSHADOW_PROG(0);
                    sticker.setSHADOW_X(0);
                    sticker.setSHADOW_Y(0);
                    sticker.setBG_COLOR(0);
                    sticker.setBG_DRAWABLE("0");
                    sticker.setBG_ALPHA(0);
                    sticker.setROTATION(0);
                    sticker.setFIELD_TWO("");

                    AutofitTextRel textView = new AutofitTextRel(PhotoEffectActivity.this);
                    // The view is added to the layout before setTextInfo is applied, and only then
                    // is it selected.
                    stickerLayout.addView(textView);
                    textView.setTextInfo(sticker, false);
                    textView.setOnTouchCallbackListener(PhotoEffectActivity.this);
                    textView.setBorderVisibility(true);

                    // After 200 ms, swaps the menu for the text panel with the font list open, so
                    // the new text can be styled right away.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            optionsMenu.startAnimation(hide_anim);
                            optionsMenu.setVisibility(View.GONE);
                            textOptionsLayout.setVisibility(View.VISIBLE);
                            fontsRecycler.setVisibility(View.VISIBLE);
                            colorsRecycler.setVisibility(View.GONE);
                        }
                    }, 200);
                } else {
                    Toast.makeText(PhotoEffectActivity.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }


    /**
     * Draws the view into an ARGB_8888 bitmap of its current size. It returns null for a null view
     * or on any exception, such as createBitmap rejecting a zero width before layout.
     */
    public Bitmap captureScreen(View view) {
        Bitmap screenShot = null;
        try {
            if (null != view) {
                screenShot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenShot);
                view.draw(canvas);
            }
        } catch (Exception e) {

        }
        System.gc();
        return screenShot;
    }

    /**
     * Hides the border of every sticker of either kind. Since the border marks selection, this
     * leaves no text sticker for the font and color controls to change.
     */
    public void disablestickers() {
        int count = stickerLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = stickerLayout.getChildAt(i);
            if (v instanceof AutofitTextRel) {
                AutofitTextRel textSticker = (AutofitTextRel) v;
                textSticker.setBorderVisibility(false);
            }
            if (v instanceof ResizableStickerView) {
                ResizableStickerView sticker = (ResizableStickerView) v;
                sticker.setBorderVisibility(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The font and color buttons switch between the two lists. The save button composes, saves
        // and opens the share screen.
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
                // Borders are cleared before the capture so they are not drawn into the JPEG.
                disablestickers();
                if (textOptionsLayout.getVisibility() == View.VISIBLE) {
                    textOptionsLayout.setVisibility(View.GONE);
                    optionsMenu.startAnimation(show_anim);
                    optionsMenu.setVisibility(View.VISIBLE);
                }
                Bitmap finalBitmap;
                finalBitmap = captureScreen(imageLayout);

                String savedPath = saveImage(finalBitmap);
                // A null path means saveImage already showed its failure toast, so the share
                // screen is not opened.
                if (savedPath == null) {
                    return;
                }
                final Intent share = new Intent(getApplicationContext(), PhotoShare.class);
                share.putExtra("path", savedPath);

                // Uses the same interstitial gate as onBackPressed. Here the ad's close listener
                // opens the share screen instead of finishing.
                if (SplashScreenActivity.interstitial != null) {
                    SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            AppOpenAdsManager.isShowingAd = false;
                            startActivity(share);
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);
                        }
                    });
                } else {
                    startActivity(share);
                    return;
                }
                // When this condition holds and an ad is loaded, the share screen opens only from
                // onAdClosed. Otherwise it opens right below.
                if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0)
                        || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {

                    if (SplashScreenActivity.interstitial == null) {
                        return;
                    }
                    if (SplashScreenActivity.interstitial.isLoaded()) {
                        AppOpenAdsManager.isShowingAd = true;
                        SplashScreenActivity.interstitial.show();
                        return;
                    }
                }
                startActivity(share);
                break;
        }
    }

    /**
     * Fits the image layout to a w:h box once the layout has been measured. onCreate passes the
     * screen width for both w and h, so the first branch gives a square. For example, a 1080 px
     * wide layout becomes 1080 x 1080.
     */
    public void fitToRatio(final int w, final int h, final RelativeLayout main_image) {
        ViewTreeObserver vto = main_image.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int layoutWidth = main_image.getWidth();
                int layoutHeight = main_image.getHeight();
                // Removing the listener on its first call makes the resize run once, so setting
                // new layout params does not start it again.
                main_image.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Equal w and h give a square of the layout width. A taller ratio first fits the
                // height, then clamps to the width. For example, w=3 and h=4 in a 1080x1920 layout
                // give 1440 wide, which is clamped to 1080 x 1440. A wider ratio uses the full
                // width.
                if (w <= h) {
                    if (w >= h) {
                        out_width = out_height = layoutWidth;
                    } else {
                        out_width = (w * layoutHeight) / h;
                        out_height = layoutHeight;
                        if (out_width > layoutWidth) {
                            out_width = layoutWidth;
                            out_height = (layoutWidth * h) / w;
                        }
                    }
                } else {
                    out_width = layoutWidth;
                    out_height = (layoutWidth * h) / w;
                }

                // The new params replace any set in XML and center the resized layout in its
                // parent.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(out_width, out_height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                main_image.setLayoutParams(params);


                // With onCreate's arguments, w is the screen width. A 1080 px layout on a 1080 px
                // screen therefore gives a scale of 1.0.
                max = (out_width / (float) w);

                backup = new Matrix();
                backup.setScale(max, max);

                float[] matrix_values = new float[9];
                backup.getValues(matrix_values);

                // A pure scale matrix has zero translation, so this subtracts 0 and the matrix
                // stays a pure scale.
                backup.postTranslate(-matrix_values[Matrix.MTRANS_X], -matrix_values[Matrix.MTRANS_Y]);

                main_image.invalidate();

            }
        });
    }

    /**
     * One row per entry in fontFileNames, each showing the sample text in its font. lastclicked
     * marks the highlighted row. Tapping a row sets that font on every selected text sticker.
     */
    class Font_Recycler_Adapter extends RecyclerView.Adapter<Font_Recycler_Adapter.MyViewHolder> {
        private Context context;
        private LayoutInflater infalter;
        private int lastclicked;
        String sampleText;

        public Font_Recycler_Adapter(int lastPosition, Context context, String sampleText) {
            lastclicked = lastPosition;
            this.context = context;
            this.infalter = LayoutInflater.from(context);
            this.sampleText = sampleText;
        }

        @Override
        public int getItemCount() {
            return fontFileNames.length;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout params from the row's XML root are not applied.
            View view = infalter.inflate(R.layout.recycle_layout_text, null);
            return new Font_Recycler_Adapter.MyViewHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            holder.textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[position]));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinding every row moves the highlight from the old position to the tapped
                    // one.
                    lastclicked = position;
                    Font_Recycler_Adapter.this.notifyDataSetChanged();

                    int count = stickerLayout.getChildCount();
                    for (int n = 0; n < count; n++) {
                        View v1 = stickerLayout.getChildAt(n);
                        if (v1 instanceof AutofitTextRel) {
                            AutofitTextRel textSticker = (AutofitTextRel) v1;
                            if (textSticker.getBorderVisibility()) {
                                textSticker.setTextFont(fontFileNames[position]);
                                v1.invalidate();
                            }
                        }
                    }
                }
            });

            // Only the row at lastclicked gets the highlight background and accent color, and
            // every other row is reset. Rebinding a recycled view always restores the right style.
            if (lastclicked == position) {
                holder.textView.setBackgroundResource(R.drawable.custombg_text);
                holder.textView.setTextColor(Color.parseColor("#da32ca"));
            } else {
                holder.textView.setBackgroundResource(R.drawable.custombg_text2);
                holder.textView.setTextColor(Color.BLACK);
            }
            // A failure in this second asset lookup is caught and logged, leaving the typeface set
            // at the start of this method.
            try {
                holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + fontFileNames[position]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView textView;

            MyViewHolder(@NonNull View view) {
                super(view);
                textView = view.findViewById(R.id.effect_text);
            }
        }
    }

}
