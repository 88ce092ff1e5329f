// Stand-in for the ad mediation SDK's interstitial listener.
package listeners;

import errors.AdError;

public interface InterstitialListener {

    void onAdDismissed();

    void onAdLoadFailed(AdError adError);

    void onAdRewarded();

    void onAdShown();

    void onAdLoadedEvent(AdError adError);

    void onAdImpression();

    void onAdClicked();
}
