/*
 * Startup screen logic that picks the ad unit ids and decides when to hand off to SplashActivity.
 * onCreate loads the last saved config from the "admodel" preferences into the shared static
 * adConfig, then starts a one-shot read of the "user" node in Firebase Realtime Database. A
 * present snapshot replaces and saves the config, initializes Mobile Ads with its app id and loads
 * an interstitial, whose load or failure triggers the hand-off. Each hand-off is a Handler-posted
 * 2000 ms delay, then SplashActivity is started and this activity finished.
 */
package ra.voicesearch.voicesearchforall.smartvoice.smartsearch.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import model.AdConfig;

import ra.voicesearch.voicesearchforall.smartvoice.smartsearch.R;

/**
 * Entry screen. It applies the cached ad config, requests a fresh one, and moves on to
 * SplashActivity about 2000 ms after an interstitial loads or fails, after the fetch brings no
 * config, or right after start when there is no network.
 */
public class LauncherActivity extends AppCompatActivity {

    public FirebaseDatabase database;
    public DatabaseReference databaseRef;
    /**
     * Static so that other screens (banner, native and main-screen interstitials) read the same
     * ids. It holds an empty AdConfig until onCreate puts the saved values in.
     */
    public static AdConfig adConfig = new AdConfig();

    /**
     * Null until setupInterstitial runs, which happens only after a snapshot exists;
     * loadInterstitialAd and showInterstitial both check for null.
     */
    public InterstitialAd interstitialAd;


    /**
     * A null NetworkInfo, meaning no active network, counts as offline, as does one that is not
     * yet connected.
     */
    public final Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }





    /**
     * adConfig must be assigned before the interstitial is set up, because setupInterstitial reads
     * its inter unit id. Config is replaced and saved only when dataSnapshot.exists() is true.
     */
    public final void fetchAdConfig() {

        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();


        FirebaseAnalytics.getInstance(LauncherActivity.this);




        // A single-value listener fires once and then detaches, so later changes to the node do
        // not rerun this flow.
        databaseRef.child("user").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()){
                    adConfig = dataSnapshot.getValue(AdConfig.class);
                    saveAdConfig(adConfig);

                    // Mobile Ads is initialized with the fetched app id before the interstitial is
                    // created and loaded.
                    MobileAds.initialize(LauncherActivity.this,  adConfig.getAdMobAppID());

                    setupInterstitial(LauncherActivity.this, LauncherActivity.this);
                    loadInterstitialAd(LauncherActivity.this);
                } else if (isNetworkAvailable(LauncherActivity.this)) {
                    openSplashAfterDelay();
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (isNetworkAvailable(LauncherActivity.this)) {
                    openSplashAfterDelay();
                }
            }

        });

    }


    /**
     * Rebuilds an AdConfig from the "admodel" preferences, using the same ten keys that
     * saveAdConfig writes; any key never saved falls back to the getString default.
     */
    public AdConfig loadSavedAdConfig() {

        AdConfig adModel = new AdConfig();

        SharedPreferences sharedPreferences = getSharedPreferences("admodel", Context.MODE_PRIVATE);

        adModel.setAdMobAppID(sharedPreferences.getString("adMobAppID",""));
        adModel.setAdMobInter(sharedPreferences.getString("adMobInter", ""));
        adModel.setAdMobBanner(sharedPreferences.getString("adMobBanner", ""));
        adModel.setAdMobNative( sharedPreferences.getString("adMobNative", ""));
        adModel.setFbInter(sharedPreferences.getString("fbInter", ""));
        adModel.setFbBanner(sharedPreferences.getString("fbBanner", ""));
        adModel.setFbNative(sharedPreferences.getString("fbNative", ""));
        adModel.setFbNativeBanner(sharedPreferences.getString("fbNativeBanner", ""));

        adModel.setPrivacy(sharedPreferences.getString("privacy", ""));
        adModel.setMoreapps( sharedPreferences.getString("moreapps", ""));



        return adModel;
    }


    /**
     * Creates the interstitial with the inter unit id from adConfig and ties its outcome to
     * navigation. A failure calls openSplashAfterDelay. A load waits 2000 ms, starts
     * SplashActivity, shows the ad and finishes this screen. The closed, left-application and
     * opened callbacks only call super.
     */
    public final void setupInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adConfig.getAdMobInter());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                openSplashAfterDelay();

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // SplashActivity is started first, and the ad is shown right after if
                        // isLoaded is still true. finish() then takes the launcher off the back
                        // stack.
                        Intent intent = new Intent(LauncherActivity.this, SplashActivity.class);
                        startActivity(intent);

                        showInterstitial(LauncherActivity.this);
                        finish();




                    }
                }, 2000);


            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });



    }
    /**
     * Moves on to SplashActivity after 2000 ms: when offline, when the ad fails to load, and when
     * online but no config arrives (offline, onCreate has already scheduled the move).
     */
    public final void openSplashAfterDelay() {
        // A Handler made with no arguments posts to the Looper of the thread that called this
        // method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LauncherActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    public final void loadInterstitialAd() {
        if(interstitialAd!=null){
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }






    /**
     * Writes all ten fields under the keys that loadSavedAdConfig reads. commit() writes
     * synchronously on the calling thread, which the ApplySharedPref suppression acknowledges.
     */
    @SuppressLint("ApplySharedPref")
    public void saveAdConfig(AdConfig adModel) {

        SharedPreferences sharedPreferences = getSharedPreferences("admodel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();


        editor.putString("adMobAppID", adModel.getAdMobAppID());
        editor.putString("adMobInter", adModel.getAdMobInter());
        editor.putString("adMobBanner", adModel.getAdMobBanner());
        editor.putString("adMobNative", adModel.getAdMobNative());
        editor.putString("fbInter", adModel.getFbInter());
        editor.putString("fbBanner", adModel.getFbBanner());
        editor.putString("fbNative", adModel.getFbNative());
        editor.putString("fbNativeBanner", adModel.getFbNativeBanner());
        editor.putString("privacy", adModel.getPrivacy());
        editor.putString("moreapps", adModel.getMoreapps());

        editor.commit();

    }





    /**
     * Does nothing unless the ad exists and has finished loading.
     */
    public final void showInterstitial() {
        if(interstitialAd!=null){
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher);

        // The saved config is applied before the fetch starts, so other screens see the last known
        // ids even if the fetch never answers.
        adConfig = loadSavedAdConfig();

        fetchAdConfig();


        // When offline, navigation does not wait for Firebase, although the fetch listener is
        // still registered.
        if(!isNetworkAvailable(LauncherActivity.this)){
            openSplashAfterDelay();
        }




    }

    /**
     * Empty override: back is ignored while the launcher decides where to go.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Static forwarders, called from the anonymous listeners with LauncherActivity.this; each
     * calls the instance method of the same name.
     */
    public static void setupInterstitial(LauncherActivity launcherActivity, Context context) {
        launcherActivity.setupInterstitial(context);
    }

    public static void loadInterstitialAd(LauncherActivity launcherActivity) {
        launcherActivity.loadInterstitialAd();
    }

    public static void showInterstitial(LauncherActivity launcherActivity) {
        launcherActivity.showInterstitial();
    }
}
