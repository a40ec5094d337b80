/*
 * Opens a channel in whatever its player type asks for, optionally showing an ad first.
 * launchWithAds counts opens in SharedPreferences and either hands the channel to an
 * OnChannelOpenListener when an ad is due or calls launchChannel, which picks a browser, URL
 * intent, web view or player activity. handlePlayerType is the static counterpart used once a
 * stream URL is known and tells the caller whether to play it itself.
 */
package com.torvotia.izle.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.torvotia.izle.R;
import com.torvotia.izle.activities.PlayerActivity;
import com.torvotia.izle.activities.VitamioActivity;
import com.torvotia.izle.activities.WebView;
import com.torvotia.izle.activities.base.BaseActivity;
import com.torvotia.izle.activities.base.BasePlayerActivity;
import com.torvotia.izle.models.Channel;

public class PlayerLauncher {

    public interface OnChannelOpenListener {
        void onOpen(final PlayerLauncher playerLauncher, Channel channel);
    }

    private Context context;
    /**
     * Static, so the last player class chosen by launchChannel is shared by every instance.
     */
    private static Class defaultPlayerClass = VitamioActivity.class;

    public PlayerLauncher(Context context){
        this.context = context;
    }

    public void launchWithAds(final Channel channel, final OnChannelOpenListener listener){
        // An open ads value of zero or less never shows an ad and leaves the counter untouched,
        // since shouldShowAd is only reached for positive values.
        if (channel.getOpenAds() > 0 && shouldShowAd(context, channel.getOpenAds())){
            listener.onOpen(this, channel);
        } else {
            launchChannel(channel);
        }
    }

    public boolean shouldShowAd(Context context, int number) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        // The counter starts at 1. With number 3: the first open stores 2 and returns false, the
        // second stores 3 and returns false, the third finds 3 >= 3, resets to 1 and returns true,
        // so every third open shows an ad.
        int openCounter = sharedPreferences.getInt("START_AD", 1);
        if (openCounter >= number) {
            sharedPreferences.edit().putInt("START_AD", 1).commit();
            return true;
        } else {
            sharedPreferences.edit().putInt("START_AD", openCounter + 1).commit();
            return false;
        }
    }



    public void launchChannel(Channel channel){
        // Player types are matched case-sensitively; openAds opens the stream URL directly, and
        // any type not named here falls through to a player activity.
        if ("openbrowser".equals(channel.getPlayerType())){
            openInBrowser(channel);
        } else if ("openAds".equals(channel.getPlayerType())){
            openUrl(channel.getStreamUrl());
        } else if ("webplayer".equals(channel.getPlayerType())){
            try {
                openInWebView(context, channel.getStreamUrl());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, context.getString(R.string.streamError), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Only vitamio selects VitamioActivity; every other remaining type, defaultplayer
            // included, uses PlayerActivity, and the channel travels to it as JSON.
            if ("vitamio".equals(channel.getPlayerType())) {
                defaultPlayerClass = VitamioActivity.class;
            } else {
                defaultPlayerClass = PlayerActivity.class;
            }
            Intent intent = new Intent(context, defaultPlayerClass);
            intent.putExtra("channel", channel.toJson());
            intent.putExtra("title", channel.getTitle());
            context.startActivity(intent);
        }
    }

    private void openInBrowser(Channel channel) {
        if (channel != null && context != null) {
            // The context must be a BaseActivity. The resolved stream URL goes to any app that can
            // view it, and if starting that fails the exception message is shown.
            final StreamResolver streamResolver = new StreamResolver((BaseActivity) context);
            streamResolver.playChannel(channel, new StreamResolver.StreamCallback() {

                @Override
                public void onStreamUrl(String streamUrl) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(streamUrl));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onStreamError(String message) {
                    Toast.makeText(context, context.getString(R.string.streamError), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLoadingStarted() {
                    Toast.makeText(context, context.getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static boolean handlePlayerType(Channel currentChannel, final BaseActivity activity, String streamUrl){
        // Returns true only for vitamio and defaultplayer, telling the caller to play streamUrl
        // itself; the other named types open it elsewhere and finish a player activity, and
        // unknown types also return false.
        switch (currentChannel.getPlayerType()){
            case "vitamio":
            case "defaultplayer":
                return true;
            case "webplayer":
                openInWebView(activity, streamUrl);
                if (activity instanceof BasePlayerActivity) {
                    activity.finish();
                }
                return false;
            case "openbrowser":
            case "openAds":
                openUrlIntent(activity, streamUrl);
                if (activity instanceof BasePlayerActivity) {
                    activity.finish();
                }
                return false;
        }
        return false;
    }

    private static void openUrlIntent(Context context, String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    private static void openInWebView(Context context, String url){
        Intent intent = new Intent(context, WebView.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}
