/*
 * Shows one category of stickers in a three-column grid and hands the chosen sticker's file path
 * back to the hosting activity as its result. The tab position picks a category name, which picks
 * both a JSON array in a text file in app storage and a folder of stickers already saved there.
 * Each JSON entry becomes a model with an id and an image URL. When the network is up and native
 * ads are loaded, the online adapter mixes full-width ads into the grid; otherwise the offline
 * adapter shows the models alone. A tap on a sticker already in the folder returns its path at
 * once; any other tap downloads it, saves it as a PNG and then returns that path.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickers_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.KprogressHUD.KProgressHUD;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.MyModel;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.R;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.Resource_Class;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.SplashScreenActivity;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.UnifiedNativeAdViewHolder;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class All_Fragment_Stickers extends Fragment {

    /**
     * Items shown by the online adapter: Integer placeholders for stickers and UnifiedNativeAd
     * objects for ads, in display order.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    /**
     * Parallel to mRecyclerViewItems: for each slot, the index into myModels of the sticker shown
     * there, or 0 for an ad slot.
     */
    private List<Object> mRecyclerViewItems_positions = new ArrayList<>();
    /**
     * Count of preloaded native ads, copied from SplashScreenActivity.mNativeAds; the bound for
     * picking a random ad.
     */
    private int NUMBER_OF_ADS = 0;

    private ArrayList<MyModel> myModels;
    private JSONObject json;
    private RecyclerView recyclerview;
    /**
     * allnames and allpaths are parallel lists: entry i of allnames is the id of a saved sticker
     * file and entry i of allpaths is that file's absolute path.
     */
    private ArrayList<String> allnames;
    private ArrayList<String> allpaths;
    private StickersAdapterOnline stickersAdapterOnline;
    private DisplayMetrics displayMetrics;

    /**
     * Index into Sticker_Selection.stickernames; stays 0 when no arguments are passed.
     */
    private int tabposition ;

    /**
     * Written on the AsyncTask's background thread and read back as its result; null after a
     * failed download.
     */
    private Bitmap myBitmap;
    private String textfilepath;
    private String storagepath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =    inflater.inflate(R.layout.all_fragment_stickers, container, false);

        displayMetrics = getResources().getDisplayMetrics();

        Bundle bundle = getArguments();

        if (bundle != null) {

            tabposition = bundle.getInt("position", 0);

        }

        // JSON file that lists every category's stickers, read in readFromFile.
        textfilepath = getContext().getFilesDir().getAbsolutePath() + File.separator + "Photo Lab Pro" + File.separator + "PhotoLab.txt";

        // The same name, with " Stickers" appended, is both the JSON key and the folder name; a
        // category "Love" gives the key and folder "Love Stickers".
        String categoryName = Sticker_Selection.stickernames.get(tabposition);

        String namecategory = categoryName+" Stickers";

        storagepath = getContext().getFilesDir().getAbsolutePath() + File.separator + "Photo Lab Pro" + File.separator + "Stickers" + File.separator + namecategory;

        // The folder must exist before getnamesandpaths lists it, or isDirectory is false and no
        // saved stickers are found.
        createFolder();


        recyclerview = view.findViewById(R.id.recyclerview_stickers);

        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));


        // Saved files are listed before any adapter is set, so each click can check allnames for a
        // local copy.
        getnamesandpaths();

        readFromFile(namecategory);


        return view;
    }

    private void createFolder() {

        File file = new File(storagepath);

        if (!file.exists()) {
            file.mkdirs();
        }

    }

    /**
     * Rebuilds allnames and allpaths from the files in storagepath, one entry per file, in the
     * order listFiles returns them.
     */
    private void getnamesandpaths() {
        allnames = new ArrayList<>();
        allpaths = new ArrayList<>();

        File file = new File(storagepath);

        if (file.isDirectory()) {
            File[] filearray = file.listFiles();

            for (File f : filearray) {

                String name = f.getName();

                // Cuts the name at its first dot, so "heart.png" gives "heart", which matches the
                // id used when the file was saved as id + ".png".
                String newname = name.substring(0, name.indexOf("."));

                allnames.add(newname);
                allpaths.add(f.getAbsolutePath());
            }

        }

    }


    /**
     * Grid adapter over mRecyclerViewItems, where view type 1 is a native ad and 0 is a sticker
     * cell.
     */
    public class StickersAdapterOnline extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        StickersAdapterOnline() {

        }

        /**
         * Copies an ad's assets into the views of an ad_unified layout and then binds the ad to
         * the view.
         */
        private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            // Set the media view.
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            // Makes any ImageView the media view adds keep its aspect ratio, so the image sets its
            // own bounds.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ImageView imageView = (ImageView) child;
                        imageView.setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
            adView.setMediaView(mediaView);

            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ImageView imageView = (ImageView) child;
                        imageView.setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });

            // The headline and media content are guaranteed to be in every NativeAppInstallAd & UnifiedNativeAd, others aren't.
            ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
            ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            NativeAd.Image icon = nativeAd.getIcon();

            // Optional assets that are absent are made INVISIBLE rather than GONE, so the layout
            // keeps their space.
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView)adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView)adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // Registers the ad with the view once all its asset views are filled in.
            adView.setNativeAd(nativeAd);

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only non-ad slots hold a sticker; ad slots take the else branch.
            if (getItemViewType(position) != 1) {

                // Slot to model index: with an ad at slot 12, slot 13 maps to model 12.
                int modelIndex = (int) mRecyclerViewItems_positions.get(position);


                MenuItemViewHolder viewHolderMenu = (MenuItemViewHolder) holder;


                final MyModel item = myModels.get(modelIndex);


                Glide.with(All_Fragment_Stickers.this.getContext()).load(item.getUrl()).
                        placeholder(R.drawable.placeholder2).into(viewHolderMenu.imageView);

                viewHolderMenu.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // A sticker already on disk is returned from its file; an empty list or an
                        // id not found both lead to the same download.
                        if (allnames.size() > 0) {


                            if (allnames.contains(item.getId())) {


                                // Finds the first file whose name before the dot equals the id,
                                // then breaks after finishing the activity.
                                for (int i = 0; i < allnames.size(); i++) {

                                    if (allnames.get(i).equals(item.getId())) {

                                        String path = allpaths.get(i);

                                        Intent intent = new Intent();
                                        intent.putExtra("path", path);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // Returns the file path to whichever activity started this
                                        // one for a result, then closes this screen.
                                        getActivity().setResult(Activity.RESULT_OK, intent);
                                        getActivity().finish();
                                        break;
                                    }


                                }


                            } else {


                                try {


                                    // Downloads in the background; the click handler returns at
                                    // once and the result is sent from onPostExecute.
                                    new DownloadImage(item.getUrl(), item.getId()).execute();


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }


                        } else {

                            try {


                                new DownloadImage(item.getUrl(), item.getId()).execute();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                    }
                });
            } else {
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) mRecyclerViewItems.get(position);
                populateNativeAdView(nativeAd, ((UnifiedNativeAdViewHolder) holder).getAdView());
            }
        }

        /**
         * Type 1 marks a native ad and 0 anything else; the span lookup and onCreateViewHolder
         * both switch on these values.
         */
        @Override
        public int getItemViewType(int position) {
            Object recyclerViewItem = mRecyclerViewItems.get(position);
            if (recyclerViewItem instanceof UnifiedNativeAd) {
                return 1;
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            return mRecyclerViewItems.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View itemView;
            RecyclerView.ViewHolder viewHolder;

            // Ads get the ad_unified layout; type 0 and any other value get the sticker cell.
            switch (viewType) {
                case 1:


                    itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_unified, viewGroup, false);
                    viewHolder = new UnifiedNativeAdViewHolder(itemView);
                    break;


                case 0:

                    itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item2, viewGroup, false);
                    viewHolder = new MenuItemViewHolder(itemView);


                    break;


                default:


                    itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item2, viewGroup, false);
                    viewHolder = new MenuItemViewHolder(itemView);


                    break;
            }


            return viewHolder;
        }

        class MenuItemViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;


            MenuItemViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.imageview);


                // Square cells one third of the screen width, so three fill a row: a
                // 1080-pixel-wide screen gives 360 by 360.
                imageView.getLayoutParams().width = displayMetrics.widthPixels / 3;
                imageView.getLayoutParams().height = displayMetrics.widthPixels / 3;


            }
        }
    }

    // Every 13th slot gets a random native ad; positions maps each slot back to its model index.
    private void insertUnifiedAds(int count) {

        // Adds one Integer placeholder per model and the identity mapping, so slot i shows model i
        // before any ad goes in.
        for (int i = 0; i < count; i++) {
            mRecyclerViewItems.add(i);
            mRecyclerViewItems_positions.add(i, i);
        }


        Random rand = new Random();

        // The bound is re-read each pass, so inserted ads lengthen the loop; with 30 models, ads
        // go in at 0, 13 and 26, each shifting later items right by one.
        for (int i = 0; i < mRecyclerViewItems.size(); i++) {

            if (i % 13 == 0) {
                // rand.nextInt needs a positive bound, which setonlineadapter ensures by calling
                // this only when NUMBER_OF_ADS is above 0; the same ad can be picked for several
                // slots.
                UnifiedNativeAd unifiedNativeAd = SplashScreenActivity.mNativeAds.get(rand.nextInt(NUMBER_OF_ADS));
                mRecyclerViewItems.add(i, unifiedNativeAd);

                mRecyclerViewItems_positions.add(i, 0);

            }
        }


        // Drops the ad inserted at slot 0 so the grid starts with stickers; with 30 models the ads
        // end at slots 12 and 25, and slot 13 holds model 12.
        mRecyclerViewItems.remove(0);
        mRecyclerViewItems_positions.remove(0);

    }


    /**
     * Reads the whole JSON text file, builds myModels from the array for this category, then sets
     * the adapter that matches the network state.
     */
    private void readFromFile(String namecat) {


        File file = new File(textfilepath);
        StringBuilder text = new StringBuilder();
        BufferedReader br;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            // readLine strips line breaks, so each is put back as '\n' before parsing.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String text2 = text.toString();


        try {
            // A read failure leaves the text empty, and the parse then fails here: it is logged
            // and the tab stays empty.
            json = new JSONObject(text2);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }


        try {
            // Getting Array
            JSONArray result = json.getJSONArray(namecat);

            myModels = new ArrayList<>();

            //Looping through the array elements
            for (int i = 0; i < result.length(); i++) {

                JSONObject object = result.getJSONObject(i);
                String id = object.getString("id");
                String url = object.getString("url");

                MyModel ph = new MyModel();

                ph.setId(id);
                ph.setUrl(url);

                myModels.add(ph);
            }

            // Network state picks the adapter; setonlineadapter still falls back to the offline
            // one when no ads are loaded.
            if (Resource_Class.isNetworkAvailable(getContext())) {
                setonlineadapter();
            } else {

                setofflineadapter();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Async task that downloads a sticker image, saves it and returns its path to the activity.
     */
    private class DownloadImage extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Image URL to fetch and sticker id used for the saved file's name.
         */
        String url;
        String id;

        /**
         * Spinner shown from onPreExecute until onPostExecute dismisses it.
         */
        KProgressHUD progressHud;

        DownloadImage(String url, String id) {
            this.url = url;
            this.id = id;
        }

        @Override
        protected Bitmap doInBackground(Void... arg0) {
            // Runs off the main thread. The decoded bitmap is stored in the fragment field
            // myBitmap before being returned; a failed download leaves it null.
            try (InputStream in = new URL(url).openStream()) {
                myBitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                myBitmap = null;
            }

            return myBitmap;

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // Runs on the main thread after doInBackground, with its returned bitmap.
            progressHud.dismiss();


            // saveDownloadedImage returns null when the download or the save failed; the picker
            // then stays open.
            String path = saveDownloadedImage(bitmap, id);
            if (path == null) {
                Toast.makeText(getContext(), "Download failed. Check the internet connection.", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("path", path);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Same result as a tap on a sticker already saved: the path under "path" with
            // RESULT_OK.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The HUD cannot be cancelled, so the user waits until the download ends; errors while
            // creating it are only logged.
            try {
                progressHud = KProgressHUD.create(All_Fragment_Stickers.this.getContext())
                        .setStyle(KProgressHUD.Style.SPIN_DETERMINATE)
                        .setLabel("Downloading sticker Please Wait...")
                        .setCancellable(false)
                        .setDimAmount(0.5f);
                progressHud.show();
            } catch (Exception exPHD) {
                exPHD.printStackTrace();
            }

        }

    }


    /**
     * Writes the bitmap as "<id>.png" in the category folder and returns its absolute path. An
     * existing file with the same name is deleted first, so it gets replaced. When writing fails
     * (no bitmap, full storage), the partial file is deleted and null is returned.
     */
    private String saveDownloadedImage(Bitmap bitmap, String id) {

        String path = null;
        try {
            File dir = new File(storagepath);
            // Recreates the category folder in case it was removed after onCreateView.
            dir.mkdirs();
            File outFile = new File(dir, id + ".png");
            if (outFile.exists()) {
                outFile.delete();
            }
            try (FileOutputStream outputStream = new FileOutputStream(outFile)) {
                // PNG is lossless, so Bitmap.compress ignores the quality of 90 here; a null
                // bitmap throws inside this try and takes the delete-and-return-null path.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                outputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                outFile.delete();
                return null;
            }

            // Tells the media scanner about the new file; the completion callback does nothing.
            MediaScannerConnection.scanFile(getContext(), new String[]{outFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {

                }
            });

            path = outFile.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }


    /**
     * Shows the stickers without ads, indexed straight by myModels.
     */
    private void setofflineadapter() {
        StickersAdapterOffline stickersAdapterOffline = new StickersAdapterOffline();
        recyclerview.setAdapter(stickersAdapterOffline);
    }


    private void setonlineadapter() {

        try {


            // Starts the ad-mixed list empty before insertUnifiedAds fills it.
            mRecyclerViewItems.clear();

            recyclerview.setHasFixedSize(true);
            recyclerview.setVisibility(View.VISIBLE);
            // Read when the adapter is built, so ads loaded later are not used by this tab.
            NUMBER_OF_ADS = SplashScreenActivity.mNativeAds.size();


            // With no ads there is nothing to mix in, so the plain adapter is used instead.
            if (NUMBER_OF_ADS > 0) {
                insertUnifiedAds(myModels.size());
                stickersAdapterOnline =    new StickersAdapterOnline();
                // Replaces the layout manager set in onCreateView, adding the span lookup the ads
                // need.
                GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
                mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {


                        // A sticker takes one of the three columns and an ad the whole row; the
                        // adapter only yields 0 and 1.
                        switch (stickersAdapterOnline.getItemViewType(i)) {
                            case 0:
                                return 1;
                            case 1:
                                return 3;

                            default:
                                return -1;
                        }
                    }
                });


                recyclerview.setLayoutManager(mLayoutManager);


                recyclerview.setAdapter(stickersAdapterOnline);

            } else {
                setofflineadapter();

            }

        }catch (Exception e ){
            e.printStackTrace();
        }

    }


    /**
     * Grid adapter with one cell per model and no ads; click handling matches the online adapter.
     */
    public class StickersAdapterOffline extends RecyclerView.Adapter<StickersAdapterOffline.MyViewHolder> {

        private LayoutInflater infalter;


        StickersAdapterOffline() {
            infalter = LayoutInflater.from(getContext());

        }


        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = infalter.inflate(R.layout.recycler_item2, null);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {

            // Without ads the adapter position is the model index itself.
            final MyModel item = myModels.get(i);


            Glide.with(All_Fragment_Stickers.this.getContext()).load(item.getUrl()).
                    placeholder(R.drawable.placeholder2).into(viewHolder.imageView);


            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A sticker already on disk is returned from its file; an empty list or an id
                    // not found both lead to a download.
                    if (allnames.size() > 0) {


                        if (allnames.contains(item.getId())) {


                            for (int i = 0; i < allnames.size(); i++) {

                                if (allnames.get(i).equals(item.getId())) {

                                    String path = allpaths.get(i);

                                    Intent intent = new Intent();
                                    intent.putExtra("path", path);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    getActivity().finish();
                                    break;
                                }


                            }


                        } else {


                            try {


                                new DownloadImage(item.getUrl(), item.getId()).execute();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }


                    } else {

                        try {


                            new DownloadImage(item.getUrl(), item.getId()).execute();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }


                }
            });


        }


        @Override
        public int getItemCount() {
            // One cell per model parsed from the JSON.
            return myModels.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;


            MyViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.imageview);
                // Square cells one third of the screen width, matching the three-column grid.
                imageView.getLayoutParams().width = displayMetrics.widthPixels / 3;
                imageView.getLayoutParams().height = displayMetrics.widthPixels / 3;


            }
        }


    }


}
