/*
 * Settings screen for two on/off options and the choice of a quick-start app, all kept in the
 * SharedPreferences file named after the app_name string. onCreate reads the keys "suggestion"
 * (default true), "quickstart" (default false) and "quickapp" (default 0) and shows them. It then
 * attaches click handlers that flip the in-memory flag, swap the open/close image and commit the
 * new value at once. The app list comes from MainActivity.appNames, and the stored value is the
 * chosen index rather than the name, so its meaning follows that array's order. A banner ad sits
 * in its own container and is removed if it fails to load, and leaving always returns RESULT_OK.
 */
package ra.voicesearch.voicesearchforall.smartvoice.smartsearch.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import adapters.QuickAppAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import mediation.AdSizes;
import mediation.AdHelper;
import mediation.BannerView;

import ra.voicesearch.voicesearchforall.smartvoice.smartsearch.R;

import errors.AdError;

import listeners.BannerListener;

public class SettingPage extends Activity {
    /**
     * Copy of MainActivity.appNames; the stored "quickapp" value is a position in this list.
     */
    public ArrayList<String> quickApps = new ArrayList<String>();
    public String selectedQuickApp;
    public ImageView backButton;
    /**
     * Assigned this at construction, so it is the activity itself; the dialog and the adapter use
     * it as their context.
     */
    public Context context = this;
    /**
     * Shared by all three click handlers; each change is committed right after it is put.
     */
    public SharedPreferences.Editor prefsEditor;
    public int quickAppIndex = 0;
    public TextView quickStartButton;
    public TextView quickStartSelection;
    public boolean quickStartEnabled;
    public ImageView quickStartSwitch;
    public SharedPreferences pref;
    public boolean suggestionEnabled;
    public TextView suggestionButton;
    public TextView suggestionSwitch;

    public void bindViews() {
        this.suggestionButton = (TextView) findViewById(R.id.btnsuggestion);
        this.suggestionSwitch = (TextView) findViewById(R.id.setsuggestion);
        this.quickStartButton = (TextView) findViewById(R.id.btnquichstart);
        this.quickStartSelection = (TextView) findViewById(R.id.btnquickstartselection);
        this.quickStartSwitch = (ImageView) findViewById(R.id.setquick);
        this.backButton = (ImageView) findViewById(R.id.btnback);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingPage.this.onBackPressed();
            }
        });
    }

    /**
     * Places a full-width, content-height banner at index 0 of bannerContainer and clears the
     * container if loading fails.
     */
    public final void loadBanner() {
        AdHelper.init(this, "YOUR_APP_KEY", AdHelper.AdType.BANNER);
        final FrameLayout bannerContainer = (FrameLayout) this.findViewById(R.id.bannerContainer);
        final BannerView banner = AdHelper.createBanner(this, AdSizes.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerContainer.addView(banner, 0, layoutParams);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerLoaded() {
            }

            @Override
            public void onBannerFailed(AdError error) {
                // Views may only be changed on the UI thread, so the removal is posted there.
                SettingPage.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerContainer.removeAllViews();
                    }
                });
            }

            @Override
            public void onBannerClicked() {
            }
        });
        AdHelper.loadBanner(banner);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before finish, so a caller that started this screen for a result
        // receives it on every exit through back.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_setting_page);
        // The layout is set first because both loadBanner and bindViews look up views by id.
        loadBanner();
        bindViews();
        this.quickApps = new ArrayList<String>(Arrays.asList(MainActivity.appNames));
        this.pref = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        this.prefsEditor = this.pref.edit();
        this.quickStartEnabled = this.pref.getBoolean("quickstart", false);
        // This index must be a valid position in quickApps, because get below reads it without a
        // check.
        this.quickAppIndex = this.pref.getInt("quickapp", 0);
        this.suggestionEnabled = this.pref.getBoolean("suggestion", true);
        // With index 2 the label is "Quick Start with " followed by the third app name.
        this.selectedQuickApp = "Quick Start with " + this.quickApps.get(this.quickAppIndex);
        this.quickStartSelection.setText(this.selectedQuickApp);
        // The suggestion switch is a TextView, so its state is drawn as a background; the
        // quick-start switch is an ImageView and swaps its source image.
        if (this.suggestionEnabled) {
            this.suggestionSwitch.setBackgroundResource(R.mipmap.open);
        } else {
            this.suggestionSwitch.setBackgroundResource(R.mipmap.close);
        }
        if (this.quickStartEnabled) {
            this.quickStartSwitch.setImageResource(R.mipmap.open);
        } else {
            this.quickStartSwitch.setImageResource(R.mipmap.close);
        }
        this.suggestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches store the negation and differ only in the image: true becomes
                // false with the close image, and false becomes true with the open image.
                boolean enabled = suggestionEnabled;
                if (enabled) {
                    suggestionEnabled = !enabled;
                    suggestionSwitch.setBackgroundResource(R.mipmap.close);
                } else {
                    suggestionEnabled = !enabled;
                    suggestionSwitch.setBackgroundResource(R.mipmap.open);
                }
                prefsEditor.putBoolean("suggestion", suggestionEnabled);
                // commit writes synchronously, so the new value is saved before the handler
                // returns.
                prefsEditor.commit();
            }
        });
        this.quickStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the suggestion switch, stored under "quickstart".
                boolean enabled = quickStartEnabled;
                if (enabled) {
                    quickStartEnabled = !enabled;
                    quickStartSwitch.setImageResource(R.mipmap.close);
                } else {
                    quickStartEnabled = !enabled;
                    quickStartSwitch.setImageResource(R.mipmap.open);
                }
                prefsEditor.putBoolean("quickstart", quickStartEnabled);
                prefsEditor.commit();
            }
        });
        this.quickStartSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(SettingPage.this.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.voice_dialog_list);
                // The dialog is sized against a 720x1280 reference; on a 1080x1920 screen it gets
                // 1080*614/720 = 921 pixels of width and 1920*913/1280 = 1369 pixels of height,
                // with integer division.
                dialog.findViewById(R.id.laymain).setLayoutParams(new FrameLayout.LayoutParams(
                        SettingPage.this.getResources().getDisplayMetrics().widthPixels * 614 / 720,
                        SettingPage.this.getResources().getDisplayMetrics().heightPixels * 913 / 1280));
                dialog.findViewById(R.id.btnclose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                ListView listView = (ListView) dialog.findViewById(R.id.list);
                // The adapter gets the same list, so list positions match quickApps indices.
                listView.setAdapter(new QuickAppAdapter(context, R.layout.voice_adapter_quickapp, quickApps));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The tapped position supplies both the label and the stored "quickapp"
                        // value; the label updates at once, and quickStartEnabled is left as it
                        // is.
                        SettingPage.this.selectedQuickApp = "Quick Start with " + SettingPage.this.quickApps.get(position);
                        SettingPage.this.prefsEditor.putInt("quickapp", position);
                        SettingPage.this.prefsEditor.commit();
                        SettingPage.this.quickStartSelection.setText(SettingPage.this.selectedQuickApp);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
