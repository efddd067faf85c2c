package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.promotionsads.Admodel;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.promotionsads.Pramotional_ads_links;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoShare extends AppCompatActivity {

    ImageView savedImage;
    CardView imageCard;
    Intent receivedIntent;
    DisplayMetrics screenMetrics;
    private String filepath;
    /**
     * One intent instance serves every row. onCreate queries with only its action and type set,
     * and each tap in AppAdapter then writes the stream extra, flags and component onto this same
     * object before starting it, so each tap overwrites the previous target.
     */
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    RecyclerView sharingApps, adsRecycler;
    LinearLayout backLayout;
    ImageView homeButton;
    /**
     * Set in onCreate before readFromFile runs, because readFromFile opens the file named here.
     */
    public String textfilepath;
    /**
     * allAds holds every entry parsed from the file. selectedAds holds the entries picked by
     * app_numbers, in listed order, and is what AdsRecyclerview shows when it is not using the
     * built-in arrays.
     */
    ArrayList<Admodel> allAds = new ArrayList<>();
    ArrayList<Admodel> selectedAds = new ArrayList<>();
    /**
     * Above API 22 it returns a content Uri from FileProvider, whose authority is the package name
     * plus ".provider" and must match a provider the app declares. On older releases it returns a
     * plain file Uri. filepath must already be set, which is why onCreate calls this only after
     * reading the extra.
     */
    private Uri getImageUri() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(filepath));
        } else {

            return Uri.fromFile(new File(filepath));
        }
    }

    /**
     * Counts only a connected network. isOnline below also accepts a connection that is still
     * being set up.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Adds an adaptive anchored banner to add_bannerlayout. It registers the test-device id from
     * resources on the request, then sizes the banner to the full screen width in dp.
     */
    public void loadbanner() {

        FrameLayout adContainerView = findViewById(R.id.add_bannerlayout);
        // Create an AdView and set the ad unit ID on it.
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // AdSize expects dp, so pixels are divided by density, for example 1080 px at density 3.0
        // gives 360 dp.
        int adWidth = (int) (widthPixels / density);

        // Get an ad size according to orientation
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);


    }

    @Override
    public void onBackPressed() {
        // Only finishes this screen. The toolbar Up item and the back row both route here.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_share);
        RelativeLayout adlay = findViewById(R.id.ad_lay);

        // When offline, the whole ad_lay container is hidden so no empty banner space remains.
        if (isOnline()) {
            loadbanner();
        } else {
            adlay.setVisibility(View.GONE);
        }
        backLayout = findViewById(R.id.back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), FrontActivity.class);
                // If FrontActivity is already in the task, the activities above it are closed
                // instead of a second copy being stacked on top; this screen also finishes itself.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        imageCard = findViewById(R.id.image_card);
        savedImage = findViewById(R.id.saved_image);
        receivedIntent = getIntent();
        // The caller must pass the saved file path as the "path" extra, since getExtras() is used
        // without a null check.
        filepath = receivedIntent.getExtras().getString("path");
        Glide.with(getApplicationContext()).load(filepath).into(savedImage);
        screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        // Width and height are both the screen width in pixels, so the card is square, for example
        // 1080 by 1080.
        imageCard.getLayoutParams().width = screenMetrics.widthPixels;
        imageCard.getLayoutParams().height = screenMetrics.widthPixels;


        sharingApps = findViewById(R.id.sharingapps);
        sharingApps.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        PackageManager pm = this.getApplicationContext().getPackageManager();
        // Built once, so every share row sends the same Uri.
        Uri imageUri = getImageUri();
        shareIntent.setType("image/*");
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(shareIntent, 0);
        List<ResolveInfo> temp = new ArrayList<>();
        List<String> packnamesarray = new ArrayList<>();
        List<Integer> indexes = new ArrayList<>();
        String[] appPackages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android",
                "com.hike.chat.stickers", "com.twitter.android", "com.google.android.gm"};
        // packnamesarray runs parallel to resolveInfos, so index z names the package of
        // resolveInfos.get(z).
        for (int x = 0; x < resolveInfos.size(); x++) {
            packnamesarray.add(resolveInfos.get(x).activityInfo.packageName);
        }
        // Reorders the list. For each preferred package, in array order, every matching entry is
        // appended and its index recorded, because one app can expose several share activities.
        // The rest then follow in query order. For example, results [X, P2, Y, P1], where P1 and
        // P2 are the first and second preferred packages, become [P1, P2, X, Y].
        for (String app : appPackages) {
            if (packnamesarray.contains(app)) {
                for (int z = 0; z < packnamesarray.size(); z++) {
                    if (app.equals(packnamesarray.get(z))) {
                        temp.add(resolveInfos.get(z));
                        indexes.add(z);
                    }
                }
            }
        }
        // indexes holds Integer values and i is boxed, so contains compares by value. Entries
        // already placed above are skipped and each entry appears once.
        for (int i = 0; i < resolveInfos.size(); i++) {
            if (!indexes.contains(i)) {
                temp.add(resolveInfos.get(i));
            }
        }
        sharingApps.setAdapter(new AppAdapter(pm, temp, this, shareIntent, imageUri));


        // The promo file lives in a dot-named folder under the public Downloads directory.
        textfilepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + File.separator + ".ExampleStudio" + File.separator + "pramotionaladds.txt";


        adsRecycler = findViewById(R.id.ads_recyclerview);
        adsRecycler.setLayoutManager(new GridLayoutManager(this,3));
        // The built-in adapter goes in first, so the grid has content even when the file is
        // missing or cannot be parsed. readFromFile replaces it only after a full parse.
        adsRecycler.setAdapter(new AdsRecyclerview(true));
        if(new File(textfilepath).exists() && isNetworkAvailable(this)){
            try{
                readFromFile("share_ads");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows one icon and label per ResolveInfo, in the order given. A tap sends the shared intent
     * straight to that activity.
     */
    class AppAdapter extends RecyclerView.Adapter<AppAdapter.MyViewHolder> {

        Activity activity;
        List<ResolveInfo> resolveInfos;
        private PackageManager pm = null;
        private LayoutInflater inflater = null;
        Intent sendIntent;
        Uri imageUri;

        AppAdapter(PackageManager pm, List<ResolveInfo> resolveInfos, Activity activity, Intent sendIntent, Uri imageUri) {
            this.inflater = LayoutInflater.from(activity);
            this.pm = pm;
            this.resolveInfos = resolveInfos;
            this.activity = activity;
            this.sendIntent = sendIntent;
            this.imageUri = imageUri;
        }

        @Override
        public int getItemCount() {
            return resolveInfos.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {
            // The zoom animation runs again on every bind, including rows recycled while
            // scrolling.
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.stickerviewsticker_scale_zoom_out);
            myViewHolder.iconView.startAnimation(animation);
            myViewHolder.labelView.setText(resolveInfos.get(i).loadLabel(pm));
            myViewHolder.iconView.setImageDrawable(resolveInfos.get(i).loadIcon(pm));
            myViewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time to find the activity for this row.
                    ResolveInfo launchable = resolveInfos.get(i);
                    ActivityInfo activityInfo = launchable.activityInfo;
                    ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                    // Grants the target package read and write access to the Uri before launch, so
                    // it can open a FileProvider content Uri.
                    activity.grantUriPermission(activityInfo.applicationInfo.packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    // setFlags replaces any earlier flags, so every launch uses exactly these two.
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // An explicit component opens the chosen activity directly, with no system
                    // chooser.
                    sendIntent.setComponent(name);
                    activity.startActivity(sendIntent);
                }
            });

        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = inflater.inflate(R.layout.row, null);
            return new MyViewHolder(v);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView labelView;
            ImageView iconView;

            MyViewHolder(View v) {
                super(v);

                labelView = v.findViewById(R.id.label);
                iconView = v.findViewById(R.id.icon);
            }
        }

    }


    /**
     * Reads the whole file into one string and parses it as JSON with an "all_ads" array of
     * objects, each holding four string fields. The object under key s must hold "app_numbers", a
     * comma-separated list. The grid is rebuilt only when every step succeeds. Any exception is
     * printed and the built-in grid stays in place.
     */
    public void readFromFile(String s) {

        try {
            allAds = new ArrayList<>();
            File yourFile = new File(textfilepath);
            StringBuilder text = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(yourFile));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();

            String text_new = text.toString();

            JSONObject jo = new JSONObject(text_new);
            JSONArray jsonArray = jo.getJSONArray("all_ads");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String app_number = jsonObject.getString("app_number");
                String app_name = jsonObject.getString("app_name");
                String app_icon_link = jsonObject.getString("app_icon_link");
                String app_play_store_link = jsonObject.getString("app_play_store_link");

                Admodel mymodel = new Admodel();
                mymodel.setApp_name(app_name);
                mymodel.setApp_icon_link(app_icon_link);
                mymodel.setApp_number(app_number);
                mymodel.setApp_play_store_link(app_play_store_link);
                allAds.add(mymodel);

            }

            // second search object

            JSONObject jsonObject2 = jo.getJSONObject(s);

            // For "2,5", selectedAds gets the entry numbered "2" and then the one numbered "5". A
            // number with no match is dropped, and a number listed twice appears twice. The split
            // does not trim, so " 5" does not match "5".
            String adNumbers = jsonObject2.getString("app_numbers");
            String[] adsPositions = adNumbers.split(",");
            selectedAds = new ArrayList<>();

            for (int i = 0; i < adsPositions.length; i++) {
                String index = adsPositions[i];
                for (int j = 0; j < allAds.size(); j++) {
                    Admodel mymodel = allAds.get(j);
                    if (mymodel.getApp_number().equals(index)) {
                        selectedAds.add(mymodel);
                        // Only the first entry with a given app_number is taken.
                        break;
                    }
                }
            }

            adsRecycler.setAdapter(new AdsRecyclerview(false));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }
    /**
     * Has two modes, fixed at construction. The built-in mode reads three parallel static arrays
     * from Pramotional_ads_links by position, and its count comes from the names array. The other
     * mode reads selectedAds.
     */
    public class AdsRecyclerview extends RecyclerView.Adapter<AdsRecyclerview.MyViewHolder> {

        DisplayMetrics metrics;
        boolean useBuiltInAds;

        public AdsRecyclerview(boolean useBuiltInAds) {
            this.useBuiltInAds = useBuiltInAds;
            // Display metrics are read once here, and each view holder uses them to size its icon.
            metrics = getResources().getDisplayMetrics();
        }

        @NonNull

        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pramotional_ad_item, viewGroup, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {
            if(useBuiltInAds){
                // The icons and links arrays must be at least as long as the names array, because
                // getItemCount uses the names length.
                RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(Pramotional_ads_links.share_adds_icons[i]);
                requestBuilder.into(myViewHolder.ad_image);
                myViewHolder.ad_text.setText(Pramotional_ads_links.share_adds_names[i]);
                myViewHolder.ad_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // Any exception, such as no app handling the link, is caught and
                            // printed, so a tap does not crash the screen.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(Pramotional_ads_links.share_adds_links[i]));
                            startActivity(intent);
                        } catch (Exception w) {
                            w.printStackTrace();
                        }

                    }
                });
            }else {
                final  Admodel admodel = selectedAds.get(i);
                RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(admodel.getApp_icon_link());
                requestBuilder.into(myViewHolder.ad_image);
                myViewHolder.ad_text.setText(admodel.getApp_name());
                myViewHolder.ad_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(admodel.getApp_play_store_link()));
                            startActivity(intent);
                        } catch (Exception w) {
                            w.printStackTrace();
                        }

                    }
                });

            }


        }

        @Override
        public int getItemCount() {
            return useBuiltInAds ? Pramotional_ads_links.share_adds_names.length:selectedAds.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView ad_image;
            public TextView ad_text;

            public MyViewHolder(View itemView) {
                super(itemView);
                ad_image = itemView.findViewById(R.id.ad_image);
                ad_text = itemView.findViewById(R.id.ad_text);
                // The icon side is one sixth of the screen width, for example 1080 / 6 = 180 px
                // square.
                ad_image.getLayoutParams().width = metrics.widthPixels / 6;
                ad_image.getLayoutParams().height = metrics.widthPixels / 6;

            }
        }
    }
    }
