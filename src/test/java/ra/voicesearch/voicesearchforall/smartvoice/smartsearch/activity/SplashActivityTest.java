/*
 * Robolectric tests that press SplashActivity's buttons and back key, then follow each started
 * intent into DexterActivity, MainActivity, PolicyActivity or FinishActivity, checking intents,
 * toasts, files and views. Every test builds the splash through startSplash. Each test then reads
 * what was launched, oldest first, with getNextStartedActivity, so assertions must take intents in
 * the order the code starts them. Application-wide settings changed by one step, such as granted
 * permissions, checkActivities or the network info, change how later clicks in the same test
 * behave. Banner tests rely on ShadowAdView, which keeps the most recently constructed AdView in a
 * static field for the test to drive.
 */
package ra.voicesearch.voicesearchforall.smartvoice.smartsearch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.dynamic.ObjectWrapper;

import com.karumi.dexter.DexterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ra.voicesearch.voicesearchforall.smartvoice.smartsearch.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Both storage permissions, in the same order as the two-entry grant results passed to
     * onRequestPermissionsResult; tests grant them on the application to get past the permission
     * screen.
     */
    static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * All tests go through here, so LauncherActivityTest.fetchAdConfig always runs before
     * SplashActivity is created; setup() takes the activity through create, start and resume.
     */
    static SplashActivity startSplash() {
        LauncherActivityTest.fetchAdConfig();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void startOpensTheMainScreenOnceStorageIsGranted() {
        SplashActivity splash = startSplash();
        splash.startButton.performClick();
        // Not granted yet: the host runs Dexter's permission screen, and the user denies.
        Intent dexter = shadowOf(splash).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        // Building DexterActivity from the captured intent makes it issue its own permission
        // request, which Robolectric records as a started ACTION_REQUEST_PERMISSIONS intent in the
        // same application-wide queue that shadowOf(splash) reads.
        DexterActivity permissionScreen = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // Both permissions are denied, so the null check below proves a denial starts nothing
        // more, MainActivity included.
        permissionScreen.onRequestPermissionsResult(42, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Granting on the application makes the permission check pass, so the second click skips
        // the permission screen and goes straight to MainActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        splash.startButton.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareWritesTheImageAndOpensAChooserWithTheStoreLink() throws Exception {
        // Granted before the splash is built, so the share click does not go through the
        // permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        SplashActivity splash = startSplash();
        splash.shareButton.performClick();
        // The click must have written a non-empty image.png into the external cache before the
        // chooser is started.
        assertTrue(new File(splash.getExternalCacheDir(), "image.png").length() > 0);
        Intent chooser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, which carries the store link as text and the
        // image as a stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // read() returns -1 only at end of stream, so this passes only if the Uri resolves through
        // the content resolver to at least one byte.
        assertTrue(splash.getContentResolver().openInputStream(image).read() >= 0);
    }

    /**
     * The same link is sent as the share text and opened as the rate intent's data.
     */
    static final String STORE_PAGE =
            "https://play.google.com/store/apps/details?id=ra.voicesearch.voicesearchforall.smartvoice.smartsearch";

    @Test
    public void rateOpensTheStorePageAndMoreAppsNeedsTheNetwork() {
        SplashActivity splash = startSplash();
        splash.rateButton.performClick();
        // Robolectric starts any intent by default, so both clicks are recorded even though
        // nothing is installed to handle them.
        assertEquals(STORE_PAGE, shadowOf(splash).getNextStartedActivity().getDataString());
        splash.moreButton.performClick();
        assertEquals("https://example.com/more-apps", shadowOf(splash).getNextStartedActivity().getDataString());

        // From here startActivity throws ActivityNotFoundException for intents that no installed
        // activity resolves, so the rate click falls back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        splash.rateButton.performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the more-apps click shows a toast and starts nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        splash.moreButton.performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyShowsThePrivacyAddressAndHandsOtherLinksOn() {
        SplashActivity splash = startSplash();
        splash.policyButton.performClick();
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals("https://example.com/privacy-policy", shadowOf(policy.webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(policy.webView).getWebViewClient();
        // Returning false leaves http(s) links to the WebView itself, so no activity is started
        // for them.
        assertFalse(client.shouldOverrideUrlLoading(policy.webView, "https://example.com/terms"));
        assertNull(shadowOf(policy).getNextStartedActivity());
        // Other schemes are consumed (true) and handed on in an intent that carries the URL as its
        // data.
        assertTrue(client.shouldOverrideUrlLoading(policy.webView, "mailto:privacy@example.com"));
        assertEquals("mailto:privacy@example.com", shadowOf(policy).getNextStartedActivity().getDataString());
        // tel: then has no resolving activity; the client still returns true instead of letting
        // the failure escape.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(policy.webView, "tel:123"));
        // The toast shows the error description argument exactly as passed.
        client.onReceivedError(policy.webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://example.com/");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());

        policy.findViewById(R.id.iv_back).performClick();
        assertTrue(policy.isFinishing());
    }

    /** An ad as the ad server would hand it over. */
    static class ContentAd extends NativeContentAd {
        @Override public CharSequence getHeadline() { return "Headline"; }
        @Override public List<NativeAd.Image> getImages() { return new ArrayList<NativeAd.Image>(); }
        @Override public CharSequence getBody() { return "Body"; }
        /**
         * populateNativeAdView is expected to leave the logo view INVISIBLE for this null logo, as
         * asserted below.
         */
        @Override public NativeAd.Image getLogo() { return null; }
        @Override public CharSequence getCallToAction() { return "Install"; }
        @Override public CharSequence getAdvertiser() { return "Advertiser"; }
        @Override public VideoController getVideoController() { return null; }
        @Override public Bundle getExtras() { return new Bundle(); }
        @Override public NativeAd.AdChoicesInfo getAdChoicesInfo() { return null; }
        @Override public CharSequence getMediationAdapterClassName() { return null; }
        @Override public void destroy() { }
        @Override protected Object zzjo() { return ObjectWrapper.wrap(this); }
        @Override public void performClick(Bundle bundle) { }
        @Override public boolean recordImpression(Bundle bundle) { return false; }
        @Override public void reportTouchEvent(Bundle bundle) { }
    }

    @Test
    public void backOpensTheExitScreen() {
        SplashActivity splash = startSplash();
        // Back on the splash does not finish it but starts the exit screen.
        splash.onBackPressed();
        Intent exit = shadowOf(splash).getNextStartedActivity();
        FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, exit).setup().get();
        // Back is swallowed there, so the exit screen stays open.
        finish.onBackPressed();
        assertFalse(finish.isFinishing());
        // Cancel closes only the exit screen; the splash underneath keeps running.
        finish.cancelButton.performClick();
        assertTrue(finish.isFinishing());
        assertFalse(splash.isFinishing());

        // A fresh exit screen is built from the same intent, since the first one is finishing.
        finish = Robolectric.buildActivity(FinishActivity.class, exit).setup().get();
        // Inflated with no parent, the ad layout is filled by the static populateNativeAdView
        // without being attached to the activity.
        NativeContentAdView adView = (NativeContentAdView) finish.getLayoutInflater()
                .inflate(R.layout.exit_admob_native, null);
        FinishActivity.populateNativeAdView(new ContentAd(), adView);
        assertEquals("Headline", ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals("Body", ((TextView) adView.getBodyView()).getText().toString());
        assertEquals("Advertiser", ((TextView) adView.getAdvertiserView()).getText().toString());
        assertEquals("Install", ((TextView) adView.getCallToActionView()).getText().toString());
        assertEquals(View.INVISIBLE, adView.getLogoView().getVisibility());
        finish.yesButton.performClick();
        assertTrue(finish.isFinishing());
    }

    /** Keeps the last banner made, to answer for the ad server. */
    @Implements(value = AdView.class, isInAndroidSdk = false)
    public static class ShadowAdView extends ShadowViewGroup {
        /**
         * Every AdView(Context) construction overwrites this, so it holds the last banner made,
         * whichever activity made it.
         */
        static AdView created;
        @RealObject AdView adView;

        @Implementation
        protected void __constructor__(Context context) {
            created = adView;
            // The shadow's __constructor__ replaces the real one, so the real AdView constructor
            // must be invoked here or the view would be left uninitialised.
            Shadow.invokeConstructor(AdView.class, adView, ClassParameter.from(Context.class, context));
        }
    }

    @Test
    @Config(shadows = ShadowAdView.class, instrumentedPackages = "com.google.android.gms.ads")
    public void loadedBannersStandInTheirFrames() {
        SplashActivity splash = startSplash();
        FrameLayout splashFrame = splash.findViewById(R.id.admobView);
        // The banner is placed only once it loads, so the frame starts empty.
        assertEquals(0, splashFrame.getChildCount());
        // Calling the listener directly plays the ad server reporting a loaded ad.
        ShadowAdView.created.getAdListener().onAdLoaded();
        assertEquals(ShadowAdView.created, splashFrame.getChildAt(0));
        // The splash banner is requested at the MEDIUM_RECTANGLE size.
        assertEquals(AdSize.MEDIUM_RECTANGLE, ShadowAdView.created.getAdSize());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout mainFrame = main.findViewById(R.id.adMobView);
        // MainActivity's banner was constructed last, so created now refers to it rather than to
        // the splash banner.
        ShadowAdView.created.getAdListener().onAdLoaded();
        assertEquals(ShadowAdView.created, mainFrame.getChildAt(0));
    }
}
