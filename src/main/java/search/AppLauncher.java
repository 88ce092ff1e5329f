/*
 * Turns a spoken phrase into an intent for one search target. Most targets append the URI-encoded
 * phrase to a fixed web, store or geo address and open it with ACTION_VIEW. The app and contact
 * targets first search the package manager or the contacts provider. Every launch goes through
 * open, which turns a missing handler into a toast, so no search method throws when nothing can
 * handle the intent. The held context both starts the activities and shows the toasts.
 */
package search;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Opens a spoken phrase on one of the main grid's targets: a web or store search, a maps query,
 * an installed app, or a contact.
 */
public class AppLauncher {

    private final Context context;

    public AppLauncher(Context context) {
        this.context = context;
    }

    /**
     * Opens the address with ACTION_VIEW, with a toast when nothing can open it.
     */
    private void view(String address) {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }

    private void open(Intent intent) {
        // ActivityNotFoundException is the only failure caught here, and the user gets a toast
        // instead of a crash.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            toast("No app can open this search");
        }
    }

    private void toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the installed app whose label is the phrase, ignoring case.
     */
    public void searchMobileApps(String query) {
        PackageManager packageManager = context.getPackageManager();
        // Matches only activities listed in the launcher; a match narrows this same intent to its
        // class before it is started.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            // Labels are compared with the trimmed phrase, ignoring case, so a spoken "calculator
            // " opens an app labelled Calculator. The first match in the package manager's order
            // wins.
            if (info.loadLabel(packageManager).toString().equalsIgnoreCase(query.trim())) {
                // FLAG_ACTIVITY_NEW_TASK starts the app in its own task, and the return ends the
                // loop after one launch.
                open(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        }
        // Reached only when no label matched; the toast quotes the phrase untrimmed.
        toast("No app named " + query);
    }

    /**
     * Opens the first contact whose name contains the phrase; asks for the contacts permission
     * first when it is not granted.
     */
    public void searchContacts(final String query) {
        // With the permission already held, the lookup runs at once; otherwise Dexter asks for it
        // and runs the lookup only on grant.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            openContact(query);
            return;
        }
        Dexter.withContext(context).withPermission(Manifest.permission.READ_CONTACTS)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        openContact(query);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest request,
                                                                   PermissionToken token) {
                        // Continuing lets the system permission dialog appear even when a
                        // rationale is due, instead of leaving the request pending.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void openContact(String query) {
        // Asks only for _ID and matches DISPLAY_NAME with LIKE around the trimmed phrase; for
        // example, Alice becomes %Alice%, which finds Alice Smith. The phrase is passed as a bound
        // argument, not pasted into the selection.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID},
                ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?",
                new String[]{"%" + query.trim() + "%"}, null);
        try {
            // A null cursor or an empty result falls through to the toast. Otherwise the first
            // row's id is appended to the contacts URI, giving for example .../contacts/42.
            if (cursor != null && cursor.moveToFirst()) {
                open(new Intent(Intent.ACTION_VIEW,
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0))));
                return;
            }
        } finally {
            // The finally block closes the cursor on every path, including the early return after
            // a match.
            if (cursor != null) {
                cursor.close();
            }
        }
        toast("No contact named " + query);
    }

    public void searchAmazon(String query) {
        // Uri.encode turns spaces into %20, so red shoes becomes red%20shoes in this and every
        // address below.
        view("https://www.amazon.com/s?k=" + Uri.encode(query));
    }

    public void searchBing(String query) {
        view("https://www.bing.com/search?q=" + Uri.encode(query));
    }

    public void searchDrive(String query) {
        view("https://drive.google.com/drive/search?q=" + Uri.encode(query));
    }

    public void searchEbay(String query) {
        view("https://www.ebay.com/sch/i.html?_nkw=" + Uri.encode(query));
    }

    public void searchFlipkart(String query) {
        view("https://www.flipkart.com/search?q=" + Uri.encode(query));
    }

    public void searchGoogle(String query) {
        view("https://www.google.com/search?q=" + Uri.encode(query));
    }

    public void searchGoogleImages(String query) {
        view("https://www.google.com/search?tbm=isch&q=" + Uri.encode(query));
    }

    public void searchNews(String query) {
        view("https://news.google.com/search?q=" + Uri.encode(query));
    }

    public void searchPlaces(String query) {
        // A geo URI centred on 0,0 with a query lets the map app search for the place by name.
        view("geo:0,0?q=" + Uri.encode(query));
    }

    public void searchPlayStore(String query) {
        // market: addresses go to the store app rather than a browser; with no handler, open shows
        // the toast.
        view("market://search?q=" + Uri.encode(query) + "&c=apps");
    }

    public void translate(String query) {
        view("https://translate.google.com/?text=" + Uri.encode(query));
    }

    public void searchTwitter(String query) {
        view("https://twitter.com/search?q=" + Uri.encode(query));
    }

    public void searchWeather(String query) {
        // The word weather is prefixed before encoding, so red shoes becomes weather%20red%20shoes
        // in a plain web search.
        view("https://www.google.com/search?q=" + Uri.encode("weather " + query));
    }

    public void searchWikipedia(String query) {
        view("https://en.wikipedia.org/w/index.php?search=" + Uri.encode(query));
    }

    public void searchYahoo(String query) {
        view("https://search.yahoo.com/search?p=" + Uri.encode(query));
    }

    public void searchYoutube(String query) {
        view("https://www.youtube.com/results?search_query=" + Uri.encode(query));
    }
}
