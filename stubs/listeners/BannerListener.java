// Stand-in for the ad mediation SDK's banner listener.
package listeners;

import errors.AdError;

public interface BannerListener {

    void onBannerLoaded();

    void onBannerFailed(AdError error);

    void onBannerClicked();
}
