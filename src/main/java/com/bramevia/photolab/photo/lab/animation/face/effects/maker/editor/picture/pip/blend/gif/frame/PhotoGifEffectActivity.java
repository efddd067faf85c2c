/*
 * Shows a downloaded sequence of frame images as a looping animation over a cropped photo, lets
 * the user place text and image stickers in an overlay layout, and flattens overlay and frames
 * into an animated GIF file. onCreate builds the frame folder path from the launch extras,
 * getnamesandpaths lists and sorts the frame files into allpaths, and an AnimationDrawable plays
 * them as a preview. Stickers go into stickerLayout, and a sticker whose border is visible counts
 * as selected: the font list and the colour bar change only that text sticker. Saving hides all
 * borders, captures stickerLayout, and runs createGIF2 in SaveGif off the UI thread, with a
 * progress dialog and notification, before opening PhotoShare, sometimes after an interstitial ad.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class PhotoGifEffectActivity extends AppCompatActivity implements View.OnClickListener,
        AutofitTextRel.TouchEventListener,
        ResizableStickerView.TouchEventListener {
    Toolbar toolbar;
    private Animation show_anim, hide_anim;
    String folderPath;
    RelativeLayout mainLayout, stickerLayout, imageLayout;
    DisplayMetrics displayMetrics;
    ImageView gifImageView, galleryImageView, saveButton;
    TextView progressText;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Absolute paths of the frame files, in plain string sort order, which sets frame order in
     * both the preview and the GIF. It is filled by getnamesandpaths and is empty when the folder
     * is not a directory.
     */
    private ArrayList<String> allpaths;
    private Matrix backup;
    /**
     * Pixel size of imageLayout, set in fitToRatio's layout callback; zero until the first layout
     * pass.
     */
    private int out_width, out_height;
    /**
     * Scale from the ratio units passed to fitToRatio to laid-out pixels, set together with backup
     * in the same callback.
     */
    private float max;
    /**
     * Font asset file names; the adapter position indexes this array, and its length is the font
     * list's item count.
     */
    String[] fonts = {"f1.ttf", "f2.ttf", "f3.ttf", "f4.ttf", "f5.ttf", "f6.ttf", "f7.ttf", "f8.ttf", "f9.ttf", "f10.ttf", "f11.ttf", "f12.ttf", "f13.ttf", "f14.ttf", "f15.ttf", "f16.ttf", "f17.ttf", "f18.ttf", "f19.ttf", "f20.ttf", "f21.ttf", "f22.ttf", "f23.ttf", "f24.ttf", "f25.ttf", "f26.ttf", "f27.ttf", "f28.ttf", "f29.ttf", "f30.ttf", "f31.ttf", "f32.ttf", "f33.ttf"};
    RecyclerView fontsRecycler;
    Intent launchIntent;
    LinearLayout fontButton, colorButton, colorsLayout, belowLayout, textOptions;
    ColorSeekBar colorSeekBar;
    /**
     * Progress dialog shown while SaveGif runs; it cannot be cancelled, and progressText inside it
     * shows the percentage. addTextDialog uses its own local dialog, not this one.
     */
    private Dialog dialog;
    AnimationDrawable animationDrawable;
    /**
     * Channel id used by both the progress notification and the finished notification; on API 26
     * and up a builder must name a channel.
     */
    String channelId = "PhotoAnimation";
    /**
     * Builder for the progress notification, created in onCreate; buildNotification replaces it
     * with a fresh builder. Both post under id 420, so the finished notice replaces the progress
     * one.
     */
    private Notification.Builder mBuilder;
    private NotificationManager mNotifyManager;
    FloatingActionMenu fabMenu;
    FloatingActionButton addTextButton, addStickerButton;

    @Override
    public void onTouchDown(View view) {
        // Clearing every border first keeps at most one sticker selected; the touched one is then
        // re-bordered below.
        disablestickers();
        // Touching an image sticker hides the text panel and brings back the floating menu, since
        // font and colour apply only to text.
        if (view instanceof ResizableStickerView) {
            ((ResizableStickerView) view).setBorderVisibility(true);
            if (textOptions.getVisibility() == View.VISIBLE) {
                textOptions.setVisibility(View.GONE);
                fabMenu.startAnimation(show_anim);
                fabMenu.setVisibility(View.VISIBLE);
            }
        }

        // Touching a text sticker swaps the other way: the text panel appears and the floating
        // menu fades out.
        if (view instanceof AutofitTextRel) {
            ((AutofitTextRel) view).setBorderVisibility(true);
            if (textOptions.getVisibility() == View.GONE) {
                textOptions.setVisibility(View.VISIBLE);
                fabMenu.startAnimation(hide_anim);
                fabMenu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * These callbacks are required by the two sticker listener interfaces; this activity reacts
     * only to touch-down and delete.
     */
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
    public void onRotateDown(View view) {

    }

    @Override
    public void onRotateMove(View view) {

    }

    @Override
    public void onRotateUp(View view) {

    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onTouchMove(View view) {

    }

    @Override
    public void onTouchUp(View view) {

    }

    /**
     * Called after a sticker removes itself; if the text panel was open, the screen returns to the
     * floating menu.
     */
    @Override
    public void onDelete() {
        if (textOptions.getVisibility() == View.VISIBLE) {
            textOptions.setVisibility(View.GONE);
            fabMenu.startAnimation(show_anim);
            fabMenu.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Horizontal font picker. lastclicked marks the highlighted row; onCreate passes 1000, which
     * matches no position (0 to 32), so nothing is highlighted at first.
     */
    class Font_Recycler_Adapter extends RecyclerView.Adapter<Font_Recycler_Adapter.MyViewHolder> {
        private int lastclicked;
        private Context context;
        private LayoutInflater infalter;
        String label;

        Font_Recycler_Adapter(int lastclicked, Context context, String label) {
            this.lastclicked = lastclicked;
            this.context = context;
            this.infalter = LayoutInflater.from(context);
            this.label = label;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView textView;

            MyViewHolder(View itemView) {
                super(itemView);

                textView = itemView.findViewById(R.id.effect_text);

            }
        }

        @Override
        public int getItemCount() {
            return fonts.length;

        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Previews each row in its own font from the fonts asset folder.
            holder.textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fonts[position]));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recording the position and rebinding every row moves the highlight: the old
                    // row gets the plain style and this one the highlight.
                    lastclicked = position;
                    notifyDataSetChanged();
                    // Apply the font to the selected text sticker
                    int childCount = stickerLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childAt = stickerLayout.getChildAt(i);
                        if (childAt instanceof AutofitTextRel) {
                            AutofitTextRel textStickerView = (AutofitTextRel) childAt;
                            // Only the bordered text sticker gets the font. With none selected, a
                            // click only moves the highlight.
                            if (textStickerView.getBorderVisibility()) {
                                textStickerView.setTextFont(fonts[position]);
                                childAt.invalidate();
                            }
                        }

                    }
                }
            });
            // The highlighted row gets the alternate background and pink text; all others revert,
            // which the full rebind above relies on.
            if (lastclicked == position) {
                holder.textView.setBackgroundResource(R.drawable.custombg_text);
                holder.textView.setTextColor(Color.parseColor("#da32ca"));
            } else {
                holder.textView.setBackgroundResource(R.drawable.custombg_text2);
                holder.textView.setTextColor(Color.BLACK);
            }
            // If this asset loads, its typeface replaces the one set above; a failure is only
            // logged, so the earlier typeface stays.
            try {
                holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + fonts[position]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public Font_Recycler_Adapter.MyViewHolder onCreateViewHolder(ViewGroup v, int pos) {

            View view = infalter.inflate(R.layout.recycle_layout_text, null);
            return new Font_Recycler_Adapter.MyViewHolder(view);
        }
    }

    public void onClick(View v) {
        // Font and colour controls share one slot, so showing either one hides the other.
        switch (v.getId()) {
            case R.id.color:
                fontsRecycler.setVisibility(View.GONE);
                colorsLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.font:
                colorsLayout.setVisibility(View.GONE);
                fontsRecycler.setVisibility(View.VISIBLE);
                break;
            case R.id.save:
                // Borders are hidden first so that selection frames do not appear in the captured
                // overlay.
                disablestickers();
                // The capture is scaled to a maxImageSize square, the same size as the per-frame
                // canvas in createGIF2, so drawing it at 0,0 fills each frame.
                Bitmap b = Bitmap.createScaledBitmap(captureScreen(stickerLayout), Resource_Class.maxImageSize, Resource_Class.maxImageSize, true);
                // An empty String[] becomes the varargs array itself, which doInBackground can
                // cast back to String[]; no element is ever read.
                new SaveGif(b).execute(new String[0]);
                break;


        }

    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gif_activity_layout);
        RelativeLayout lay = findViewById(R.id.ad_lay);
        // The banner loads only when a network is available; otherwise its container is hidden so
        // it takes no space.
        if (isOnline()) {
            loadbanner();
        } else {
            lay.setVisibility(View.GONE);
        }
        launchIntent = getIntent();
        // The launch intent must carry both "path" and "stype" extras; together they name the
        // frame subfolder.
        String path = launchIntent.getExtras().getString("path");
        String stype = launchIntent.getExtras().getString("stype");
        // Example: stype "a" and path "b" give <files dir>/Photo Lab Pro/.Downloads/a/b.
        folderPath = getFilesDir().getAbsolutePath() + File.separator + "Photo Lab Pro" + File.separator + ".Downloads" + File.separator + stype + File.separator + path;
        imageLayout = findViewById(R.id.image_layout);
        stickerLayout = findViewById(R.id.txt_stkr_rel);
        // Tapping the empty overlay deselects every sticker and closes the text panel.
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disablestickers();
                if (textOptions.getVisibility() == View.VISIBLE) {
                    textOptions.setVisibility(View.GONE);
                    fabMenu.startAnimation(show_anim);
                    fabMenu.setVisibility(View.VISIBLE);
                }

            }
        });
        fontsRecycler = findViewById(R.id.fonts_recycler);
        textOptions = findViewById(R.id.text_options);
        fontButton = findViewById(R.id.font);
        fontButton.setOnClickListener(PhotoGifEffectActivity.this);
        colorButton = findViewById(R.id.color);
        colorButton.setOnClickListener(PhotoGifEffectActivity.this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(PhotoGifEffectActivity.this);
        fontsRecycler.setLayoutManager(new LinearLayoutManager(PhotoGifEffectActivity.this, LinearLayoutManager.HORIZONTAL, false));
        fontsRecycler.setAdapter(new Font_Recycler_Adapter(1000, PhotoGifEffectActivity.this, "Abc"));

        colorsLayout = findViewById(R.id.colors_recycler);
        colorSeekBar = findViewById(R.id.preview_textcolor);
        // The colour bar recolours only the bordered text sticker; with none selected, moving it
        // does nothing visible.
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                int childCount = stickerLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = stickerLayout.getChildAt(i);
                    if (childAt instanceof AutofitTextRel) {
                        AutofitTextRel textStickerView = (AutofitTextRel) childAt;
                        if (textStickerView.getBorderVisibility()) {
                            // Only the colour is used. The two bar positions are ignored.
                            textStickerView.setTextColor(color);
                        }
                    }
                }
            }
        });
        // Built once and reused by SaveGif; the transparent window background leaves only the
        // loading layout visible.
        dialog = new Dialog(PhotoGifEffectActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.rocket_loading);
        progressText = dialog.findViewById(R.id.prograsstext);
        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Create Gif");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setTitleTextColor(Color.WHITE);
        // Shared fade-in and fade-out animations, used whenever the floating menu is shown or
        // hidden.
        show_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        hide_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
        fabMenu = findViewById(R.id.menu);
        fabMenu.startAnimation(show_anim);
        fabMenu.setVisibility(View.VISIBLE);
        addTextButton = findViewById(R.id.add_texts);
        addStickerButton = findViewById(R.id.add_stickers);
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);

                addTextDialog();
            }
        });
        addStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);

                Intent intent = new Intent(PhotoGifEffectActivity.this, Sticker_Selection.class);
                intent.putExtra("from", "single");
                startActivityForResult(intent, 400);
            }
        });
        // The menu opens 1.5 s after creation and closes at 2.5 s, so its buttons are shown for
        // about one second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fabMenu.open(true);

            }
        }, 1500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fabMenu.close(true);
            }
        }, 2500);
        gifImageView = findViewById(R.id.gifImageView);
        galleryImageView = findViewById(R.id.gifImagegal);
        // The photo comes from a static field in Crop_Activity, so that bitmap must be set before
        // this screen opens.
        galleryImageView.setImageBitmap(Crop_Activity.cropped_bitmap);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mainLayout = findViewById(R.id.main_layout);
        belowLayout = findViewById(R.id.below_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // The folder is created before listing, so a missing folder becomes an empty one and the
        // list comes back empty.
        createFolder();
        getnamesandpaths();
        animationDrawable = new AnimationDrawable();
        // Frames that fail to decode are skipped. Each other frame shows for thumbnailSize
        // milliseconds, the same delay createGIF2 passes for each GIF frame.
        for (int j = 0; j < allpaths.size(); j++) {
            Drawable temp = Drawable.createFromPath(allpaths.get(j));
            if (temp != null) {
                animationDrawable.addFrame(temp, Resource_Class.thumbnailSize);
            }
        }
        // Not one-shot, so the preview loops until the activity ends.
        animationDrawable.setOneShot(false);
        gifImageView.setImageDrawable(animationDrawable);
        animationDrawable.start();
        // Passing the screen width twice asks for a 1:1 box, so the image area becomes a square.
        fitToRatio(displayMetrics.widthPixels, displayMetrics.widthPixels, imageLayout);
        // The builder starts with a title and icon; updateNotification adds the progress bar on
        // each frame.
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new Notification.Builder(PhotoGifEffectActivity.this, channelId);
        } else {
            mBuilder = new Notification.Builder(PhotoGifEffectActivity.this);
        }
        mBuilder.setContentTitle("Creating Aimation")
                .setContentText("Making in progress")
                .setSmallIcon(R.drawable.app_icon);
    }

    // Once laid out, resizes the layout to the w:h aspect ratio and centers it
    public void fitToRatio(int w, int h, final RelativeLayout relLayout) {

        ViewTreeObserver vto = relLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int finalHeight = relLayout.getHeight();
                int finalWidth = relLayout.getWidth();
                // The listener removes itself on its first call. Without this, setLayoutParams
                // below would start another layout pass and the callback would run again.
                relLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Example: w=3, h=4 in a 900x1000 box gives width 3*1000/4=750 and height 1000.
                // The width fits, so it is kept. When w==h the result is a square with the box
                // width as its side.
                if (w <= h) {
                    // Inside the w <= h branch this holds only when w equals h.
                    if (w >= h) {
                        out_width = out_height = finalWidth;
                    } else {
                        out_width = (w * finalHeight) / h;
                        out_height = finalHeight;
                        if (out_width > finalWidth) {
                            out_width = finalWidth;
                            out_height = (finalWidth * h) / w;
                        }
                    }
                } else {
                    // Wider than tall: the full width is used and the height is scaled. Example:
                    // w=16, h=9 in a 1080 px wide box gives 1080*9/16 = 607 px after integer
                    // division.
                    out_width = finalWidth;
                    out_height = (finalWidth * h) / w;
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(out_width, out_height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                relLayout.setLayoutParams(params);
                // max is the scale from w units to the laid-out pixels. Example: 1080 px out for
                // w=1080 gives 1.0. The translate part of a pure scale matrix is 0, so
                // postTranslate does not change it.
                max = ((float) out_width) / (float) w;
                backup = new Matrix();
                backup.setScale(max, max);
                float[] values = new float[9];
                backup.getValues(values);
                backup.postTranslate(-values[Matrix.MTRANS_X], -values[Matrix.MTRANS_Y]);
                relLayout.invalidate();
            }
        });
    }

    public void addTextDialog() {
        // Existing stickers are deselected so the new text sticker is the only bordered one once
        // it is added.
        disablestickers();
        final Dialog dialog = new Dialog(PhotoGifEffectActivity.this);
        // requestFeature must come before setContentView, or the window rejects it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.custom_dialog_text);
        // Zero dim keeps the editor visible behind the text box.
        dialog.getWindow().getAttributes().dimAmount = 0f;
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.custom_dialog_text);
        dialog.setCancelable(false);
        final AutoFitEditText edt = dialog.findViewById(R.id.auto_fit_edit_text);
        CardView btnCancelDialog = dialog.findViewById(R.id.btnCancelDialog);
        CardView btnAddTextSDialog = dialog.findViewById(R.id.btnAddTextSDialog);
        btnCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnAddTextSDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes first either way. Blank or whitespace-only input adds nothing
                // and shows a toast.
                if (edt.getText().toString().trim().length() > 0) {
                    // Newlines become spaces so the sticker holds one line, which is then trimmed.
                    String s = edt.getText().toString().replace("\n", " ");

                    StickerTextInfo textStickerInfo = new StickerTextInfo();
                    // The 200x100 dp box is centred: half the layout size minus half the box size
                    // (100 and 50 dp) on each axis.
                    textStickerInfo.setPOS_X(stickerLayout.getWidth() / 2 - ImageUtils.dpToPx(PhotoGifEffectActivity.this, 100));
                    textStickerInfo.setPOS_Y(stickerLayout.getHeight() / 2 - ImageUtils.dpToPx(PhotoGifEffectActivity.this, 50));
                    textStickerInfo.setWIDTH(ImageUtils.dpToPx(PhotoGifEffectActivity.this, 200));
                    textStickerInfo.setHEIGHT(ImageUtils.dpToPx(PhotoGifEffectActivity.this, 100));
                    textStickerInfo.setTEXT(s.trim());
                    // New text starts as white f1.ttf with no shadow and no background; the font
                    // list and colour bar can change font and colour later.
                    textStickerInfo.setFONT_NAME("f1.ttf");
                    textStickerInfo.setTEXT_COLOR(Color.parseColor("#ffffff"));
                    textStickerInfo.setTEXT_ALPHA(100);
                    textStickerInfo.setSHADOW_COLOR(Color.parseColor("#000000"));
                    textStickerInfo.setSHADOW_PROG(0);
                    textStickerInfo.setSHADOW_X(0);
                    textStickerInfo.setSHADOW_Y(0);
                    textStickerInfo.setBG_COLOR(0);
                    textStickerInfo.setBG_DRAWABLE("0");
                    textStickerInfo.setBG_ALPHA(0);
                    textStickerInfo.setROTATION(0f);
                    textStickerInfo.setFIELD_TWO("");
                    AutofitTextRel tsv = new AutofitTextRel(PhotoGifEffectActivity.this);
                    stickerLayout.addView(tsv);
                    tsv.setTextInfo(textStickerInfo, false);
                    tsv.setOnTouchCallbackListener(PhotoGifEffectActivity.this);
                    // Bordering the new sticker makes it the target of the font and colour
                    // controls opened below.
                    tsv.setBorderVisibility(true);
                    // After 200 ms the floating menu is swapped for the text panel with the font
                    // list showing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fabMenu.startAnimation(hide_anim);
                            fabMenu.setVisibility(View.GONE);
                            textOptions.setVisibility(View.VISIBLE);
                            fontsRecycler.setVisibility(View.VISIBLE);
                            colorsLayout.setVisibility(View.GONE);


                        }
                    }, 200);
                } else {
                    Toast.makeText(PhotoGifEffectActivity.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
                }


            }
        });

        dialog.show();
    }

    /**
     * Draws the view into an ARGB bitmap of its current size. It returns null if the view is null
     * or creation fails, for example when a zero width or height makes createBitmap throw.
     */
    public Bitmap captureScreen(View v) {
        Bitmap screenshot = null;
        try {

            if (v != null) {
                screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);
            }
        } catch (Exception ignored) {
        }
        System.gc();
        return screenshot;
    }

    /**
     * Hides the border of every text and image sticker, which clears the selection. It runs before
     * a new selection and before capture.
     */
    public void disablestickers() {
        int childCount = stickerLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = stickerLayout.getChildAt(i);

            if (childAt instanceof AutofitTextRel) {
                AutofitTextRel textStickerView = (AutofitTextRel) childAt;
                textStickerView.setBorderVisibility(false);
            }

            if (childAt instanceof ResizableStickerView) {
                ResizableStickerView textStickerView = (ResizableStickerView) childAt;
                textStickerView.setBorderVisibility(false);
            }
        }
    }

    /**
     * Lists every entry of the frame folder. Names and paths are sorted separately; only the paths
     * are kept, and the names are just printed.
     */
    public void getnamesandpaths() {
        ArrayList<String> temp = new ArrayList<>();
        allpaths = new ArrayList<>();
        File f = new File(folderPath);
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (File inFile : files) {
                temp.add(inFile.getName());
                allpaths.add(inFile.getAbsolutePath());
            }
        }
        Collections.sort(temp);
        Collections.sort(allpaths);
        System.out.println("path==" + temp);

    }

    /**
     * mainFolder is where finished GIFs are written; folderPath holds the source frames.
     */
    private void createFolder() {
        if (!Resource_Class.mainFolder.exists()) {
            Resource_Class.mainFolder.mkdirs();
        }
        File eventdir = new File(folderPath);
        if (!eventdir.exists()) {
            eventdir.mkdirs();
        }
    }

    // Draws the captured overlay under each frame and writes the frames into a GIF file
    private String createGIF2(Bitmap capturedBitmap) {
        File fi = null;
        OutputStream ou = null;
        try {
            AnimatedGIFWriter writer = new AnimatedGIFWriter(true);
            // The millisecond timestamp gives each save a new file name. A file with the same name
            // is deleted first.
            String s = "Photo Animation" + System.currentTimeMillis() + ".gif";
            fi = new File(Resource_Class.mainFolder, s);
            if (fi.exists()) {
                fi.delete();
            }
            ou = new FileOutputStream(fi);
            writer.prepareForWrite(ou, -1, -1);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setDither(true);
            p.setAntiAlias(true);
            // Progress step per frame in percent. Example: 12 frames give 8, so the last step
            // reaches 96. With no frames, this division throws and the catch below deletes the
            // file and returns null.
            int inc = 100 / allpaths.size();
            int userinc = 0;
            for (int i = 0; i < allpaths.size(); i++) {

                // Each frame gets a new maxImageSize square. It is recycled once written, so only
                // one composite bitmap is held at a time.
                Bitmap bit = Bitmap.createBitmap(Resource_Class.maxImageSize, Resource_Class.maxImageSize, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bit);
                Bitmap temp = BitmapFactory.decodeFile(allpaths.get(i));
                c.drawBitmap(capturedBitmap, 0, 0, p);
                // The frame is stretched to fill the square and drawn over the overlay, so the
                // overlay shows only where the frame is transparent.
                c.drawBitmap(temp, null, new Rect(0, 0, Resource_Class.maxImageSize, Resource_Class.maxImageSize), null);
                writer.writeFrame(ou, bit, Resource_Class.thumbnailSize);
                try {
                    if (!bit.isRecycled()) {
                        bit.recycle();
                    }
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A final copy is needed for the runnable. It holds the value before this frame's
                // step, so the first update reads 0%.
                int finalUserinc = userinc;
                runOnUiThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        // The dialog text never shows 100. Example: 4 frames show 0, 25, 50, 75 in
                        // the dialog, while the notification gets 25, 50, 75, 100.
                        if (finalUserinc <= 99) {
                            progressText.setText(" " + finalUserinc + "%");
                        }
                    }
                });
                userinc = userinc + inc;
                updateNotification(userinc);
            }
            // The GIF trailer is written before the stream closes; without it the file is
            // incomplete.
            writer.finishWrite(ou);
            ou.close();
        } catch (Exception e) {
            // A failed write closes and deletes the partial file and returns null: no notification
            // says it was made, and no share screen opens.
            e.printStackTrace();
            try {
                if (ou != null) ou.close();
            } catch (IOException ignored) {
            }
            fi.delete();
            return null;
        }
        // Only a finished file triggers the "created" notification, and its path is returned to
        // showResult.
        if (fi != null) {
            buildNotification(fi.getAbsolutePath());
        }
        return fi.getAbsolutePath();
    }

    private void updateNotification(int progress) {
        // A determinate bar out of 100, refreshed once per frame.
        mBuilder.setProgress(100, progress, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel is recreated on each call with its sound turned off, so progress updates
            // make no sound.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
            notificationChannel.setSound(null, null);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

        }
        // Id 420 is shared with buildNotification, so each call replaces the previous notice.
        mNotifyManager.notify(420, mBuilder.build());
    }

    private void buildNotification(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

        }
        // Tapping the notification opens PhotoShare with the new file's path.
        Intent resultIntent = new Intent(PhotoGifEffectActivity.this, PhotoShare.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("path", path);
        // FLAG_UPDATE_CURRENT puts this path into any existing pending intent with request code 0,
        // so the latest file wins.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                PhotoGifEffectActivity.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A fresh builder drops the progress bar; auto-cancel removes the notice once it is
            // tapped.
            mBuilder = new Notification.Builder(PhotoGifEffectActivity.this, channelId);
        } else {
            mBuilder = new Notification.Builder(PhotoGifEffectActivity.this);
        }
        mBuilder.setContentIntent(resultPendingIntent)
                .setSmallIcon(R.drawable.app_icon).setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Aimation Created");
        Notification notification = mBuilder.build();
        mNotifyManager.notify(420, notification);
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveGif extends AsyncTask {
        /**
         * The scaled overlay capture, composited under every frame.
         */
        Bitmap image;

        SaveGif(Bitmap c) {
            image = c;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            return generateGif((String[]) objects);
        }


        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        protected String generateGif(String... fileUrl) {
            return createGIF2(image);
        }

        /**
         * A null result means the save failed and shows a toast. Otherwise PhotoShare opens,
         * either at once or after an interstitial ad closes.
         */
        protected void showResult(String fileurl) {
            dialog.dismiss();
            if (fileurl != null) {
                Intent i = new Intent(PhotoGifEffectActivity.this.getApplicationContext(), PhotoShare.class);
                i.putExtra("path", fileurl);
                // With an ad present, the listener starts the share screen when the ad closes,
                // counts the ad, restarts the shared timer and loads the next ad.
                if (SplashScreenActivity.interstitial != null) {
                    SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            AppOpenAdsManager.isShowingAd = false;
                            startActivity(i);
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);
                        }
                    });
                } else {
                    startActivity(i);
                    return;
                }
                // The ad shows only before the timer completes with no ad shown yet, or after it
                // completes with at least one shown; in every other case the share screen opens
                // directly.
                if (!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0
                        || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                    if (SplashScreenActivity.interstitial == null) {
                        return;
                    }
                    // An ad that is not loaded yet is skipped rather than awaited.
                    if (SplashScreenActivity.interstitial.isLoaded()) {
                        AppOpenAdsManager.isShowingAd = true;
                        SplashScreenActivity.interstitial.show();
                    } else {
                        startActivity(i);
                    }
                } else {
                    startActivity(i);
                }


            } else {
                Toast.makeText(PhotoGifEffectActivity.this, "Could not save the animation", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A connecting network also counts as online, which is enough to try loading the banner.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void loadbanner() {

        FrameLayout adContainerView = findViewById(R.id.add_bannerlayout);

        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The adaptive banner needs the width in dp. Example: 1080 px at density 2.75 gives 392
        // dp.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (int) (outMetrics.widthPixels / outMetrics.density)));
        adView.loadAd(adRequest);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 400 is the request code used to open the sticker picker, which returns the chosen
        // image's file path in the "path" extra.
        if (resultCode == RESULT_OK && requestCode==400){
            String path=data.getStringExtra("path");
            Bitmap temp=BitmapFactory.decodeFile(path);
            addSticker(temp);
        }
    }
    /**
     * Adds an image sticker as a 140 dp square centred in the overlay, at full opacity, selected
     * so that it shows its border.
     */
    private void addSticker(Bitmap bb) {
        disablestickers();
        ComponentInfo sticker = new ComponentInfo();
        // Centring: half the layout width or height minus half the 140 dp size.
        sticker.setPOS_X(stickerLayout.getWidth() / 2 - ImageUtils.dpToPx(this, 70));
        sticker.setPOS_Y(stickerLayout.getHeight() / 2 - ImageUtils.dpToPx(this, 70));
        sticker.setWIDTH(ImageUtils.dpToPx(this, 140));
        sticker.setHEIGHT(ImageUtils.dpToPx(this, 140));
        sticker.setROTATION(0f);
        sticker.setRES_ID("");
        sticker.setBITMAP(bb);
        sticker.setCOLORTYPE("colored");
        sticker.setTYPE("STICKER");
        sticker.setSTC_OPACITY(255);
        sticker.setSTC_COLOR(0);
        sticker.setSTKR_PATH("");
        sticker.setFIELD_TWO("0,0");
        sticker.setImagetype("Sticker");
        ResizableStickerView stickerView = new ResizableStickerView(PhotoGifEffectActivity.this);
        stickerView.setComponentInfo(sticker);
        stickerLayout.addView(stickerView);
        stickerView.setOnTouchCallbackListener(PhotoGifEffectActivity.this);
        stickerView.setBorderVisibility(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow follows the same path as the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first back closes the text panel and deselects stickers; only a back with the panel
        // hidden leaves the screen.
        if (textOptions.getVisibility() == View.VISIBLE) {
            textOptions.setVisibility(View.GONE);
            fabMenu.startAnimation(show_anim);
            fabMenu.setVisibility(View.VISIBLE);
            disablestickers();
        } else {
            // Same ad rule as showResult, except that the screen finishes instead of opening the
            // share screen.
            if (SplashScreenActivity.interstitial != null) {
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
            if (!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0
                    || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                if (SplashScreenActivity.interstitial == null) {
                    return;
                }
                if (SplashScreenActivity.interstitial.isLoaded()) {
                    AppOpenAdsManager.isShowingAd = true;
                    SplashScreenActivity.interstitial.show();
                } else {
                    finish();
                }
            } else {
                finish();
            }

        }
    }


}
