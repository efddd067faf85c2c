/*
 * Shows the images saved in Resource_Class.mainFolder as a two-column grid, newest first, and lets
 * the user select several of them to delete or share. onCreate calls getFromSdcard to fill the
 * static imagePaths list, then takes one of three setups. With no images it shows placeholder
 * views. With an active network and at least one preloaded native ad in SplashScreenActivity, it
 * uses CreationsAdapterOnline with ads mixed into the list. Otherwise it uses
 * CreationsAdapterOffline. A tap opens ImageViewer, sometimes after an interstitial ad, or toggles
 * selection while an action mode is open; a long press opens that mode, and sourceType tells
 * ActionModeCallback which adapter holds the selection.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.creations;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.AppOpenAdsManager;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.R;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.Resource_Class;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.SplashScreenActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class Creations extends AppCompatActivity {
    /**
     * Spacing of native ads in the online list: an ad is inserted at every list index that is a
     * multiple of 11, so each block is one ad followed by ten images.
     */
    public static final int ITEMS_PER_AD = 11;
    /**
     * Static so that both adapters can read it directly; getFromSdcard replaces it with a new list
     * on every call.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    static File[] mainFolderFiles;
    ImageView noImagesView;
    ArrayList<Uri> shareUris = new ArrayList<>();
    TextView emptyTextView;
    String sourceType;
    Intent launchIntent;
    /**
     * Set to the size of SplashScreenActivity.mNativeAds only on the online path; insertUnifiedAds
     * uses it as the bound for nextInt, so it must be above zero before that call.
     */
    public int NUMBER_OF_ADS = 0;
    private ActionMode actionMode;
    private CreationsAdapterOnline creationsAdapterOnline;
    private CreationsAdapterOffline creationsAdapterOffline;
    private UnifiedNativeAd nativeAd;

    private ActionModeCallback actionModeCallback = new ActionModeCallback();


    /**
     * Mixed list for the online adapter: Integer image indexes plus native ad objects at the ad
     * slots.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<Object>();
    /**
     * Parallel to mRecyclerViewItems: each image slot holds its index in imagePaths, and each ad
     * slot holds 0.
     */
    private List<Integer> mRecyclerViewItems_positions = new ArrayList<Integer>();

    /**
     * Builds the two parallel lists in two passes: first every image index, then ads spliced in
     * front of them.
     */
    private void insertUnifiedAds() {
        for (int i = 0; i < imagePaths.size(); i++) {
            mRecyclerViewItems.add(i);
            mRecyclerViewItems_positions.add(i, i);
        }

        Random rand = new Random();

        // The bound is re-read on each pass, so inserted ads lengthen the loop. With 25 images,
        // ads land at indexes 0, 11 and 22, the size grows to 28, and index 33 is never reached.
        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            if (i % ITEMS_PER_AD == 0) {
                // Picks one of the preloaded native ads at random; the same ad can appear more
                // than once.
                mRecyclerViewItems.add(i, SplashScreenActivity.mNativeAds.get(rand.nextInt(NUMBER_OF_ADS)));
                mRecyclerViewItems_positions.add(i, 0);
            }

        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        launchIntent = getIntent();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Runs before any view setup because the empty/non-empty decision below depends on
        // imagePaths.
        getFromSdcard();

        noImagesView = findViewById(R.id.no_images);
        // Makes the empty-state image a square one third of the screen width, for example 360 px
        // on a 1080 px wide screen.
        noImagesView.getLayoutParams().width = displayMetrics.widthPixels / 3;
        noImagesView.getLayoutParams().height = displayMetrics.widthPixels / 3;

        // The network state is read once here; it decides which adapter is used for the life of
        // this activity.
        final ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Creations");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        emptyTextView = findViewById(R.id.textempty);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);


        // Only a non-empty list gets an adapter; otherwise the RecyclerView is left without one
        // and the placeholders are shown.
        if (!(imagePaths.size() == 0)) {

            emptyTextView.setVisibility(View.INVISIBLE);
            noImagesView.setVisibility(View.GONE);

            if ((networkInfo != null && networkInfo.isConnectedOrConnecting())) {

                // Ads are mixed in only if at least one native ad was already loaded elsewhere;
                // with zero ads the offline adapter is used even when online.
                NUMBER_OF_ADS = SplashScreenActivity.mNativeAds.size();

                if (NUMBER_OF_ADS > 0) {


                    insertUnifiedAds();

                    // Tap flow: in selection mode a tap toggles the item. Otherwise, with no
                    // interstitial object, ImageViewer opens at once. With one, a listener is set
                    // first so that closing the ad opens the viewer, counts the ad, restarts the
                    // timer and loads the next ad.
                    creationsAdapterOnline = new CreationsAdapterOnline(new CreationsAdapterOnline.MenuItemViewHolder.ClickListener() {
                        @Override
                        public void onItemClicked(final int position) {
                            if (actionMode != null) {
                                toggleSelectiononline(position);
                            } else {

                                if (SplashScreenActivity.interstitial != null) {
                                    SplashScreenActivity.interstitial
                                            .setAdListener(new AdListener() {
                                                @Override
                                                public void onAdClosed() {

                                                    super.onAdClosed();
                                                    AppOpenAdsManager.isShowingAd = false;
                                                    Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                                    intent.putExtra("position", position);
                                                    intent.putExtra("from", "gallery");
                                                    startActivity(intent);

                                                    // adCount and the countdown timer drive the show
                                                    // condition below. After a closed ad, adCount is
                                                    // above zero, so the next ad needs timeCompleted to
                                                    // be true again.
                                                    SplashScreenActivity.adCount++;
                                                    SplashScreenActivity.mCountDownTimer.start();
                                                    SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);
                                                }
                                            });
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("from", "gallery");
                                    startActivity(intent);
                                    return;
                                }

                                // An ad is shown either when none has been shown and the timer has
                                // not finished, or when one has been shown before and the timer
                                // has finished. Every other case goes straight to ImageViewer.
                                if ((SplashScreenActivity.timeCompleted == false && SplashScreenActivity.adCount == 0) || (SplashScreenActivity.timeCompleted == true && SplashScreenActivity.adCount > 0)) {
                                    if (SplashScreenActivity.interstitial == null) {
                                        return;

                                    } else if (SplashScreenActivity.interstitial.isLoaded()) {

                                        // The flag is raised before show() and cleared in
                                        // onAdClosed, so the open-app ad logic can tell that an
                                        // interstitial is on screen.
                                        AppOpenAdsManager.isShowingAd = true;
                                        SplashScreenActivity.interstitial.show();


                                    } else {

                                        // If the ad has not finished loading, the viewer opens
                                        // directly rather than waiting.
                                        Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                        intent.putExtra("position", position);
                                        intent.putExtra("from", "gallery");
                                        startActivity(intent);
                                    }
                                } else {

                                    Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("from", "gallery");
                                    startActivity(intent);
                                }


                            }
                        }

                        @Override
                        public boolean onItemLongClicked(int position) {
                            if (actionMode == null) {
                                // A long press opens the action mode only if none is open; each
                                // later long press only toggles another item.
                                actionMode = startSupportActionMode(actionModeCallback);
                            }
                            toggleSelectiononline(position);
                            return true;
                        }

                    }, Creations.this, mRecyclerViewItems, mRecyclerViewItems_positions);

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(
                            getApplicationContext(), 2);

                    // Ad rows (view type 1) span both columns, and image cells (type 0) take one
                    // of the two.
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            switch (creationsAdapterOnline.getItemViewType(position)) {

                                //WITHOUT_AD
                                case 0:
                                    return 1;

                                //WITH_AD
                                case 1:
                                    return 2;

                                default:
                                    return -1;
                            }
                        }
                    });
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(creationsAdapterOnline);
                    // Recorded so ActionModeCallback knows whether to query creationsAdapterOnline
                    // or creationsAdapterOffline.
                    sourceType = "online";


                } else {
                    // Online but with no native ads loaded: a plain two-column grid over
                    // imagePaths without ad slots.
                    recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                    creationsAdapterOffline = new CreationsAdapterOffline(new CreationsAdapterOffline.MenuItemViewHolder.ClickListener() {
                        // Same tap flow as the online handler, but it toggles selection in the
                        // offline adapter.
                        @Override
                        public void onItemClicked(final int position) {
                            if (actionMode != null) {
                                toggleSelectionoffline(position);
                            } else {
                                if (SplashScreenActivity.interstitial != null) {
                                    SplashScreenActivity.interstitial
                                            .setAdListener(new AdListener() {
                                                @Override
                                                public void onAdClosed() {

                                                    super.onAdClosed();
                                                    AppOpenAdsManager.isShowingAd = false;
                                                    Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                                    intent.putExtra("position", position);
                                                    intent.putExtra("from", "gallery");
                                                    startActivity(intent);

                                                    SplashScreenActivity.adCount++;
                                                    SplashScreenActivity.mCountDownTimer.start();
                                                    SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);
                                                }
                                            });
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("from", "gallery");
                                    startActivity(intent);
                                    return;
                                }

                                if ((SplashScreenActivity.timeCompleted == false && SplashScreenActivity.adCount == 0) || (SplashScreenActivity.timeCompleted == true && SplashScreenActivity.adCount > 0)) {
                                    if (SplashScreenActivity.interstitial == null) {
                                        return;

                                    } else if (SplashScreenActivity.interstitial.isLoaded()) {

                                        AppOpenAdsManager.isShowingAd = true;
                                        SplashScreenActivity.interstitial.show();


                                    } else {

                                        Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                        intent.putExtra("position", position);
                                        intent.putExtra("from", "gallery");
                                        startActivity(intent);
                                    }
                                } else {

                                    Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("from", "gallery");
                                    startActivity(intent);
                                }

                            }
                        }

                        @Override
                        public boolean onItemLongClicked(int position) {
                            if (actionMode == null) {
                                actionMode = startSupportActionMode(actionModeCallback);
                            }
                            toggleSelectionoffline(position);
                            return true;
                        }

                    }, Creations.this);

                    recyclerView.setAdapter(creationsAdapterOffline);
                    sourceType = "offline";
                }


            } else {


                // No active network: the same offline grid and tap handling as the no-ads branch.
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                creationsAdapterOffline = new CreationsAdapterOffline(new CreationsAdapterOffline.MenuItemViewHolder.ClickListener() {
                    @Override
                    public void onItemClicked(final int position) {
                        if (actionMode != null) {
                            toggleSelectionoffline(position);
                        } else {

                            if (SplashScreenActivity.interstitial != null) {
                                SplashScreenActivity.interstitial
                                        .setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {

                                                super.onAdClosed();
                                                AppOpenAdsManager.isShowingAd = false;
                                                Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                                intent.putExtra("position", position);
                                                intent.putExtra("from", "gallery");
                                                startActivity(intent);

                                                SplashScreenActivity.adCount++;
                                                SplashScreenActivity.mCountDownTimer.start();
                                                SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);
                                            }
                                        });
                            } else {
                                Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                intent.putExtra("position", position);
                                intent.putExtra("from", "gallery");
                                startActivity(intent);
                                return;
                            }

                            if ((SplashScreenActivity.timeCompleted == false && SplashScreenActivity.adCount == 0) || (SplashScreenActivity.timeCompleted == true && SplashScreenActivity.adCount > 0)) {
                                if (SplashScreenActivity.interstitial == null) {
                                    return;

                                } else if (SplashScreenActivity.interstitial.isLoaded()) {

                                    AppOpenAdsManager.isShowingAd = true;
                                    SplashScreenActivity.interstitial.show();


                                } else {

                                    Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("from", "gallery");
                                    startActivity(intent);
                                }
                            } else {

                                Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                intent.putExtra("position", position);
                                intent.putExtra("from", "gallery");
                                startActivity(intent);
                            }


                        }
                    }

                    @Override
                    public boolean onItemLongClicked(int position) {
                        if (actionMode == null) {
                            actionMode = startSupportActionMode(actionModeCallback);
                        }
                        toggleSelectionoffline(position);
                        return true;
                    }

                }, Creations.this);

                recyclerView.setAdapter(creationsAdapterOffline);
                sourceType = "offline";
            }
        } else {
            // Both placeholders show only when getFromSdcard found no matching files, including
            // when mainFolder is not a directory.
            noImagesView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);

    }

    /**
     * Toggles one item, then updates the action mode to match the new count. A count of zero
     * closes the mode, which runs onDestroyActionMode and clears actionMode. The full refresh
     * redraws the selection borders.
     */
    private void toggleSelectionoffline(int position) {
        creationsAdapterOffline.toggleSelection(position);
        int count = creationsAdapterOffline.getSelectedItemCount();

        if (count == 0) {
            actionMode.finish();
        } else if (count == 1) {
            // The singular and plural subtitles are chosen from the count, so one item reads "1
            // item selected" and three read "3 items selected".
            actionMode.setSubtitle(count + " item selected");
        } else {
            actionMode.setSubtitle(count + " items selected");
            actionMode.invalidate();
        }
        creationsAdapterOffline.notifyDataSetChanged();
    }

    /**
     * Same count handling as toggleSelectionoffline, applied to the adapter that contains ads.
     */
    private void toggleSelectiononline(int position) {
        creationsAdapterOnline.toggleSelection(position);

        int count = creationsAdapterOnline.getSelectedItemCount();

        if (count == 0) {
            actionMode.finish();
        } else if (count == 1) {
            actionMode.setSubtitle(count + " item selected");
        } else {
            actionMode.setSubtitle(count + " items selected");
            actionMode.invalidate();
        }


        creationsAdapterOnline.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Rebuilds imagePaths from the files in mainFolder, sorted by modification time, newest first.
     * Files are kept when their absolute path contains ".gif" or ".jpg" anywhere, not only at the
     * end.
     */
    public void getFromSdcard() {
        imagePaths = new ArrayList<>();


        if (Resource_Class.mainFolder.isDirectory()) {
            mainFolderFiles = Resource_Class.mainFolder.listFiles();

            // newest files first
            Arrays.sort(mainFolderFiles, new Comparator() {
                public int compare(Object object1, Object object2) {
                    // Returns -1 when the first file is newer, 1 when it is older and 0 when the
                    // times are equal, which gives a descending order.
                    if (((File) object1).lastModified() > ((File) object2).lastModified()) {
                        return -1;
                    }
                    return (((File) object1).lastModified() < ((File) object2).lastModified()) ? 1 : 0;
                }
            });

            for (File file : mainFolderFiles) {
                if (file.getAbsolutePath().contains(".gif") || file.getAbsolutePath().contains(".jpg")) {
                    imagePaths.add(file.getAbsolutePath());

                }
            }
        }
    }



    /**
     * Drives the contextual bar for multi-selection and handles its delete and share actions for
     * both adapters.
     */
    private class ActionModeCallback implements ActionMode.Callback {


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle("Select Items");
            // The initial subtitle assumes one item, because the mode is always opened by a long
            // press that selects an item straight afterwards.
            mode.setSubtitle("1 item selected");

            mode.getMenuInflater().inflate(R.menu.gallery_menu, menu);

            return true;
        }


        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, so the inflated items
            // stay as they are.
            return false;
        }

        @Override
        public boolean onActionItemClicked( final ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            ArrayList<String> selectedUris = new ArrayList<>();

            // Each index from the adapter's getSelectedItems() is used directly as an index into
            // imagePaths to collect the file paths.
            if (sourceType.equals("online")) {
                for (int i = 0; i < creationsAdapterOnline.getSelectedItems().size(); i++) {
                    selectedUris.add(imagePaths.get(creationsAdapterOnline.getSelectedItems().get(i)));
                }
            } else {

                for (int i = 0; i < creationsAdapterOffline.getSelectedItems().size(); i++) {
                    selectedUris.add(imagePaths.get(creationsAdapterOffline.getSelectedItems().get(i)));
                }
            }
            final int size = selectedUris.size();

            if (id == R.id.delete1) {


                final Dialog dialog = new Dialog(Creations.this);
                dialog.setContentView(R.layout.custom_dialog_completed);
                // The dialog cannot be dismissed by tapping outside it; only the two buttons close
                // it.
                dialog.setCancelable(false);
                TextView text = dialog.findViewById(R.id.dialouge_text);
                // The wording depends on the count: one item asks about "this image", and several
                // items quote the number, for example "4 images".
                String htmlContent = (size == 1) ? "<font color='#000000'>Are you sure you want to delete this image?</font>" : "<font color='#000000'> Are you sure you want to delete this </font></font><font color='#000000'>" + size + "<font color='#000000'> images? </font>";
                text.setText(Html.fromHtml(htmlContent));

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                dialog.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes each file and asks the media scanner to rescan its path so
                        // galleries drop it. Then this screen is relaunched with CLEAR_TOP and the
                        // current instance finishes, so the new onCreate rebuilds imagePaths from
                        // disk.
                        dialog.cancel();
                        for (int i = 0; i < selectedUris.size(); i++) {
                            File file = new File(selectedUris.get(i));
                            file.delete();
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(selectedUris.get(i)))));
                        }

                        Intent newintent = new Intent(getApplicationContext(), Creations.class);
                        newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(newintent);
                        mode.finish();

                        Creations.this.finish();

                    }
                });
                dialog.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            } else if (id == R.id.share1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    shareUris = new ArrayList<>();
                    for (int i = 0; i < selectedUris.size(); i++) {

                        shareUris.add(FileProvider.getUriForFile(Creations.this,
                                "com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.provider",
                                new File(selectedUris.get(i))));
                    }
                } else {
                    shareUris = new ArrayList<>();
                    for (int i = 0; i < selectedUris.size(); i++) {
                        Uri uri = Uri.fromFile(new File(selectedUris.get(i)));
                        shareUris.add(uri);
                    }
                }

                Intent intent = new Intent();
                // Sends every selected image in one multi-item share, with a chooser so the user
                // picks the target app.
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                intent.setType("image/*");
                startActivity(Intent.createChooser(intent, "Share Designs to.."));
                // Ending the mode after the share starts also clears the selection through
                // onDestroyActionMode.
                mode.finish();

            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the selection in whichever adapter is active, then nulls actionMode so the
            // next long press opens a new mode and taps go back to opening the viewer.
            if (sourceType.equals("online")) {
                creationsAdapterOnline.clearSelection();
            } else {
                creationsAdapterOffline.clearSelection();
            }
            actionMode = null;
        }
    }
}
