/*
 * Start screen offering start, share, rate, more-apps and privacy-policy buttons, all routed
 * through one onClick switch on the view id. onCreate sets up three ads: an AdMob interstitial
 * whose unit comes from LauncherActivity.adConfig and is reloaded after each close, a mediated
 * interstitial through AdHelper that reloads on dismissal, and a medium-rectangle AdMob banner
 * added to the admobView frame once it loads. Start and share set pendingAction and, on Android M
 * and later, request storage permissions; the Dexter callback reads that field to decide which
 * action to run once all are granted. Back opens FinishActivity and shows the AdMob interstitial
 * if one is ready.
 */
package ra.voicesearch.voicesearchforall.smartvoice.smartsearch.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import mediation.AdHelper;

import ra.voicesearch.voicesearchforall.smartvoice.smartsearch.R;

import errors.AdError;

import listeners.InterstitialListener;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView rateButton, moreButton, shareButton, policyButton;
    public LinearLayout startButton;
    public InterstitialAd interstitialAd;
    /**
     * 1 means open MainActivity and 2 means share the app image; it is read only in the permission
     * callback, so it must be set before checkPermissionsThenStart is called.
     */
    public int pendingAction;

    /**
     * Builds a new AdView on each call, with the banner unit taken from adConfig.
     */
    public static void loadBannerAd(Context context, FrameLayout frameLayout) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(LauncherActivity.adConfig.getAdMobBanner());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                }
                frameLayout.addView(adView);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        // This clearing runs right after loadAd starts the asynchronous request, so the frame
        // stays empty until onAdLoaded adds the view.
        if (frameLayout != null) {
            frameLayout.removeAllViews();
        }
    }

    /**
     * Returns true only when an active network exists and is connected; with no active network the
     * info is null and the result is false.
     */
    public final Boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void checkPermissionsThenStart() {
        // Both storage permissions are requested together; the rationale step just continues the
        // request without showing any explanation.
        Dexter.withActivity(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                // If any permission is denied nothing runs, and pendingAction keeps its value
                // until the next tap overwrites it.
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    if (SplashActivity.this.pendingAction == 1) {
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        // This event is logged only on the start path, not on share.
                        AdHelper.logEvent("DefaultInterstitial");
                    } else if (SplashActivity.this.pendingAction == 2) {
                        SplashActivity.this.shareAppImage();
                    }
                }
            }
        }).check();
    }

    public final void bindViews() {
        this.rateButton = (ImageView) findViewById(R.id.iv_rate);
        this.startButton = (LinearLayout) findViewById(R.id.iv_start);
        this.shareButton = (ImageView) findViewById(R.id.iv_share);
        this.moreButton = (ImageView) findViewById(R.id.iv_more);
        this.policyButton = (ImageView) findViewById(R.id.iv_policy);
        this.rateButton.setOnClickListener(this);
        this.startButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.policyButton.setOnClickListener(this);
    }

    /**
     * Only creates and configures the ad; loadInterstitial must be called to fetch one.
     */
    public final void createInterstitial(Context context) {
        this.interstitialAd = new InterstitialAd(context);
        this.interstitialAd.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                // Requests the next ad after each close so one can be ready for the next
                // showInterstitial.
                SplashActivity.this.loadInterstitial();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /**
     * Separate from the AdMob interstitial: this one goes through AdHelper, reloads itself on
     * dismissal and only logs load failures.
     */
    public final void initAds() {
        AdHelper.init(this, "YOUR_APP_KEY", AdHelper.AdType.INTERSTITIAL);
        AdHelper.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onAdDismissed() {
                AdHelper.loadInterstitial();
            }

            @Override
            public void onAdLoadFailed(AdError adError) {
                Log.e("print", "onInterstitialAdLoadFailed: " + adError.getMessage());
            }

            @Override
            public void onAdRewarded() {
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdLoadedEvent(AdError adError) {
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClicked() {
            }
        });
        AdHelper.loadInterstitial();
    }

    public final void loadInterstitial() {
        // Skips the request while a loaded ad is still unused, and does nothing before
        // createInterstitial has run.
        if (this.interstitialAd != null && !this.interstitialAd.isLoaded()) {
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public final void shareAppImage() {
        // Renders the launcher foreground image to image.png in the external cache, replacing any
        // earlier copy.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_foreground);
        File file = new File(getExternalCacheDir() + "/image.png");
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            // A write failure ends the share with an unchecked exception, so no intent is sent.
            throw new RuntimeException(e);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        // The file goes out as a content URI from the FileProvider with authority packageName plus
        // ".fileprovider", and the read-grant flag lets the receiving app open it.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    /**
     * Shows the ad only if one is loaded; otherwise nothing happens.
     */
    public final void showInterstitial() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // FinishActivity is started first and the interstitial shown after; this activity is not
        // finished here.
        startActivity(new Intent(this, FinishActivity.class));
        showInterstitial();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_more:
                // The more-apps link opens only when a network is connected; otherwise a short
                // toast is shown.
                if (isNetworkAvailable(this)) {
                    Uri uri = Uri.parse(LauncherActivity.adConfig.getMoreapps());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.iv_policy:
                startActivity(new Intent(this, PolicyActivity.class));
                return;
            case R.id.iv_rate:
                // The store page is built from this app's package name; the catch covers the case
                // where no installed app can view the URL.
                Uri storeUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, storeUri);
                try {
                    startActivity(rateIntent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_share:
                this.pendingAction = 2;
                // On M and later storage permissions are granted at run time, so the share waits
                // for the Dexter result; on older versions it runs at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissionsThenStart();
                    return;
                } else {
                    shareAppImage();
                    return;
                }
            case R.id.iv_start:
                this.pendingAction = 1;
                // Same permission gate as share, with pendingAction 1 so the callback opens
                // MainActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissionsThenStart();
                    return;
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                    AdHelper.logEvent("DefaultInterstitial");
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN is passed as both value and mask to hide the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // The AdMob interstitial is created before its first load, and bindViews runs last, so the
        // buttons respond only after the ad setup calls return.
        createInterstitial(this);
        loadInterstitial();
        initAds();
        loadBannerAd(this, (FrameLayout) findViewById(R.id.admobView));
        bindViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the lifecycle to AdHelper, paired with the onPause call below.
        AdHelper.onResume(SplashActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdHelper.onPause(SplashActivity.this);
    }
}
