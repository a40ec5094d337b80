/*
 * Loads the remote app configuration and keeps the counters that decide when interstitial and
 * radio ads appear. fetchConfig downloads the config only when no user type is stored, saves it,
 * then hands the stored user type to a UserTypeCallback; refreshConfig re-downloads with no
 * callback. The ad checks read the saved Config through Config.fromSP and compare it with counters
 * kept in default SharedPreferences, which callers raise with the increment methods.
 */
package com.torvotia.izle.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.torvotia.izle.R;
import com.torvotia.izle.activities.SplashActivity;
import com.torvotia.izle.models.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class ConfigUtils {

    private static final String ADS_PREF_PREFS_NAME = "ADS_COUNTER";

    public static void fetchConfig(final Context context, final UserTypeCallback callback){
        AsyncHttpClient client = new AsyncHttpClient();
        // Both timeouts are in milliseconds, so each is three minutes.
        client.setConnectTimeout(180000);
        client.setResponseTimeout(180000);
        // -1 is getUserType's default, meaning nothing has been stored yet; only then is the
        // network used, otherwise the callback fires at once with the stored value.
        int userType = getUserType(context);
        if (userType == -1){
            client.get("http://config.example/canlitv/config.php?app=canlitv_demo", new AsyncHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    Config config = Config.fromJson(new String(bytes));
                    if (config!=null){
                        config.save(context);
                        // The callback gets the value read back from preferences after saving, not
                        // a field of the parsed object.
                        callback.onUserType(getUserType(context));
                    } else {
                        Toast.makeText(context, context.getString(R.string.error_data), Toast.LENGTH_SHORT).show();
                        // Retried from the error dialog, as a failed request is.
                        onFailure(statusCode, headers, bytes, null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle(context.getString(R.string.error_networking_title))
                            .setMessage(context.getString(R.string.error_networking))
                            .setCancelable(false)
                            .setPositiveButton(context.getString(R.string.try_again), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Retrying restarts fetchConfig from the top, so the dialog
                                    // reappears on each further failure until a config is saved.
                                    fetchConfig(context, callback);
                                }
                            });
                    // The cast requires the context to be a SplashActivity; the dialog only shows
                    // while that activity is active, so a failure after it has gone leaves no
                    // dialog and no retry.
                    SplashActivity activity = (SplashActivity) context;
                    if (activity.isActive){
                        alertDialog.show();
                    }
                }
            });
        } else {
            callback.onUserType(userType);
        }
    }

    public static void refreshConfig(final Context context) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(180000);
        client.setResponseTimeout(180000);
        // Same request as fetchConfig but made regardless of the stored user type: a parsed config
        // overwrites the saved one and any failure is ignored.
        client.get("http://config.example/canlitv/config.php?app=canlitv_demo", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                Config config = Config.fromJson(new String(bytes));
                if (config != null) {
                    config.save(context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {}
        });
    }

    public static int getUserType(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("userType", -1);
    }

    /**
     * Compares with Config.USER, so the unsaved default of -1 counts as not premium; isFreeUser is
     * its exact negation.
     */
    public static boolean isPremiumUser(Context context) {
        return getUserType(context) == Config.USER;
    }

    public static boolean isFreeUser(Context context) {
        return getUserType(context) != Config.USER;
    }

    public static void setAdsCounter(int count, Context context){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(ADS_PREF_PREFS_NAME, count).commit();
    }

    public static int getAdsCounter(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(ADS_PREF_PREFS_NAME, 0);
    }

    public static boolean shouldShowInterstitial(Context context){
        int counter = getAdsCounter(context);
        Config config = Config.fromSP(context);
        if (config!=null){
            Log.e("ConfigUtils", "shouldShow: "+counter+" threshold: " + config.getAds().getAdsInter().getOuterCount());
            // True once the counter has reached the configured outer count and the interstitial is
            // active: with outer count 3, counter 2 gives false and counter 3 gives true. Without
            // a saved config no ad is shown.
            return counter >= config.getAds().getAdsInter().getOuterCount() && config.getAds().getAdsInter().isActive();
        }
        return false;
    }


    public static boolean shouldShowAdForWatchTime(Context context, long watchedTime){
        int counter = getAdsCounter(context);
        Config config = Config.fromSP(context);

        if (config!=null){
            Config.AdsBean.AdsInterBean adsInter = config.getAds().getAdsInter();
            Log.e("ConfigUtils",
                    "outerCounter: "+counter+"\nuserWatched: "+watchedTime+" treshold: " + adsInter.getOuterCount());
            // Adds a minimum watch time to the interstitial rule: with outer count 2 and duration
            // 60, counter 2 with watchedTime 45 gives false, with 60 gives true.
            return adsInter.isActive() && counter >= adsInter.getOuterCount() && watchedTime >= adsInter.getDuration();
        }
        return false;
    }

    public static void incrementAdsCounter(Context context){
        int counter = getAdsCounter(context);
        Config config = Config.fromSP(context);
        // The counter only grows once a config is saved, and nothing here resets it; callers
        // restart the cycle with setAdsCounter.
        if (config != null){
            ++counter;
            Log.e("UTILS", "COUNT: " + counter);
            setAdsCounter(counter, context);
        }
    }

    public abstract static class UserTypeCallback {

        public abstract void onUserType(int userType);
    }

    private static final String RADIO_PREF_PREFS_NAME = "RADIO_ADS_COUNTER";
    public static void setRadioAdsCounter(int count, Context context){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(RADIO_PREF_PREFS_NAME, count).commit();
    }

    public static int getRadioAdsCounter(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(RADIO_PREF_PREFS_NAME, 0);
    }

    public static boolean shouldShowRadioAd(Context context){
        int counter = getRadioAdsCounter(context);
        Config config = Config.fromSP(context);
        if (config!=null){
            Log.e("UTILS", "shouldShow: "+counter+" threshold: " + config.getAds().getAdsRadioInter().getOuterCount());
            // Gated by the radio interstitial's view item count and its active flag; no saved
            // config means no ad.
            return counter >= config.getAds().getAdsRadioInter().getViewItem() && config.getAds().getAdsRadioInter().isActive();
        }
        return false;
    }

    public static void incrementRadioAdsCounter(Context context){
        int counter = getRadioAdsCounter(context);
        Log.e("ConfigUtils", "count: " + counter);
        // Unlike incrementAdsCounter, this raises the counter even when no config has been saved.
        setRadioAdsCounter(++counter, context);
    }
}
