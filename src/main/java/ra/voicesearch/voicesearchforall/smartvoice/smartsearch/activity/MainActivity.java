/*
 * Home screen of the voice search. It shows a grid of 18 search targets; tapping one starts
 * Android speech recognition with the grid position as the request code, and onActivityResult
 * turns the recognized text into a search through AppLauncher. appNames and appIcons are parallel
 * arrays whose index is also the case number in launchApp, so all three must keep the same order.
 * A language picker, fed by an ordered ACTION_GET_LANGUAGE_DETAILS broadcast, stores the chosen
 * recognition language in the "MyPref" preferences. A settings button opens SettingPage with
 * request code 222. An AdMob interstitial that reloads after each close and a banner are set up in
 * onCreate.
 */
package ra.voicesearch.voicesearchforall.smartvoice.smartsearch.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import adapter.AppGridAdapter;
import adapter.LanguageAdapter;
import adapter.SuggestionAdapter;

import model.AppItem;

import search.AppLauncher;

import java.util.ArrayList;

import ra.voicesearch.voicesearchforall.smartvoice.smartsearch.MyAppliation;
import ra.voicesearch.voicesearchforall.smartvoice.smartsearch.R;
import ra.voicesearch.voicesearchforall.smartvoice.smartsearch.receiver.LanguageDetailsChecker;

public class MainActivity extends AppCompatActivity {

	public static String[] appNames =
			{
					"Mobile App",
					"Amazon",
					"Bing",
					"Contacts",
					"Drive",
					"Ebay",
					"Flipkart",
					"Google",
					"Google Image",
					"News",
					"Place",
					"PlayStore",
					"Translate",
					"Twitter",
					"Weather",
					"Wikipedia",
					"Yahoo",
					"Youtube"
			};
	public int[] appIcons =
			{
					R.drawable.my_apps,
					R.drawable.amazone,
					R.drawable.bing,
					R.drawable.contact,
					R.drawable.drive,
					R.drawable.ebay,
					R.drawable.flipkart,
					R.drawable.google,
					R.drawable.images,
					R.drawable.news,
					R.drawable.place,
					R.drawable.playstore,
					R.drawable.translate,
					R.drawable.twitter,
					R.drawable.weather,
					R.drawable.wikipedia,
					R.drawable.yahoo,
					R.drawable.youtube
			};
	/**
	 * Text handed to AppLauncher; it is set from the recognition results just before launchApp
	 * runs.
	 */
	public String spokenQuery;
	/**
	 * Language tag passed to the recognizer as EXTRA_LANGUAGE; it starts from "langval" (default
	 * en-US) and is reread after SettingPage returns.
	 */
	public String languageCode;
	public boolean quickStartEnabled;
	public boolean showSuggestions;
	/**
	 * Index of en-US in LanguageDetailsChecker.languageCodes, used as the preselected row when no
	 * "langpos" is saved; it stays 0 if en-US is absent.
	 */
	public int defaultLangPos;
	public InterstitialAd interstitialAd;
	/**
	 * A field initializer runs during construction, so this holds the activity itself.
	 */
	public Context context = this;
	public GridView appGrid;
	public ImageView moreButton;
	public ImageView searchButton;
	public ImageView langButton;
	public SharedPreferences langPrefs;
	public SharedPreferences appPrefs;
	public SharedPreferences.Editor prefsEditor;
	public AppLauncher appLauncher;
	public LanguageAdapter languageAdapter;
	public ArrayList<AppItem> appItems = new ArrayList<AppItem>();


	public static void showInterstitialAd(MainActivity mainActivity) {
		mainActivity.showInterstitial();
	}

	public static void reloadInterstitial(MainActivity mainActivity) {
		mainActivity.loadInterstitial();
	}

	/**
	 * Assigns the field and returns the new value, which the language dialog listener then assigns
	 * again.
	 */
	public static String setLanguage(MainActivity mainActivity, String languageCode) {
		mainActivity.languageCode = languageCode;
		return mainActivity.languageCode;
	}

	public void bindViews() {
		appGrid = (GridView) findViewById(R.id.gridview);
		moreButton = (ImageView) findViewById(R.id.btnmore);
		searchButton = (ImageView) findViewById(R.id.btnsearch);
		langButton = (ImageView) findViewById(R.id.langauge);
	}

