/*
 * Shows an exit screen that asks the user to confirm leaving and lists promoted apps in a
 * two-column grid. The grid starts with the built-in exit arrays from Pramotional_ads_links. When
 * a JSON file under the public Downloads folder exists and a network is connected, readFromFile
 * parses that file into Admodel entries, keeps the ones listed for "exit_ads" and swaps in an
 * adapter over that selection. Three static counters are advanced on back, yes and no, and each
 * new view holder reads them to pick its icon animation. Tapping an icon opens its link with an
 * ACTION_VIEW intent.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.promotionsads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.FrontActivity;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.R;
import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitAddsActivity extends Activity
{
    /**
     * Static, so the cycle state outlives this activity and carries into the next exit screen in
     * the same process. Written as (click, second, third), one advance takes 0,0,0 to 1,1,0, the
     * next to 1,0,1, and the next back to 0,0,0.
     */
    public static int back_click = 0, back_second = 0, back_third = 0;
    TextView moreAppsText, descriptionText;
    ScheduledExecutorService executor;
    RecyclerView adsRecyclerView;
    /**
     * Every ad parsed from the file; readFromFile creates a new list on each call.
     */
    ArrayList<Admodel> allAds = new ArrayList<>();
    /**
     * Ads chosen for display, in the order the file lists their numbers; the file-based adapter
     * reads this list by position.
     */
    ArrayList<Admodel> selectedAds = new ArrayList<>();
    public RelativeLayout darkbluecolor_1;
    public LinearLayout lightbluecolor;
    public String textfilepath;

    /**
     * True only when there is an active network and it reports connected; a null active network
     * gives false.
     */
    private boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed()
    {
        // finish only schedules the close, so the counter step below still runs. It is the same
        // three-way advance that the yes and no buttons make.
        finish();
        if (back_click ==0)
        {
            back_second =1;
            back_click =1;
        }
        else if (back_second ==1)
        {
            back_third =1;
            back_second =0;
        }
        else if (back_third ==1)
        {
            back_third =0;
            back_click =0;
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exit_adds_layout);

        // From API 26 (Android O) the orientation is left unspecified; below that, the screen is
        // locked to portrait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        darkbluecolor_1 = findViewById(R.id.darkbluecolor_1);
        lightbluecolor = findViewById(R.id.lightbluecolor);

        descriptionText = findViewById(R.id.textdes);
        moreAppsText = findViewById(R.id.moreapps);
        moreAppsText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The link comes from FrontActivity.app_number. It is launched only when a network
                // is connected and the value is non-null; with no network a toast is shown, and
                // with a null value nothing happens.
                if (isNetworkAvailable(ExitAddsActivity.this))
                {
                    try
                    {
                        if (FrontActivity.app_number != null)
                        {
                            Uri uri = Uri.parse(FrontActivity.app_number);
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.setData(uri);
                            startActivity(goToMarket);
                        }
                    } catch (Exception e)
                    {
                        if (FrontActivity.app_number != null)
                        {
                            Uri uri = Uri.parse(FrontActivity.app_number);
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.setData(uri);
                            startActivity(goToMarket);
                            e.printStackTrace();
                        }
                    }
                } else
                {
                    Toast.makeText(ExitAddsActivity.this, "No Internet Connecion ", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Resolves to Downloads/.AppTrendsto/pramotionaladds.txt on shared storage; readFromFile
        // reopens the same path through this field.
        textfilepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +
                File.separator + ".AppTrendsto" + File.separator + "pramotionaladds.txt";
        File textfile = new File(textfilepath);

        // The more-apps link is hidden right after getting its listener, so that listener only
        // reacts if the view is made visible again.
        moreAppsText.setVisibility(View.GONE);

        adsRecyclerView = findViewById(R.id.ads_recyclerview);
        adsRecyclerView.setLayoutManager(new GridLayoutManager(ExitAddsActivity.this, 2));
        // The default adapter is set first, so the grid shows the built-in exit ads when the file
        // is absent, the device is offline or parsing fails.
        adsRecyclerView.setAdapter(new AdsRecyclerview(true));

        // Both conditions must hold for the file to be read; otherwise the built-in list stays.
        if (textfile.exists() == true && isNetworkAvailable(ExitAddsActivity.this) == true)
        {
            try
            {
                // "exit_ads" names the JSON object whose app_numbers string picks the ads to show.
                readFromFile("exit_ads");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        Button yesButton = findViewById(R.id.btnyes);
        Button noButton = findViewById(R.id.btnno);
        yesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Same counter advance as onBackPressed, so every way of leaving moves the
                // animation cycle one step.
                if (back_click ==0)
                {
                    back_second =1;
                    back_click =1;
                }
                else if (back_second ==1)
                {
                    back_third =1;
                    back_second =0;
                }
                else if (back_third ==1)
                {
                    back_third =0;
                    back_click =0;
                }

                if (executor != null)
                {
                    executor.shutdownNow();
                }
                // finishAffinity closes this task's activities and System.exit ends the process.
                // Because the process ends, the static counters start again at 0 on the next
                // launch.
                finishAffinity();
                System.exit(0);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                if (back_click ==0)
                {
                    back_second =1;
                    back_click =1;
                }
                else if (back_second ==1)
                {
                    back_third =1;
                    back_second =0;
                }
                else if (back_third ==1)
                {
                    back_third =0;
                    back_click =0;
                }

                if (executor != null)
                {
                    executor.shutdownNow();
                }
                // Unlike yes, only this screen closes and the process keeps running, so the
                // counters keep their advanced values.
                finish();
            }
        });
    }

    /**
     * Expects a JSON object with an "all_ads" array of objects holding app_number, app_name,
     * app_icon_link and app_play_store_link. It also needs an object under the key items whose
     * app_numbers is a comma-separated string. Any missing key throws JSONException, which is
     * printed and leaves the current adapter in place.
     */
    public void readFromFile(String items)
    {
        try
        {
            allAds = new ArrayList<>();
            File textfile = new File(textfilepath);

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            BufferedReader in = new BufferedReader(new FileReader(textfile));
            while ((line = in.readLine()) != null) stringBuilder.append(line).append('\n');
            in.close();
            String jsonOutput = stringBuilder.toString();

            JSONObject adsObject = new JSONObject(jsonOutput);
            JSONArray adsArray = adsObject.getJSONArray("all_ads");

            for (int i = 0; i < adsArray.length(); i++)
            {
                JSONObject adObject = adsArray.getJSONObject(i);
                String app_number = adObject.getString("app_number");
                String app_name = adObject.getString("app_name");
                String app_icon_link = adObject.getString("app_icon_link");
                String app_play_store_link = adObject.getString("app_play_store_link");
                Admodel admodel = new Admodel();
                admodel.setApp_name(app_name);
                admodel.setApp_icon_link(app_icon_link);
                admodel.setApp_number(app_number);
                admodel.setApp_play_store_link(app_play_store_link);
                allAds.add(admodel);
            }

            // Example: app_numbers "3,1" with all_ads numbered 1, 2 and 3 selects ad 3 then ad 1.
            // split does not trim, so "3, 1" would leave " 1" unmatched, and a number listed twice
            // is added twice.
            JSONObject listObject = adsObject.getJSONObject(items);
            String adNumbers = listObject.getString("app_numbers");
            String appNumbers[] =
                    adNumbers.split(",");
            for (int i = 0; i < appNumbers.length; i++)
            {
                String appnumber = appNumbers[i];
                // Linear search; the break keeps only the first ad with a matching number.
                for (int j = 0; j < allAds.size(); j++)
                {
                    Admodel admodel = allAds.get(j);
                    if (admodel.getApp_number().equals(appnumber))
                    {
                        // selectedAds is not cleared in this method, so matches are appended to
                        // anything it already holds.
                        selectedAds.add(admodel);
                        break;
                    }
                }
            }
            // Set only after parsing completes, so a failure partway through never shows a
            // half-built list.
            adsRecyclerView.setAdapter(new AdsRecyclerview(false));

        } catch (JSONException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public class AdsRecyclerview extends RecyclerView.Adapter<AdsRecyclerview.MyViewHolder>
    {
        /**
         * When true, items come from the exit_adds arrays of Pramotional_ads_links by position;
         * when false, they come from selectedAds.
         */
        boolean showDefaultAds;
        DisplayMetrics displayMetrics;

        public AdsRecyclerview(boolean showDefaultAds)
        {
            this.showDefaultAds = showDefaultAds;
            // Captured once here so each new view holder can size its icon from the screen width.
            displayMetrics = getResources().getDisplayMetrics();
        }

        @Override
        public int getItemCount()
        {
            if (showDefaultAds)
            {
                // The names array sets the count, so the icons and links arrays must be at least
                // as long, or binding throws.
                return Pramotional_ads_links.exit_adds_names.length;
            } else
            {
                return selectedAds.size();
            }

        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
        {
            if (showDefaultAds)
            {
                // The default icons are drawable resource ids; the file-based branch passes a link
                // string to Glide instead.
                Glide.with(getApplicationContext()).load(Pramotional_ads_links.exit_adds_icons[position]).into(holder.ad_image);
                holder.ad_text.setTextColor(getResources().getColor(R.color.white));
                holder.ad_text.setText(Pramotional_ads_links.exit_adds_names[position]);
                // A fresh listener is attached on every bind, replacing the one from the holder's
                // previous position.
                holder.ad_image.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            // The parsed link goes to whatever app handles the view intent; if
                            // none does, the exception is printed and the tap does nothing.
                            goToMarket.setData(Uri.parse(Pramotional_ads_links.exit_adds_links[position]));
                            startActivity(goToMarket);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            } else
            {
                final Admodel admodel = selectedAds.get(position);
                Glide.with(getApplicationContext()).load(admodel.getApp_icon_link()).into(holder.ad_image);
                holder.ad_text.setTextColor(getResources().getColor(R.color.white));
                holder.ad_text.setText(admodel.getApp_name());

                holder.ad_image.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.setData(Uri.parse(admodel.getApp_play_store_link()));
                            startActivity(goToMarket);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pramotional_ad_item, parent, false);
            return new MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            public ImageView ad_image;
            public TextView ad_text;

            public MyViewHolder(View view)
            {
                super(view);

                Animation rtiltanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rtilt);
                Animation secondbounceanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce1);
                Animation thirdbounceanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce1);

                ad_image = view.findViewById(R.id.ad_image);
                ad_text = view.findViewById(R.id.ad_text);

                ViewGroup.LayoutParams params = ad_image.getLayoutParams();
                // The icon is a square a little under a quarter of the screen width; for example,
                // a 1080 px wide screen gives 240 px per side.
                params.width = (int) (displayMetrics.widthPixels / 4.5f);
                params.height = (int) (displayMetrics.widthPixels / 4.5f);

                // Picks the animation from the static cycle: a click value of 0 gives the tilt,
                // while states 1,1,0 and 1,0,1 each get a bounce. Any other combination returns
                // early, which skips the background recolor below.
                if (back_click ==0)
                {
                    ad_image.setAnimation(rtiltanim);
                }

                else if (back_second ==1)
                {
                    ad_image.setAnimation(secondbounceanim);
                } else if (back_third ==1)
                {
                    ad_image.setAnimation(thirdbounceanim);
                } else
                {
                    return;
                }

                // Each holder created in a cycle state repaints the activity's two color panels
                // teal, so the colors change as soon as the first item is built.
                darkbluecolor_1.setBackgroundColor(getResources().getColor(R.color.tealcolorprimarydark));
                lightbluecolor.setBackgroundColor(getResources().getColor(R.color.tealcolorprimary));

            }
        }
    }
}
