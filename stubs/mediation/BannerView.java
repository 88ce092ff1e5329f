// Stand-in for the ad mediation SDK's banner: an empty view that reports to its listener.
package mediation;

import android.content.Context;
import android.view.View;

import listeners.BannerListener;

public class BannerView extends View {

    BannerListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }
}
