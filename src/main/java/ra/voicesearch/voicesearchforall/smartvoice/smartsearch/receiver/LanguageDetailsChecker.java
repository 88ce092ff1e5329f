/*
 * Reads the supported language codes from the result extras of the recogniser's ordered broadcast.
 * It rebuilds two static lists so that name i is the display name of code i.
 */
package ra.voicesearch.voicesearchforall.smartvoice.smartsearch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Result receiver of the speech recogniser's language details: keeps the supported language codes
 * and their display names, index for index.
 */
public class LanguageDetailsChecker extends BroadcastReceiver {

    /**
     * Static and shared: every receive replaces both lists, and readers see them empty until a
     * result arrives.
     */
    public static ArrayList<String> languageCodes = new ArrayList<String>();
    public static ArrayList<String> languageNames = new ArrayList<String>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Passing true makes an empty bundle when none exists, so a missing list comes back as
        // null instead of throwing.
        ArrayList<String> codes = getResultExtras(true)
                .getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
        // Both lists are cleared before the null check, so a result without languages leaves them
        // empty rather than stale.
        languageCodes.clear();
        languageNames.clear();
        if (codes == null) {
            return;
        }
        for (String code : codes) {
            languageCodes.add(code);
            // The name is in the default locale; for example, fr-FR gives French (France), the
            // text the language test expects.
            languageNames.add(Locale.forLanguageTag(code).getDisplayName());
        }
    }
}
