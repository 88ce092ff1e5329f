/*
 * Drives the language dialog of the main screen end to end. A registered receiver answers the
 * language-details broadcast with three codes, and the dialog lists their names with the saved
 * position activated. A pick is saved to MyPref and used both by the next recognition and by a
 * newly started main screen.
 */
package ra.voicesearch.voicesearchforall.smartvoice.smartsearch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ra.voicesearch.voicesearchforall.smartvoice.smartsearch.R;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /** The host's speech recogniser, answering its supported languages. */
    static void registerRecogniser() {
        // Registers for ACTION_GET_LANGUAGE_DETAILS and writes the codes into the result extras,
        // which a later receiver of the ordered broadcast reads; until this runs, the dialog has
        // no rows.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getResultExtras(true).putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES,
                        new ArrayList<String>(Arrays.asList("de-DE", "en-US", "fr-FR")));
            }
        }, new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS));
    }

    static ListView openLanguageDialog(MainActivity main) {
        main.langButton.performClick();
        // Idling the main looper lets the broadcast and the dialog finish before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.list);
    }

    static boolean marked(ListView list, int row) {
        // A new row view with no recycled view shows only what the adapter sets, so isActivated
        // reflects the selected position alone.
        return list.getAdapter().getView(row, null, list).isActivated();
    }

    @Test
    public void pickedLanguageIsSavedAndUsedByTheNextRecognition() {
        MainActivity main = MainActivityTest.startMain();
        // Before any recogniser answers, the dialog is empty.
        assertEquals(0, openLanguageDialog(main).getAdapter().getCount());

        registerRecogniser();
        ListView list = openLanguageDialog(main);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("French (France)", list.getAdapter().getItem(2));
        // With nothing saved, row 1, en-US, is the marked one.
        assertTrue(marked(list, 1));
        assertFalse(marked(list, 0));

        // Picking row 2 writes the position, the code and the display name, and the next grid tap
        // asks the recogniser for fr-FR.
        list.performItemClick(null, 2, 2);
        SharedPreferences prefs = main.getSharedPreferences("MyPref", 0);
        assertEquals(2, prefs.getInt("langpos", -1));
        assertEquals("fr-FR", prefs.getString("langval", null));
        assertEquals("French (France)", prefs.getString("langname", null));
        main.appGrid.performItemClick(null, 2, 2);
        assertEquals("fr-FR", shadowOf(main).getNextStartedActivity().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // A new main screen reads the saved code back.
        assertEquals("fr-FR", MainActivityTest.startMain().languageCode);
    }

    @Test
    public void savedPickIsTheMarkedRow() {
        // commit writes synchronously, so the saved position is in place before the screen reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putInt("langpos", 0).commit();
        registerRecogniser();
        ListView list = openLanguageDialog(MainActivityTest.startMain());
        assertTrue(marked(list, 0));
        assertFalse(marked(list, 1));
    }
}
