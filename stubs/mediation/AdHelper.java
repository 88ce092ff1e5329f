// Stand-in for an ad mediation SDK's entry point (an ad service is not to be had here). No ad
// server exists, so every load reports a failure through its listener; the other calls do nothing.
package mediation;

import android.app.Activity;
import android.content.Context;

import errors.AdError;

import listeners.InterstitialListener;

public class AdHelper {

    public enum AdType {
        BANNER, INTERSTITIAL
    }

    private static InterstitialListener interstitialListener;

    public static void init(Context context, String appKey, AdType adType) {
    }

    public static BannerView createBanner(Context context, AdSizes size) {
        return new BannerView(context);
    }

    public static void loadBanner(BannerView banner) {
        if (banner.listener != null) {
            banner.listener.onBannerFailed(new AdError("No ad server here: no banner"));
        }
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        if (interstitialListener != null) {
            interstitialListener.onAdLoadFailed(new AdError("No ad server here: no interstitial"));
        }
    }

    public static void logEvent(String event) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
