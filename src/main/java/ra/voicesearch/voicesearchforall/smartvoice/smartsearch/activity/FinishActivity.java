/*
 * Exit confirmation screen. It shows fullscreen, requests an AdMob native content ad into the
 * fb_native_exit container, and offers two buttons: one closes just this screen, and the other
 * finishes the whole task affinity. loadNativeAd builds an AdLoader with the native unit id from
 * LauncherActivity.adConfig. When a content ad arrives, it inflates the exit_admob_native layout,
 * fills it through populateNativeAdView and replaces the container's children with it. Back
 * presses are swallowed, so the buttons are the only way out.
 */
package ra.voicesearch.voicesearchforall.smartvoice.smartsearch.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

import ra.voicesearch.voicesearchforall.smartvoice.smartsearch.R;

public class FinishActivity extends AppCompatActivity {

    public TextView cancelButton;
    public TextView yesButton;


    /**
     * First binds each asset view id to its role on the NativeContentAdView, then reads those
     * views back to set text and drawables. The casts assume the layout uses TextViews for
     * headline, body, call to action and advertiser, and ImageViews for image and logo.
     * setNativeAd comes last, after every asset is filled.
     */
    public static void populateNativeAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));



        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first image is shown; with an empty list the image view keeps what the layout
        // gives it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());

        }

        // The logo isn't guaranteed and should be checked.
        NativeAd.Image logoImage = nativeContentAd.getLogo();


        // INVISIBLE rather than GONE keeps the logo's space in the layout when the ad has no logo.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);

    }







    public static void loadNativeAd(final Context context, final FrameLayout frameLayout) {

        // The unit id is read at call time, so whatever LauncherActivity.adConfig holds at that
        // moment is used, whether saved or freshly fetched.
        AdLoader.Builder builder = new AdLoader.Builder(context, LauncherActivity.adConfig.getAdMobNative());

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {


                // The context is cast to Activity to reach its layout inflater, so loadNativeAd
                // needs an Activity context; with a null parent, layout params come from the
                // container when the view is added.
                NativeContentAdView adView = (NativeContentAdView) ((Activity)context).getLayoutInflater()
                        .inflate(R.layout.exit_admob_native, null);


                populateNativeAdView(nativeContentAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });

        // Video assets start with sound on.
        builder.withNativeAdOptions(new NativeAdOptions.Builder()
                // Methods in the NativeAdOptions.Builder class can be
                // used here to specify individual options settings.
                .setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(false)
                        .build())
                .build());

        // Load failures are ignored, so the container keeps whatever the layout defines.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }



        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_finish);

        loadNativeAd(this,  (FrameLayout) findViewById(R.id.fb_native_exit));


        setupButtons();
    }

    /**
     * Empty override: the back key does nothing here, so the user must pick one of the two
     * buttons.
     */
    @Override
    public void onBackPressed() {
    }

    public final void setupButtons() {
        cancelButton = (TextView) findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity, not just this screen.
        yesButton = (TextView) findViewById(R.id.img_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
    }
}
