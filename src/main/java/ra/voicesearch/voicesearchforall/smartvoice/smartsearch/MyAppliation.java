/*
 * Application subclass that, at process start, initializes the Audience Network SDK and sets up a
 * t1_2 builder, and offers static helpers that size and load an adaptive AdMob banner into a given
 * FrameLayout. loadBannerAd reads the banner unit id from LauncherActivity.adConfig, so that
 * config must be set before it runs. getBannerSize casts the context to Activity, so both helpers
 * need an Activity context.
 */
package ra.voicesearch.voicesearchforall.smartvoice.smartsearch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ra.voicesearch.voicesearchforall.smartvoice.smartsearch.activity.LauncherActivity;

import t7.t1_2;

public class MyAppliation extends Application {


    /**
     * Computes an anchored adaptive banner size for the current orientation from the screen width
     * in dp, taken from the default display's metrics.
     */
    public static AdSize getBannerSize(Context context) {

        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Converts the width from pixels to dp. For example, 1080 px at density 2.625 gives 411
        // dp.
        int adWidth=(int)(outMetrics.widthPixels/outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }



    public static void loadBannerAd(Context context, final FrameLayout frameLayout) {

        AdView adView = new AdView(context);
        adView.setAdSize(getBannerSize(context));
        adView.setAdUnitId(LauncherActivity.adConfig.getAdMobBanner());


        // The AdView is put into the container only once an ad has arrived, replacing any earlier
        // children.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(frameLayout!=null){
                    frameLayout.removeAllViews();
                }
                frameLayout.addView(adView);
            }

        });
        adView.loadAd(new AdRequest.Builder().build());

        // This runs right after the load request, so the container is emptied at once and stays
        // empty until onAdLoaded adds the AdView.
        if(frameLayout!=null){
            frameLayout.removeAllViews();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AudienceNetworkAds.initialize(this);



        // The builder from t1_2.p1 gets its settings through a, c, e and b before d is called.
        t1_2.p_2 builder = t1_2.p1(this);
        builder.a(false);
        builder.c(t1_2.b0_2.Notification);
        builder.e(true);
        builder.b(true);
        builder.d();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }





}
