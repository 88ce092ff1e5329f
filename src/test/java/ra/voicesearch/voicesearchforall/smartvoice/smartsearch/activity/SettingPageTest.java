/*
 * Checks the settings screen opened from the main screen. Its two switches show their state by
 * image resource and save to the Voice Search preferences on each tap. The quick-start picker
 * saves a target index and shows its name. Going back returns OK, so the main screen rereads the
 * saved language.
 */
package ra.voicesearch.voicesearchforall.smartvoice.smartsearch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ra.voicesearch.voicesearchforall.smartvoice.smartsearch.R;

@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {

    /** Opens the settings from the main screen's settings button. */
    static SettingPage openSettings(MainActivity main) {
        main.moreButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(222, started.requestCode);
        // Built from the intent the main screen actually started, so the screen gets the same
        // extras the app sends.
        return Robolectric.buildActivity(SettingPage.class, started.intent).setup().get();
    }

    static int switchImage(SettingPage settings) {
        // Reads which resource the quick-start switch's drawable was made from; the open and close
        // images mark the two states.
        return shadowOf(settings.quickStartSwitch.getDrawable()).getCreatedFromResId();
    }

    static int suggestionImage(SettingPage settings) {
        // The suggestion switch shows its state through its background rather than its drawable.
        return shadowOf(settings.suggestionSwitch.getBackground()).getCreatedFromResId();
    }

    @Test
    public void switchesFlipAndAreSavedAtOnce() {
        MainActivity main = MainActivityTest.startMain();
        SettingPage settings = openSettings(main);
        assertEquals("Quick Start with Mobile App", settings.quickStartSelection.getText().toString());
        // The defaults are suggestions on and quick start off, with no banner added to the
        // container.
        assertEquals(R.mipmap.open, suggestionImage(settings));
        assertEquals(R.mipmap.close, switchImage(settings));
        assertEquals(0, ((FrameLayout) settings.findViewById(R.id.bannerContainer)).getChildCount());

        // Each tap flips its switch and saves at once, without waiting for the screen to close.
        settings.suggestionButton.performClick();
        settings.quickStartButton.performClick();
        assertEquals(R.mipmap.close, suggestionImage(settings));
        assertEquals(R.mipmap.open, switchImage(settings));
        SharedPreferences prefs = settings.getSharedPreferences("Voice Search", 0);
        assertFalse(prefs.getBoolean("suggestion", true));
        assertTrue(prefs.getBoolean("quickstart", false));

        // A new settings screen reads the saved state back.
        SettingPage again = openSettings(main);
        assertEquals(R.mipmap.close, suggestionImage(again));
        assertEquals(R.mipmap.open, switchImage(again));
    }

    @Test
    public void pickingAQuickStartTargetSavesIt() {
        SettingPage settings = openSettings(MainActivityTest.startMain());
        settings.quickStartSelection.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(18, list.getAdapter().getCount());
        // Row 13 is saved as quickapp, and its name, Twitter, replaces the target named in the
        // label.
        list.performItemClick(null, 13, 13);
        assertEquals(13, settings.getSharedPreferences("Voice Search", 0).getInt("quickapp", -1));
        assertEquals("Quick Start with Twitter", settings.quickStartSelection.getText().toString());
    }

    @Test
    public void backReturnsOkAndTheMainScreenRereadsTheLanguage() {
        MainActivity main = MainActivityTest.startMain();
        SettingPage settings = openSettings(main);
        // The saved language changes while the settings screen is open.
        main.getSharedPreferences("MyPref", 0).edit().putString("langval", "de-DE").commit();
        settings.backButton.performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // Delivering the settings result to the main screen makes it read the language again,
        // which is now de-DE.
        shadowOf(main).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        assertEquals("de-DE", main.languageCode);
    }
}
