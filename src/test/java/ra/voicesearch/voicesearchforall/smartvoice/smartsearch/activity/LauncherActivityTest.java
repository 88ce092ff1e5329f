/*
 * Starts LauncherActivity the way the system does and checks what it does before it hands over to
 * SplashActivity. It reads the database file into the static AdConfig, saves the more-apps link
 * and gives the interstitial the configured unit. It moves to the splash screen two seconds on
 * when there is no network, after the ad loads or fails, and when the configuration is empty or
 * missing. Other test classes call fetchAdConfig so that adConfig is filled before their screens
 * start.
 */
package ra.voicesearch.voicesearchforall.smartvoice.smartsearch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ra.voicesearch.voicesearchforall.smartvoice.smartsearch.MyAppliation;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /** Starts the activity that the manifest names as the launcher, as Android does. */
    static LauncherActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launch intent from the manifest and checking its class proves
        // LauncherActivity is the real entry point, not just a class the test picked.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
    }

    /** Fills adConfig from the database file, as the app does before its other screens open. */
    static void fetchAdConfig() {
        start();
        // The assertions on adConfig come only after idling the main looper, so this helper idles
        // too and lets that pending work run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startGoesThroughTheApplicationAndFetchesTheAdConfig() {
        LauncherActivity launcher = start();
        // The manifest's own application class is the one in use.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyAppliation);

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://example.com/privacy-policy", LauncherActivity.adConfig.getPrivacy());
        assertEquals("ca-app-pub-3940256099942544/1033173712", LauncherActivity.adConfig.getAdMobInter());
        assertEquals("https://example.com/more-apps",
                launcher.getSharedPreferences("admodel", Context.MODE_PRIVATE).getString("moreapps", null));
        // The interstitial takes its unit id from the fetched configuration.
        assertEquals("ca-app-pub-3940256099942544/1033173712", launcher.interstitialAd.getAdUnitId());
    }

    @Test
    public void offlineMovesToSplashAfterTwoSeconds() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LauncherActivity launcher = start();

        // At 1.9 seconds nothing has started; the next 0.1 second crosses the two-second mark, and
        // the splash screen starts while the launcher finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void adLoadOrFailureMovesToSplashAfterTwoSeconds() {
        // Both outcomes, loaded and failed, must end on the splash screen, with a new launcher
        // started for each.
        for (boolean loaded : new boolean[]{true, false}) {
            LauncherActivity launcher = start();
            shadowOf(Looper.getMainLooper()).idle();
            if (loaded) {
                launcher.interstitialAd.getAdListener().onAdLoaded();
            } else {
                launcher.interstitialAd.getAdListener().onAdFailedToLoad(3);
            }
            // Back is pressed before the delay runs out, and the move to the splash screen still
            // happens.
            launcher.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(SplashActivity.class.getName(),
                    shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
            assertTrue(launcher.isFinishing());
        }
    }

    @Test
    public void missingOrUnreadableConfigStillMovesToSplash() throws Exception {
        File empty = File.createTempFile("database", ".json");
        // An object with no keys gives a configuration with nothing set; the second path names a
        // file that does not exist.
        Files.write(empty.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        try {
            for (String database : new String[]{empty.getPath(), empty.getPath() + ".missing"}) {
                // The database.file system property points the app's database reading at this
                // path.
                System.setProperty("database.file", database);
                LauncherActivity launcher = start();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                assertEquals(SplashActivity.class.getName(),
                        shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
                // Exactly one start per launcher: a second queued start would fail here.
                assertNull(shadowOf(launcher).getNextStartedActivity());
                assertTrue(launcher.isFinishing());
            }
        } finally {
            // Clearing the property and deleting the file keep later tests on the default
            // database.
            System.clearProperty("database.file");
            empty.delete();
        }
    }
}
