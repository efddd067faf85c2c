/*
 * Builds a blend screen. A background image is loaded from the launching intent's "path" extra,
 * and a second layer is made from Crop_Activity.cropped_bitmap by turning each pixel either fully
 * transparent or a flat tint according to its brightness. Text boxes and stickers are added to an
 * overlay layout. A border on each of them marks the current selection, and the font list and
 * color bar only change text views whose border is on. Saving draws imageLayout into a bitmap,
 * writes it as a JPEG and opens PhotoShare. The back and save paths both decide whether to show
 * the shared interstitial from the static adCount and timeCompleted values.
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

import static com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.AppOpenAdsManager.isShowingAd;
import static com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.Resource_Class.mainFolder;
import static com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.SplashScreenActivity.adCount;
import static com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.SplashScreenActivity.adRequest;
import static com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.SplashScreenActivity.interstitial;
import static com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.SplashScreenActivity.mCountDownTimer;
import static com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.SplashScreenActivity.timeCompleted;

/**
 * The activity registers itself as the touch callback of every text and sticker view it creates,
 * so taps and deletes on those views come back to onTouchDown and onDelete below.
 */
public class PhotoBlendingBackground extends AppCompatActivity implements View.OnClickListener, AutofitTextRel.TouchEventListener, ResizableStickerView.TouchEventListener {

    /**
     * File path from the launching intent's "path" extra, decoded in onCreate into backImageView.
     */
    private String path;
    Intent intent;
    private Matrix backup;

    //String
    String[] fontFiles = {"f1.ttf", "f2.ttf", "f3.ttf", "f4.ttf", "f5.ttf", "f6.ttf", "f7.ttf", "f8.ttf", "f9.ttf", "f10.ttf",
            "f11.ttf", "f12.ttf", "f13.ttf", "f14.ttf", "f15.ttf", "f16.ttf", "f17.ttf", "f18.ttf", "f19.ttf", "f20.ttf",
            "f21.ttf", "f22.ttf", "f23.ttf", "f24.ttf", "f25.ttf", "f26.ttf", "f27.ttf", "f28.ttf", "f29.ttf", "f30.ttf",
            "f31.ttf", "f32.ttf", "f33.ttf"};

    /**
     * Pixel size that fitToRatio gives imageLayout after its first layout pass; both stay zero
     * until then.
     */
    private int out_width, out_height;
    private float max;
    /**
     * Every pixel of the cropped bitmap in row-major order, one int each, filled in onCreate and
     * read by createTransparentImage.
     */
    private int[] pixels;
    /**
     * Only the red, green and blue parts of this value reach the output, because
     * createTransparentImage rebuilds each opaque pixel with alpha 255.
     */
    int tintColor = -0x20203;

    //Animations
    private Animation show_anim, hide_anim;

    //Views
    RelativeLayout stickerLayout, imageLayout, mainLayout;
    /**
     * textOptionsLayout is shown while a text view is selected and actionMenu is hidden then; the
     * code swaps the two in every place that selects or deselects text.
     */
    LinearLayout belowLayout, textOptionsLayout, colorButton, fontButton, colorsRecycler;
    ImageView backImageView, saveButton, galleryImageView;
    RecyclerView fontsRecycler;
    Toolbar toolbar;
    /**
     * Changes from this bar go only to text views whose border is visible, that is, the selected
     * ones.
     */
    ColorSeekBar colorSeekBar;

    //Floating Menu
    FloatingActionMenu actionMenu;
    FloatingActionButton addTextsButton, addStickersButton;
    DisplayMetrics displayMetrics;