	/**
	 * Uses the inter unit id from LauncherActivity.adConfig. On close it requests the next ad, so
	 * one can be ready for the next settings tap.
	 */
	public final void setupInterstitial(Context context) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				reloadInterstitial(MainActivity.this);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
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
	 * Skips the request when an ad is already loaded, and does nothing before setupInterstitial
	 * has run.
	 */
	public final void loadInterstitial() {

		if (interstitialAd != null && !interstitialAd.isLoaded()) {
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	/**
	 * position is a grid index carried back as the recognition request code. For example, 7 maps
	 * to Google, matching appNames[7]. Any value outside 0 to 17, such as 222, falls to default
	 * and does nothing.
	 */
	public void launchApp(int position) {
		switch (position) {
			case 0:
				appLauncher.searchMobileApps(spokenQuery);
				break;

			case 1:
				appLauncher.searchAmazon(spokenQuery);
				break;

			case 2:
				appLauncher.searchBing(spokenQuery);
				break;

			case 3:
				appLauncher.searchContacts(spokenQuery);
				break;

			case 4:
				appLauncher.searchDrive(spokenQuery);
				break;

			case 5:
				appLauncher.searchEbay(spokenQuery);
				break;

			case 6:
				appLauncher.searchFlipkart(spokenQuery);
				break;

			case 7:
				appLauncher.searchGoogle(spokenQuery);
				break;

			case 8:
				appLauncher.searchGoogleImages(spokenQuery);
				break;

			case 9:
				appLauncher.searchNews(spokenQuery);
				break;

			case 10:
				appLauncher.searchPlaces(spokenQuery);
				break;

			case 11:
				appLauncher.searchPlayStore(spokenQuery);
				break;

			case 12:
				appLauncher.translate(spokenQuery);
				break;

			case 13:
				appLauncher.searchTwitter(spokenQuery);
				break;

			case 14:
				appLauncher.searchWeather(spokenQuery);
				break;

			case 15:
				appLauncher.searchWikipedia(spokenQuery);
				break;

			case 16:
				appLauncher.searchYahoo(spokenQuery);
				break;

			case 17:
				appLauncher.searchYoutube(spokenQuery);
				break;

			default:
				break;
		}
	}

	/**
	 * Finds en-US as the fallback row, preselects the saved "langpos" and shows the language list
	 * in a borderless dialog.
	 */
	public void showLanguageDialog() {
		for (int i = 0; i < LanguageDetailsChecker.languageCodes.size(); i++) {
			if (LanguageDetailsChecker.languageCodes.get(i).equals("en-US")) {
				defaultLangPos = i;
				break;
			}
		}
		final int pos = langPrefs.getInt("langpos", defaultLangPos);
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.sel_lang_pop);

		LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.mainlay);
		// Sized against a 1080x1920 design: on a 720 px wide screen the panel is 720*1019/1080 =
		// 679 px wide.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 1019 / 1080,
				getResources().getDisplayMetrics().heightPixels * 1274 / 1920));

		ListView listView = (ListView) dialog.findViewById(R.id.list);
		languageAdapter = new LanguageAdapter(MainActivity.this, LanguageDetailsChecker.languageNames, pos);
		listView.setAdapter(languageAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Stores position, code and display name together, so the next dialog preselects
				// the row and the next start restores languageCode; the field is also updated at
				// once for the next recognition.
				languageCode = setLanguage(MainActivity.this, LanguageDetailsChecker.languageCodes.get(position));
				prefsEditor.putInt("langpos", position);
				prefsEditor.putString("langval", LanguageDetailsChecker.languageCodes.get(position));
				prefsEditor.putString("langname", LanguageDetailsChecker.languageNames.get(position));
				prefsEditor.commit();
				dialog.cancel();
			}
		});
		// Scrolls the list so the saved row is visible when the dialog opens.
		listView.setSelection(pos);
		dialog.show();
	}

	public final void showInterstitial() {
		if (interstitialAd != null) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		}
	}

	/**
	 * The request code carries the target grid index through the recognizer and back into
	 * onActivityResult.
	 */
	public void startVoiceSearch(int requestCode) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);


		startActivityForResult(intent, requestCode);
	}

	/**
	 * 222 as request code means a return from SettingPage; any other value is a grid position.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 222) {
			// Rereading "langval" picks up a language stored while this screen was in the
			// background.
			languageCode = langPrefs.getString("langval", "en-US");
		}
		// With no result data there is nothing to search, so handling stops here, after the
		// language refresh.
		if (intent == null) {
			return;
		}
		// With suggestions on, the user picks one of the recognized phrases from a dialog;
		// otherwise the first result, which is the recognizer's top match, is used directly.
		if (showSuggestions) {
			final ArrayList<String> phrases = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			final Dialog dialog = new Dialog(MainActivity.this.context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.voice_dialog_suggetion);

			RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.laymain);
			// Sized against a 720x1280 design: on a 1080x1920 screen this gives 1080*614/720 = 921
			// by 1920*723/1280 = 1084 px.
			relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(
					getResources().getDisplayMetrics().widthPixels * 614 / 720,
					getResources().getDisplayMetrics().heightPixels * 723 / 1280));
			dialog.findViewById(R.id.btnclose).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

			ListView listView = (ListView) dialog.findViewById(R.id.list);
			listView.setAdapter(new SuggestionAdapter(MainActivity.this.context, R.layout.voice_adapter_quickapp, phrases));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					spokenQuery = phrases.get(position);
					// requestCode is captured from the outer call, so the chosen phrase goes to the
					// target that started the recognition.
					MainActivity.this.launchApp(requestCode);
					dialog.dismiss();
				}
			});
			dialog.show();
			return;
		}
		spokenQuery = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
		launchApp(requestCode);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.voice_activity_main);

		// The interstitial is created and its first load requested before any button can show it.
		setupInterstitial(this);
		loadInterstitial();
		// The banner id comes from LauncherActivity.adConfig, so that config must already be
		// filled when this screen opens.
		MyAppliation.loadBannerAd(this, (FrameLayout) findViewById(R.id.adMobView));


		bindViews();
		// The 60x60 design size scales on each axis separately: on 1080x1920 it becomes
		// 1080*60/720 = 90 by 1920*60/1280 = 90 px.
		RelativeLayout.LayoutParams moreButtonParams = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 60 / 720,
				getResources().getDisplayMetrics().heightPixels * 60 / 1280);
		moreButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		moreButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		moreButton.setLayoutParams(moreButtonParams);

		// "MyPref" holds the language choice, while the app-name prefs hold the suggestion and
		// quick-start flags.
		langPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
		prefsEditor = langPrefs.edit();
		languageCode = langPrefs.getString("langval", "en-US");


		RelativeLayout.LayoutParams voiceSearchButtonParams = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 60 / 720,
				getResources().getDisplayMetrics().heightPixels * 60 / 1280);
		voiceSearchButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		voiceSearchButtonParams.addRule(RelativeLayout.LEFT_OF, R.id.btnmore);
		voiceSearchButtonParams.setMargins(0, 0, 10, 0);
		searchButton.setLayoutParams(voiceSearchButtonParams);

		appPrefs = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
		SharedPreferences.Editor appPrefsEditor = appPrefs.edit();
		showSuggestions = appPrefs.getBoolean("suggestion", true);
		quickStartEnabled = appPrefs.getBoolean("quickstart", false);
		// Quick start begins recognition at once for the saved "quickapp" grid index, so that
		// target's search runs on whatever is said.
		if (quickStartEnabled) {
			int position = appPrefs.getInt("quickapp", 0);
			startVoiceSearch(position);
		}
		// appLauncher is created after the quick-start request is sent, which is enough, because
		// the recognition result arrives through onActivityResult only after onCreate returns.
		appLauncher = new AppLauncher(context);
		// One AppItem per name, in array order, so grid position i maps to appNames[i],
		// appIcons[i] and case i in launchApp.
		for (String appTitle : appNames) {
			appItems.add(new AppItem(appTitle));
		}
		appGrid.setAdapter(new AppGridAdapter(context, R.layout.voice_adapter_applist, appItems, appIcons));
		appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

				startVoiceSearch(position);
			}
		});

		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 222 is what onActivityResult checks to reload the language; a
				// loaded interstitial is shown right after SettingPage is started.
				Intent intent = new Intent(MainActivity.this.context, SettingPage.class);
				MainActivity.this.startActivityForResult(intent, 222);
				showInterstitialAd(MainActivity.this);

			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 7 is the Google entry in appNames and launchApp, so this button runs a Google
				// search on the spoken text.
				startVoiceSearch(7);
			}
		});

		langButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The language details result is delivered to the final receiver given here, a new
				// LanguageDetailsChecker, which then opens the language dialog.
				sendOrderedBroadcast(new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS),
						null, new LanguageDetailsChecker() {
							@Override
							public void onReceive(Context receiverContext, Intent result) {
								// super.onReceive runs before the dialog reads
								// LanguageDetailsChecker's languageCodes and languageNames.
								super.onReceive(receiverContext, result);
								showLanguageDialog();
							}
						}, null,
						RESULT_OK, null, null);
			}
		});
	}
}
