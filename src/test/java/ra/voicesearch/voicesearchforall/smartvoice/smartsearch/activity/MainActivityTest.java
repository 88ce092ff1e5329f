/*
 * Exercises the main screen: a grid of 18 targets and speech recognition started for the tapped
 * target. Depending on the Voice Search preferences, the result opens a suggestion dialog or runs
 * the first phrase at once, and quick start recognises on open. launchApp is checked for the
 * intent of every target. Preferences are written first, then startMain fetches the ad
 * configuration through the launcher before it builds MainActivity. Contacts acts as the host's
 * contacts provider, so the contact lookup runs without a device.
 */
package ra.voicesearch.voicesearchforall.smartvoice.smartsearch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ra.voicesearch.voicesearchforall.smartvoice.smartsearch.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity startMain() {
        // The launcher runs first, so the static ad configuration is filled before the main screen
        // reads it.
        LauncherActivityTest.fetchAdConfig();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Intent recognised(String... phrases) {
        // Builds the data the recogniser returns, with the phrases under EXTRA_RESULTS in the
        // given order.
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<String>(Arrays.asList(phrases)));
    }

    static void setAppPrefs(String key, boolean value) {
        // commit writes before returning, so the preference is in place when startMain follows.
        RuntimeEnvironment.getApplication().getSharedPreferences("Voice Search", 0).edit()
                .putBoolean(key, value).commit();
    }

    @Test
    public void tapSpeakAndPickASuggestionOpensItOnTheTappedTarget() {
        MainActivity main = startMain();
        // Eighteen targets; index 5 is the eBay search, as the table in the launchApp test shows.
        assertEquals(18, main.appGrid.getAdapter().getCount());
        main.appGrid.performItemClick(null, 5, 5);

        // Tapping a cell starts recognition for a result, in en-US when no language is saved.
        Intent speech = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        assertEquals("en-US", speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Two phrases with suggestions on open a dialog that lists them in order.
        shadowOf(main).receiveResult(speech, Activity.RESULT_OK, recognised("red shoes", "bread shoes"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list);
        // Row 1 holds the second phrase; clicking it searches eBay with bread shoes encoded as
        // bread%20shoes.
        assertEquals("bread shoes", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        list.performItemClick(null, 1, 1);
        assertEquals("https://www.ebay.com/sch/i.html?_nkw=bread%20shoes",
                shadowOf(main).getNextStartedActivity().getDataString());

        main.searchButton.performClick();
        // The search button also starts recognition, with request code 7.
        assertEquals(7, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void withSuggestionsOffTheFirstPhraseRunsAtOnceAndCancelDoesNothing() {
        // Turning suggestions off before the start makes the first phrase run at once.
        setAppPrefs("suggestion", false);
        MainActivity main = startMain();
        main.appGrid.performItemClick(null, 7, 7);
        // getNextStartedActivity also returns starts made for a result, which is how the speech
        // intent is read here.
        Intent speech = shadowOf(main).getNextStartedActivity();

        // A cancelled result with no data starts nothing.
        shadowOf(main).receiveResult(speech, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(main).receiveResult(speech, Activity.RESULT_OK, recognised("weather today", "feather"));
        // No dialog appears, and only the first phrase, weather today, reaches target 7, the web
        // search; feather is ignored.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("https://www.google.com/search?q=weather%20today",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void quickStartRecognisesForTheSavedTargetOnOpen() {
        setAppPrefs("quickstart", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("Voice Search", 0).edit()
                .putInt("quickapp", 13).commit();
        MainActivity main = startMain();
        // With quick start on and target 13 saved, opening the screen starts recognition at once
        // with request code 13, the saved index.
        assertEquals(13, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    /** A contacts provider of the host, holding one contact. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI and the selection and tests only the bound LIKE argument with its %
            // signs stripped: Alice is in Alice Smith and gets a row, while Bob gets an empty
            // cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("Alice Smith".contains(args[0].replace("%", ""))) {
                // The value fills the only requested column, _ID, which the lookup reads as column
                // 0.
                cursor.addRow(new Object[]{42L});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready, so the resolver sends queries to it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void launchAppOpensThePhraseOnEachTarget() {
        MainActivity main = startMain();
        // Expected data per target index. The nulls at 0 and 3 are the installed-app and contact
        // targets, which are checked after the loop with their own fixtures.
        String[] expected = {
                null,
                "https://www.amazon.com/s?k=red%20shoes",
                "https://www.bing.com/search?q=red%20shoes",
                null,
                "https://drive.google.com/drive/search?q=red%20shoes",
                "https://www.ebay.com/sch/i.html?_nkw=red%20shoes",
                "https://www.flipkart.com/search?q=red%20shoes",
                "https://www.google.com/search?q=red%20shoes",
                "https://www.google.com/search?tbm=isch&q=red%20shoes",
                "https://news.google.com/search?q=red%20shoes",
                "geo:0,0?q=red%20shoes",
                "market://search?q=red%20shoes&c=apps",
                "https://translate.google.com/?text=red%20shoes",
                "https://twitter.com/search?q=red%20shoes",
                "https://www.google.com/search?q=weather%20red%20shoes",
                "https://en.wikipedia.org/w/index.php?search=red%20shoes",
                "https://search.yahoo.com/search?p=red%20shoes",
                "https://www.youtube.com/results?search_query=red%20shoes"};
        // spokenQuery is set directly, skipping recognition, since launchApp reads the phrase from
        // it.
        main.spokenQuery = "red shoes";
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] != null) {
                main.launchApp(i);
                Intent intent = shadowOf(main).getNextStartedActivity();
                // The target's name is the assertion message, so a failure names the target.
                assertEquals(MainActivity.appNames[i], Intent.ACTION_VIEW, intent.getAction());
                assertEquals(MainActivity.appNames[i], expected[i], intent.getDataString());
            }
        }

        ResolveInfo calculator = new ResolveInfo();
        // nonLocalizedLabel is what loadLabel returns, so the label compared with the phrase is
        // Calculator.
        calculator.nonLocalizedLabel = "Calculator";
        calculator.activityInfo = new ActivityInfo();
        calculator.activityInfo.packageName = "com.example.calculator";
        calculator.activityInfo.name = "com.example.calculator.Main";
        // Registered under the launcher intent, so the app lookup finds it among the launcher
        // activities.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), calculator);
        main.spokenQuery = "calculator";
        // Lower-case calculator still matches, since labels are compared ignoring case.
        main.launchApp(0);
        assertEquals("com.example.calculator.Main",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.spokenQuery = "weather";
        main.launchApp(0);
        // No app is labelled weather, so nothing starts and a toast names the phrase.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No app named weather", ShadowToast.getTextOfLatestToast());

        // Granting the permission beforehand takes the direct path, with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Installs Contacts under the contacts authority, so the contacts query reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        main.spokenQuery = "Alice";
        main.launchApp(3);
        // Row 42 becomes the contact URI that is opened.
        assertEquals("content://com.android.contacts/contacts/42",
                shadowOf(main).getNextStartedActivity().getDataString());
        main.spokenQuery = "Bob";
        main.launchApp(3);
        // An empty cursor starts nothing, and a toast names the phrase.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No contact named Bob", ShadowToast.getTextOfLatestToast());
    }
}
