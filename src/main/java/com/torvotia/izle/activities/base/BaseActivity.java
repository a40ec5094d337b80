/*
 * onCreate builds the interstitial and a RadioHelper before the subclass sets its layout. The
 * interstitial takes its unit id from the stored Config, and onDestroy releases the helper. After
 * their layout is set, subclasses call setupToolbar and loadInterstitialAd. The preference getters
 * read the app's default shared preferences with the caller's fallback.
 */
package com.torvotia.izle.activities.base;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.torvotia.izle.App;
import com.torvotia.izle.R;
import com.torvotia.izle.models.Config;
import com.torvotia.izle.vendor.radio.RadioHelper;

/**
 * Base of every screen: preferences, toolbar, the interstitial ad and the radio service link.
 * It never sets the content view; each screen does that itself.
 */
public class BaseActivity extends AppCompatActivity {

    protected InterstitialAd interstitialAd;
    private RadioHelper radioHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(this);
        Config config = Config.fromSP(this);
        // With no stored config the ad unit id stays unset.
        if (config != null) {
            interstitialAd.setAdUnitId(config.getAds().getAdsInter().getUnitId());
        }
        radioHelper = new RadioHelper(this);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity is still a valid context for the
        // helper.
        radioHelper.release();
        super.onDestroy();
    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Layouts without a toolbar, or without an action bar once one is set, simply skip the Up
        // button.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    protected boolean getBooleanPref(String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, defaultValue);
    }

    protected String getStringPref(String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(key, defaultValue);
    }

    public RadioHelper getRadioHelper() {
        return radioHelper;
    }

    public Tracker getTracker() {
        return App.getInstance().getTracker();
    }

    protected void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    protected void hideKeyboard() {
        View view = getCurrentFocus();
        // The keyboard is tied to the focused view's window token; with nothing focused there is
        // no token and nothing to hide.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
