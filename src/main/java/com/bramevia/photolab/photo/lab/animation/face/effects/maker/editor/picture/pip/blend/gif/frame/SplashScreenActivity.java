/*
 * Shows a splash screen that counts a progress bar from 0 to 100 while ads load, then opens
 * FrontActivity. onCreate initializes the Mobile Ads SDK and loads an interstitial. When a network
 * is active it also requests five NativeAds slots and a batch of native ads, kept in static
 * fields. After an 800 ms delay a worker thread advances progress and posts each UI update to the
 * main-thread handler. The shared awaitingAd flag decides whether the ad-loaded path or the
 * progress-complete path takes over, and a HomeWatcher ends the process if Home or Recents is
 * pressed before progress reaches 100.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class SplashScreenActivity extends AppCompatActivity {


    /**
     * Created with the activity on the main thread, so it binds to the main Looper and the
     * runnables the worker thread posts here run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Cleared by whichever comes first: showing the interstitial in onAdLoaded, or navigating once
     * progress hits 100. Either way the other path then does nothing.
     */
    boolean awaitingAd = true;
    /**
     * Only the worker thread writes this, raising it one step at a time from 0 to 100. The posted
     * UI runnables and the home listener read it.
     */
    int progress = 0;


    /**
     * Public static, so it can be read outside this activity. Only onAdClosed starts it; until
     * then timeCompleted stays false.
     */
    public static CountDownTimer mCountDownTimer;
    public static boolean timeCompleted = false;
    public static AdRequest adRequest;
    public static InterstitialAd interstitial;
    /**
     * Incremented once each time the interstitial shown from this splash is closed.
     */
    public static int adCount = 0;
    private ProgressBar progressBar;

    /**
     * How many ads loadUnifiedAds asks for in its single loadAds call.
     */
    public static final int NUMBER_OF_ADS = 5;
    /**
     * Holds the five slots at indexes 0 to 4, matching loadNativeAdFor0 to loadNativeAdFor4. Each
     * slot is filled asynchronously, so any entry may still have no ad.
     */
    public static ArrayList<NativeAds> nativeAdsList;
    /**
     * A static initializer runs once per process, so each time this splash is created it appends
     * to the same list rather than a fresh one.
     */
    public static ArrayList<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;

    NativeAds firstAdSlot;
    NativeAds secondAdSlot;
    NativeAds thirdAdSlot;
    NativeAds fourthAdSlot;
    NativeAds fifthAdSlot;
    private TextView progress_status;
    private HomeWatcher mHomeWatcher;


    /**
     * The load callback arrives later and writes into firstAdSlot, so the slot must already exist;
     * loadNativeAds creates it before calling this. Any exception while building or requesting is
     * printed and swallowed, and the slot is then left without an ad.
     */
    private void loadNativeAdFor0() {


        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    firstAdSlot.setUnifieNativeAppAd(ad);
                    firstAdSlot.setUnifiedNativeAppAdLoaded();
                }
            });
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
     *   Helper function to load the second native ad slot
     * */
    private void loadNativeAdFor1() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    secondAdSlot.setUnifieNativeAppAd(ad);
                    secondAdSlot.setUnifiedNativeAppAdLoaded();
                }
            });

            AdLoader adLoader = builder.build();

            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
     *   Helper function to load the third native ad slot
     * */
    private void loadNativeAdFor2() {

        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    thirdAdSlot.setUnifieNativeAppAd(ad);
                    thirdAdSlot.setUnifiedNativeAppAdLoaded();
                }
            });

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
     *   Helper function to load the fourth native ad slot
     * */
    private void loadNativeAdFor3() {

        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    fourthAdSlot.setUnifieNativeAppAd(ad);
                    fourthAdSlot.setUnifiedNativeAppAdLoaded();
                }
            });
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
     *   Helper function to load the fifth native ad slot
     * */
    private void loadNativeAdFor4() {

        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    fifthAdSlot.setUnifieNativeAppAd(ad);
                    fifthAdSlot.setUnifiedNativeAppAdLoaded();
                }
            });
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
     *   Loading all the native ads right away
     * */
    private void loadNativeAds() {
        // All five slots are created and listed before any request is sent. This way no load
        // callback can find its slot null, and the list order matches the slot numbering.
        nativeAdsList = new ArrayList<>();

        firstAdSlot = new NativeAds();
        secondAdSlot = new NativeAds();
        thirdAdSlot = new NativeAds();
        fourthAdSlot = new NativeAds();
        fifthAdSlot = new NativeAds();

        nativeAdsList.add(firstAdSlot);
        nativeAdsList.add(secondAdSlot);
        nativeAdsList.add(thirdAdSlot);
        nativeAdsList.add(fourthAdSlot);
        nativeAdsList.add(fifthAdSlot);

        loadNativeAdFor0();
        loadNativeAdFor1();
        loadNativeAdFor2();
        loadNativeAdFor3();
        loadNativeAdFor4();

    }


    /**
     * Uses one loader for the whole batch. Each ad that arrives is appended to mNativeAds in
     * arrival order.
     */
    private void loadUnifiedAds() {
        adLoader = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(final UnifiedNativeAd unifiedNativeAd) {
                        mNativeAds.add(unifiedNativeAd);
                    }
                })
                .withAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adLoader.isLoading();
                    }
                })
                .build();
        // Asks for NUMBER_OF_ADS ads in one request. The callback runs once per delivered ad, so
        // fewer than 5 may end up in the list.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);


        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


        // Counts down 45000 ms, ticking every 50 ms. Ticks only keep timeCompleted false, and
        // onFinish sets it true. Creating the timer does not start it.
        mCountDownTimer = new CountDownTimer(45000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeCompleted = false;
            }

            @Override
            public void onFinish() {
                timeCompleted = true;


            }


        };


        // The SDK is initialized before the interstitial request below is built and sent.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        // Static request object that the first interstitial load uses. onAdClosed replaces it with
        // a new one for the next load.
        adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.intertitial_id));
        interstitial.loadAd(adRequest);

        // This is the instance onAdClosed starts, since it is the last one assigned to
        // mCountDownTimer.
        mCountDownTimer = new CountDownTimer(45000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeCompleted = false;
            }

            @Override
            public void onFinish() {
                timeCompleted = true;


            }


        };

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


        // The network state sets the step delay and whether native ads are requested at all.
        // Online: 100 steps of 40 ms take about 4 s after the 800 ms delay. Offline: 20 ms steps
        // take about 2 s.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            sleepInterval = 40;

            loadNativeAds();
            loadUnifiedAds();

        } else {
            sleepInterval = 20;
        }


        // Started at the end of onCreate and stopped in onDestroy.
        mHomeWatcher = new HomeWatcher(this);
        progressBar = findViewById(R.id.progressbar);
        progress_status = findViewById(R.id.progress_status);

        // Runs 800 ms after onCreate on a main-thread handler. Its only job is to start the worker
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Start lengthy operation in a background thread
                new Thread(new Runnable() {
                    public void run() {
                        // progress is incremented before the update is posted, so a runnable may
                        // see a later value than the one it was posted for. Once the loop ends,
                        // several queued runnables can all read 100.
                        while (progress < 100) {
                            progress++;
                            // Update the progress bar and display the
                            //current value in the text view
                            handler.post(new Runnable() {
                                @SuppressLint("SetTextI18n")
                                public void run() {
                                    progressBar.setProgress(progress);
                                    progress_status.setText(progress + " %");

                                    // Set again on every posted update. Each new listener has the
                                    // same behaviour, so the ad events are handled the same
                                    // whichever one is attached when they arrive.
                                    interstitial.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            // Closing the ad moves on to FrontActivity and
                                            // finishes the splash. It also counts the ad, starts
                                            // the 45 s timer and sends a new load into the same
                                            // static interstitial.
                                            super.onAdClosed();
                                            // Cleared here and set in onAdLoaded, so the flag is
                                            // true only while this interstitial is on screen.
                                            AppOpenAdsManager.isShowingAd = false;
                                            Intent intent = new Intent(SplashScreenActivity.this, FrontActivity.class);
                                            startActivity(intent);
                                            finish();
                                            adCount++;

                                            mCountDownTimer.start();

                                            adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
                                            interstitial.loadAd(adRequest);


                                        }

                                        /**
                                         * Called when an ad is loaded.
                                         */
                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();

                                            // Shows the ad only if the progress path has not
                                            // navigated yet. An ad that loads after progress
                                            // reached 100 is not shown here.
                                            if (awaitingAd) {

                                                interstitial.show();
                                                AppOpenAdsManager.isShowingAd = true;
                                                awaitingAd=false;

                                            }
                                        }
                                    });


                                    // Several runnables can reach this with progress at 100.
                                    // Clearing awaitingAd on the first one stops startActivity
                                    // from running a second time.
                                    if (progress == 100) {
                                        if (awaitingAd) {
                                            awaitingAd = false;
                                            Intent intent = new Intent(SplashScreenActivity.this, FrontActivity.class);

                                            startActivity(intent);
                                            finish();
                                        }


                                    }
                                }
                            });
                            // sleepInterval is set in onCreate before this thread starts. It
                            // controls how quickly the bar moves.
                            try {
                                // Sleep a little, just to display the progress slowly
                                Thread.sleep(sleepInterval);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }, 800);


        // Before progress reaches 100, Home or Recents ends the whole process rather than just
        // pausing the splash. After 100 both presses are ignored.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if (progress < 100)
                    System.exit(0);
            }

            @Override
            public void onRecentAppPressed() {
                if (progress < 100)
                    System.exit(0);
            }

        });
        mHomeWatcher.startWatch();

    }

    /**
     * Milliseconds the worker sleeps per progress step: 40 with an active network, 20 without.
     */
    int sleepInterval;

    /**
     * The empty body does not call super, so Back does nothing while the splash is showing.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Stops the home watcher, so its receiver does not outlive the splash.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHomeWatcher.stopWatch();
    }
}