    /**
     * Clears every existing border first and turns the new view's border on, so the new sticker
     * becomes the only selected item.
     */
    private void addSticker(Bitmap stickerBitmap) {
        disablestickers();
        ComponentInfo componentInfo = new ComponentInfo();
        // Subtracting 70 from the centre on each axis is half of the 140 width and height, so the
        // sticker box starts centred in stickerLayout.
        componentInfo.setPOS_X(stickerLayout.getWidth() / 2 - ImageUtils.dpToPx(PhotoBlendingBackground.this, 70));
        componentInfo.setPOS_Y(stickerLayout.getHeight() / 2 - ImageUtils.dpToPx(PhotoBlendingBackground.this, 70));
        componentInfo.setWIDTH(ImageUtils.dpToPx(PhotoBlendingBackground.this, 140));
        componentInfo.setHEIGHT(ImageUtils.dpToPx(PhotoBlendingBackground.this, 140));
        componentInfo.setROTATION(0.0f);
        componentInfo.setRES_ID("");
        componentInfo.setBITMAP(stickerBitmap);
        componentInfo.setCOLORTYPE("colored");
        componentInfo.setTYPE("STICKER");
        componentInfo.setSTC_OPACITY(255);
        componentInfo.setSTC_COLOR(Color.TRANSPARENT);
        componentInfo.setSTKR_PATH("");
        componentInfo.setFIELD_TWO("0,0");
        componentInfo.setImagetype("Sticker");

        ResizableStickerView mCurrentView = new ResizableStickerView(this);
        mCurrentView.setComponentInfo(componentInfo);

        stickerLayout.addView(mCurrentView);

        mCurrentView.setOnTouchCallbackListener(PhotoBlendingBackground.this);
        mCurrentView.setBorderVisibility(true);
    }

    /**
     * Builds a two-valued mask image. Each pixel's brightness is compared with threshold: the
     * pixels on one side become the opaque tint, and the pixels on the other side become fully
     * transparent black. inverseTransparent decides which side is tinted.
     */
    public static Bitmap createTransparentImage(int[] pixels, Bitmap source, int threshold, boolean inverseTransparent, int tintColor) {
        int redValue, greenValue, blueValue;
        // The result goes into a fresh array and a new bitmap, so neither pixels nor source is
        // changed here.
        int[] resultPixels = new int[pixels.length];
        final int tintRed = Color.red(tintColor);
        final int tintGreen = Color.green(tintColor);
        final int tintBlue = Color.blue(tintColor);
        Bitmap sourceBit;
        // The output takes only its width, height and config from source; its pixel data comes
        // entirely from the pixels array.
        sourceBit = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        for (int pixelsCount = 0; pixelsCount < pixels.length; pixelsCount++) {
            int color = pixels[pixelsCount];
            redValue = Color.red(color);
            greenValue = Color.green(color);
            blueValue = Color.blue(color);
            // Weighted luminance, for example (200,100,50) gives 59.78 + 58.7 + 5.7 = 164.18,
            // truncated to 164, so with threshold 100 it counts as bright.
            int L = (int) (redValue * 0.2989 + greenValue * 0.587 + blueValue * 0.114);
            // With inverse on, bright pixels become transparent and dark pixels get the tint; the
            // else branch below does the opposite.
            if (inverseTransparent) {
                if (L > threshold) {
                    resultPixels[pixelsCount] = Color.argb(0, 0, 0, 0);
                } else {
                    resultPixels[pixelsCount] = Color.argb(255, tintRed, tintGreen, tintBlue);
                }
            } else {
                if (L > threshold) {
                    resultPixels[pixelsCount] = Color.argb(255, tintRed, tintGreen, tintBlue);
                } else {
                    resultPixels[pixelsCount] = Color.argb(0, 0, 0, 0);
                }
            }
        }
        // Uses the bitmap width as row stride, so pixels must hold at least width times height
        // entries, or setPixels throws.
        sourceBit.setPixels(resultPixels, 0, sourceBit.getWidth(), 0, 0, sourceBit.getWidth(), sourceBit.getHeight());
        return sourceBit;
    }


    /**
     * Writes the bitmap as a JPEG at quality 90 into mainFolder and returns the absolute path. The
     * name carries the current millisecond time, so two saves in the same millisecond share a name
     * and the older file is deleted first. When writing fails, the partial file is deleted, a
     * message is shown and null is returned.
     */
    private String saveImage(Bitmap bitmap) {
        // Without a matching file the exists check is skipped and a new file is created.
        File mypath = new File(mainFolder, "PhotoEffect" + System.currentTimeMillis() + ".jpg");
        if (mypath.exists()) {
            mypath.delete();

        }
        try (FileOutputStream fos = new FileOutputStream(mypath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            mypath.delete();
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            return null;
        }

        // Asks the media scanner to index the new file so other apps can find it; the completion
        // callback does nothing.
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{mypath.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {


                    }
                });

        return mypath.getAbsolutePath();
    }

    /**
     * Shows a full-screen dialog for typing text. It adds a new text view only when the entry has
     * non-space characters, and it leaves the dialog open only until either button is pressed.
     */
    public void addTextDialog() {

        // Borders are cleared before the dialog opens, so the text view added below is the only
        // selected item.
        disablestickers();
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.custom_dialog_text);
        // A dim amount of zero leaves the screen behind the dialog undarkened.
        dialog.getWindow().getAttributes().dimAmount = 0.0f;
        // Back and outside taps cannot close the dialog, so it closes only through the two
        // buttons.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.custom_dialog_text);
        dialog.setCancelable(false);
        final AutoFitEditText editText = dialog.findViewById(R.id.auto_fit_edit_text);
        CardView cancelButton = dialog.findViewById(R.id.btnCancelDialog);
        CardView addButton = dialog.findViewById(R.id.btnAddTextSDialog);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // An entry of only spaces or newlines fails this check and shows the toast instead
                // of adding a view.
                if (editText.getText().toString().trim().length() > 0) {
                    // Newlines become spaces, so "Hi\nthere " becomes "Hi there" after the trim
                    // below.
                    String text = editText.getText().toString().replace("\n", " ");

                    StickerTextInfo textInfo = new StickerTextInfo();
                    // The offsets are half the 200x100dp box, so the box is centred.
                    textInfo.setPOS_X(stickerLayout.getWidth() / 2 - ImageUtils.dpToPx(PhotoBlendingBackground.this, 100));
                    textInfo.setPOS_Y(stickerLayout.getHeight() / 2 - ImageUtils.dpToPx(PhotoBlendingBackground.this, 50));
                    textInfo.setWIDTH(ImageUtils.dpToPx(PhotoBlendingBackground.this, 200));
                    textInfo.setHEIGHT(ImageUtils.dpToPx(PhotoBlendingBackground.this, 100));
                    textInfo.setTEXT(text.trim());
                    textInfo.setFONT_NAME("f1.ttf");
                    textInfo.setTEXT_COLOR(Color.parseColor("#ffffff"));
                    // Text alpha is given as 100 while background alpha is 0, which leaves the box
                    // background invisible.
                    textInfo.setTEXT_ALPHA(100);
                    textInfo.setSHADOW_COLOR(Color.parseColor("#000000"));
                    textInfo.setSHADOW_PROG(0);
                    textInfo.setSHADOW_X(0);
                    textInfo.setSHADOW_Y(0);
                    textInfo.setBG_COLOR(Color.TRANSPARENT);
                    textInfo.setBG_DRAWABLE("0");
                    textInfo.setBG_ALPHA(0);
                    textInfo.setROTATION(0.0f);
                    textInfo.setFIELD_TWO("");
                    AutofitTextRel mCurrentView = new AutofitTextRel(PhotoBlendingBackground.this);
                    stickerLayout.addView(mCurrentView);
                    mCurrentView.setTextInfo(textInfo, false);


                    mCurrentView.setOnTouchCallbackListener(PhotoBlendingBackground.this);
                    mCurrentView.setBorderVisibility(true);
                    // After 200 ms the menu is hidden and the text options appear with the font
                    // list showing, matching the state onTouchDown sets when text is tapped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            actionMenu.startAnimation(hide_anim);
                            actionMenu.setVisibility(View.GONE);
                            textOptionsLayout.setVisibility(View.VISIBLE);
                            fontsRecycler.setVisibility(View.VISIBLE);
                            colorsRecycler.setVisibility(View.GONE);
                        }
                    }, 200);


                } else {
                    Toast.makeText(PhotoBlendingBackground.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();

    }


    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. It returns null when v is
     * null or when creation or drawing throws, for example if the view has zero width before
     * layout.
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
     * Turns off the border of every text and sticker child. Because border visibility is the
     * selection flag, after this call the color bar and font list affect nothing until a view is
     * selected again.
     */
    public void disablestickers() {
        int count = stickerLayout.getChildCount();
        View mView = null;
        for (int i = 0; i < count; i++) {
            mView = stickerLayout.getChildAt(i);
            if (mView instanceof AutofitTextRel) {
                ((AutofitTextRel) mView).setBorderVisibility(false);
            }
            if (mView instanceof ResizableStickerView) {
                ((ResizableStickerView) mView).setBorderVisibility(false);
            }
        }

    }

    /**
     * getActiveNetworkInfo gives null when no network is active, so that case returns false, as
     * does a network that is neither connected nor connecting.
     */
    public boolean isOnline(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
            return true;
        else
            return false;
    }
    /**
     * Adds a banner to the add_bannerlayout container and loads it with an adaptive size based on
     * the screen width.
     */
    public void loadbanner() {
        FrameLayout adContainerView = findViewById(R.id.add_bannerlayout);
        // Initialize a new BannerAdView

        AdView testbanner = new AdView(this);
        testbanner.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(testbanner);

        AdRequest adRequest =
                new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // The adaptive size expects a width in dp, so pixels are divided by density, for example
        // 1080 / 2.75 gives 392.
        int adWidth = (int) (widthPixels / density);

        // The ad size is set before loadAd, since the banner needs its size before a request.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        testbanner.setAdSize(adSize);


        testbanner.loadAd(adRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 400 is the request code used when starting Sticker_Selection, so only results from that
        // screen add a sticker.
        if (resultCode == RESULT_OK && requestCode == 400) {

            // On RESULT_OK the intent is expected to carry a "path" extra pointing to the chosen
            // sticker file.
            String path = data.getStringExtra("path");
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            addSticker(bitmap);

        }
    }

    @Override
    public void onBackPressed() {
        // The first back press while text options are showing only closes them and deselects; a
        // later press goes on to the ad and finish logic.
        if (textOptionsLayout.getVisibility() == View.VISIBLE) {
            textOptionsLayout.setVisibility(View.GONE);
            actionMenu.startAnimation(show_anim);
            actionMenu.setVisibility(View.VISIBLE);
            disablestickers();
        } else {
            // Once the interstitial closes, the listener finishes the activity, counts the shown
            // ad, restarts the shared timer and requests the next ad.
            if (interstitial != null) {
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        isShowingAd = false;
                        finish();
                        adCount++;
                        mCountDownTimer.start();
                        interstitial.loadAd(adRequest);

                    }
                });
            } else {
                finish();
            }
            // An ad is shown only when the timer has not completed and none has been shown yet, or
            // when it has completed and at least one was shown; in any other case the activity
            // just finishes.
            if (timeCompleted == false && adCount == 0 || timeCompleted == true && adCount > 0) {
                if (interstitial == null) {
                    // With no interstitial, finish() was already called in the else branch above,
                    // so returning here still closes the screen.
                    return;
                }
                if (interstitial.isLoaded()) {
                    isShowingAd = true;
                    interstitial.show();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Handles the font and color tabs of the text options and the save button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The font and color tabs each show their own list and hide the other, so only one
            // list is visible at a time.
            case R.id.font:
                colorsRecycler.setVisibility(View.GONE);
                fontsRecycler.setVisibility(View.VISIBLE);
                break;

            case R.id.color:
                fontsRecycler.setVisibility(View.GONE);
                colorsRecycler.setVisibility(View.VISIBLE);
                break;

            case R.id.save:
                // Every selection border is cleared, and the text options are closed, before the
                // capture is taken.
                disablestickers();
                if (textOptionsLayout.getVisibility() == View.VISIBLE) {
                    textOptionsLayout.setVisibility(View.GONE);
                    actionMenu.startAnimation(show_anim);
                    actionMenu.setVisibility(View.VISIBLE);

                }

                // If the capture is null, compress throws inside saveImage's try block, so that
                // path also ends in the failure toast and a null path.
                Bitmap bitmap = captureScreen(imageLayout);
                String imagePath = saveImage(bitmap);
                if (imagePath == null) {
                    return;
                }
                final Intent shareIntent = new Intent(getApplicationContext(), PhotoShare.class);
                shareIntent.putExtra("path", imagePath);
                // Without an interstitial the share screen opens at once and the method returns,
                // so the ad condition below runs only when an interstitial exists.
                if (interstitial != null) {
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            isShowingAd = false;
                            startActivity(shareIntent);
                            adCount++;
                            mCountDownTimer.start();
                            interstitial.loadAd(adRequest);

                        }
                    });
                } else {
                    startActivity(shareIntent);
                    return;
                }
                // Same rule as in onBackPressed: when no ad is shown, the share screen opens
                // directly; when an ad is shown, the listener opens it after the ad closes.
                if (timeCompleted == false && adCount == 0 || timeCompleted == true && adCount > 0) {
                    if (interstitial == null) {
                        return;
                    }
                    if (interstitial.isLoaded()) {
                        isShowingAd = true;
                        interstitial.show();
                    } else {
                        startActivity(shareIntent);
                    }
                } else {
                    startActivity(shareIntent);
                }


                break;
        }
    }

    /**
     * Views are looked up before listeners and handlers that use them are set. The blend layer is
     * built from the cropped bitmap, and the image area is resized only after its first layout
     * pass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_blending_layout2);

        RelativeLayout relativeLayout=findViewById(R.id.ad_lay);
        // The banner is requested only when a network is available; otherwise its container is
        // hidden.
        if (isOnline())
        {
            loadbanner();
        }else
        {
            relativeLayout.setVisibility(View.GONE);
        }

        intent = getIntent();
        // The launching intent must carry extras with a "path" entry; getExtras returns null for
        // an intent with no extras.
        path = intent.getExtras().getString("path");

        //Initialize
        imageLayout = findViewById(R.id.image_layout);
        stickerLayout = findViewById(R.id.txt_stkr_rel);
        // A tap on empty overlay space deselects everything and brings the menu back if the text
        // options were open.
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disablestickers();
                if (textOptionsLayout.getVisibility() == View.VISIBLE) {
                    textOptionsLayout.setVisibility(View.GONE);
                    actionMenu.startAnimation(show_anim);
                    actionMenu.setVisibility(View.VISIBLE);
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
        fontsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Starting lastclicked at 1000, above the highest font index of 32, means no font row is
        // highlighted until one is tapped.
        fontsRecycler.setAdapter(new Font_Recycler_Adapter(1000, this, "Abc"));

        colorsRecycler = findViewById(R.id.colors_recycler);


        colorSeekBar = findViewById(R.id.preview_textcolor);
        // Applies the picked color only to text views whose border is visible, so with nothing
        // selected the bar has no effect.
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                int sticker_count = stickerLayout.getChildCount();
                View sticker_view = null;
                for (int i = 0; i < sticker_count; i++) {
                    sticker_view = stickerLayout.getChildAt(i);
                    if (sticker_view instanceof AutofitTextRel) {
                        if (((AutofitTextRel) sticker_view).getBorderVisibility()) {
                            ((AutofitTextRel) sticker_view).setTextColor(color);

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


        addTextsButton = findViewById(R.id.add_texts);
        addStickersButton = findViewById(R.id.add_stickers);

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
                Intent intent = new Intent(PhotoBlendingBackground.this, Sticker_Selection.class);
                intent.putExtra("from", "single");
                startActivityForResult(intent, 400);

            }
        });

        //start showing Buttons Animation
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                actionMenu.open(true);

            }
        }, 1500);
        //Start hiding Buttons Animation

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                actionMenu.close(true);
            }
        }, 2500);


        backImageView = findViewById(R.id.backiv);
        //Gallery background
        galleryImageView = findViewById(R.id.galleryiv);
        galleryImageView.setImageBitmap(Crop_Activity.cropped_bitmap);
        // Image alpha 150 out of 255 leaves this layer partly see-through over the background.
        galleryImageView.setImageAlpha(150);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        mainLayout = findViewById(R.id.main_layout);

        belowLayout = findViewById(R.id.below_layout);
        //Set background images as per the layouts
        backImageView.setImageBitmap(BitmapFactory.decodeFile(path));

        Bitmap bitmap = Crop_Activity.cropped_bitmap;
        // The array needs exactly width times height ints, for example 1000 by 800 gives 800000,
        // to hold the whole bitmap.
        pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Threshold 100 with inverse off tints every pixel brighter than 100 and makes the rest
        // transparent, and this result replaces the plain cropped bitmap set above.
        Bitmap bitmap1 = createTransparentImage(pixels, bitmap, 100, false, tintColor);
        galleryImageView.setImageBitmap(bitmap1);

        // Square area sized from the screen width
        int screen_width = displayMetrics.widthPixels;
        // Both values come from widthPixels, so fitToRatio() takes the square branch.
        int screen_height = displayMetrics.widthPixels;
        fitToRatio(screen_width, screen_height, imageLayout);

    }

    /**
     * When a view is deleted while text options are open, the menu is restored the same way as on
     * deselection.
     */
    @Override
    public void onDelete() {
        if (textOptionsLayout.getVisibility() == View.VISIBLE) {
            textOptionsLayout.setVisibility(View.GONE);
            actionMenu.startAnimation(show_anim);
            actionMenu.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onDoubleTap() {

    }


    /**
     * The toolbar's up arrow goes through onBackPressed, so it follows the same text-options, ad
     * and finish steps as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRotateDown(View view) {

    }

    @Override
    public void onRotateMove(View view) {

    }

    @Override
    public void onRotateUp(View view) {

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

    /**
     * Selects the touched view after clearing all others. A sticker hides the text options, while
     * a text view shows them and hides the menu.
     */
    @Override
    public void onTouchDown(View view) {
        disablestickers();

        if (view instanceof ResizableStickerView) {
            ((ResizableStickerView) view).setBorderVisibility(true);

            if (textOptionsLayout.getVisibility() == View.VISIBLE) {
                textOptionsLayout.setVisibility(View.GONE);
                actionMenu.startAnimation(show_anim);
                actionMenu.setVisibility(View.VISIBLE);

            }
        }
        if (view instanceof AutofitTextRel) {
            ((AutofitTextRel) view).setBorderVisibility(true);
            // The GONE check avoids replaying the hide animation when the text options are already
            // open.
            if (textOptionsLayout.getVisibility() == View.GONE) {
                textOptionsLayout.setVisibility(View.VISIBLE);
                actionMenu.startAnimation(hide_anim);
                actionMenu.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onTouchMove(View view) {

    }

    @Override
    public void onTouchUp(View view) {

    }


    //Fits the layout to the given width/height ratio once it has been laid out

    public void fitToRatio(final int screen_width, final int screen_height, final RelativeLayout layout) {

        // Sizes the layout to the ratio of the two arguments inside its current bounds. The work
        // waits for a global layout so that getWidth and getHeight hold real values.
        ViewTreeObserver vto = layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                // Get global layout's width and height
                int width = layout.getWidth();
                int height = layout.getHeight();

                // The listener removes itself on the first call, so the resize runs once even
                // though setLayoutParams triggers another layout.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Wide case: with 1600 by 900 and a layout width of 800, the result is 800 by 800
                // * 900 / 1600 = 450.
                if (screen_width > screen_height) {
                    out_width = width;
                    out_height = (width * screen_height) / screen_width;
                } else if (screen_width < screen_height) {
                    out_width = (height * screen_width) / screen_height;
                    out_height = height;
                    // If the fitted width is too wide, width is clamped, for example a 500 wide
                    // layout in the tall case gives 500 by 1600 * 500 / 900 = 888.
                    if (out_width > width) {
                        out_width = width;
                        out_height = (screen_height * width) / screen_width;
                    }
                } else {
                    out_width = out_height = width;
                }

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(out_width, out_height);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);

                layout.setLayoutParams(lp);
                // Ratio of the fitted width to the given screen width, for example 1080 over 1080
                // gives 1.0.
                max = (float) out_width / (float) (screen_width);
                backup = new Matrix();
                backup.setScale(max, max);
                float[] mm = new float[9];
                backup.getValues(mm);
                // Posting the negatives of the x and y translation leaves only the scale.
                float tx = mm[Matrix.MTRANS_X];
                float ty = mm[Matrix.MTRANS_Y];
                backup.postTranslate(-tx, -ty);
                // invalidate asks for a redraw with the new size.
                layout.invalidate();

            }


        });

    }

    /**
     * Lists the names in fontFiles as sample text, each drawn in its own font. The row at
     * lastclicked is highlighted, and a tapped font is applied to every selected text view.
     */
    class Font_Recycler_Adapter extends RecyclerView.Adapter<Font_Recycler_Adapter.MyViewHolder> {
        private LayoutInflater infalter;
        String sampleText;

        private int lastclicked;
        private Context context;

        public Font_Recycler_Adapter(int lastclicked, Context context, String sampleText) {
            this.lastclicked = lastclicked;
            this.context = context;
            infalter = LayoutInflater.from(context);
            this.sampleText = sampleText;
        }

        @Override
        public int getItemCount() {
            // The row count follows fontFiles, so adding a name there adds a row.
            return fontFiles.length;

        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Loads the row's typeface from the assets "fonts/" folder on every bind.
            holder.textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[position]));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Storing the tapped position and rebinding all rows moves the highlight to
                    // the new row.
                    lastclicked = position;
                    notifyDataSetChanged();
                    int sticker_count = stickerLayout.getChildCount();
                    View sticker_view = null;
                    for (int i = 0; i < sticker_count; i++) {
                        sticker_view = stickerLayout.getChildAt(i);
                        if (sticker_view instanceof AutofitTextRel) {
                            // Only text views with a visible border get the new font, so with
                            // nothing selected the tap only moves the highlight.
                            if (((AutofitTextRel) sticker_view).getBorderVisibility() == true) {
                                ((AutofitTextRel) sticker_view).setTextFont(fontFiles[position]);
                                sticker_view.invalidate();
                            }
                        }
                    }

                }


            });
            // The highlighted row gets the custombg_text background and a colored text; every
            // other row is reset, which matters because rows are reused.
            if (lastclicked == position) {
                holder.textView.setBackgroundResource(R.drawable.custombg_text);
                holder.textView.setTextColor(Color.parseColor("#da32ca"));
            } else {
                holder.textView.setBackgroundResource(R.drawable.custombg_text2);
                holder.textView.setTextColor(Color.BLACK);
            }
            try {
                holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "font" + File.separator + fontFiles[position]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            /**
             * Final and set once in the constructor from the inflated row's effect_text view.
             */
            private final TextView textView;

            MyViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.effect_text);

            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = infalter.inflate(R.layout.recycle_layout_text, null);
            return new MyViewHolder(view);
        }
    }
}
