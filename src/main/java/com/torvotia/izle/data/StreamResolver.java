/*
 * Turns a Channel into a playable stream URL and reports it through a StreamCallback.
 * playChannelWithFallback either hands the stored URL straight over, moves the channel to
 * VitamioActivity or PlayerActivity, or fetches the channel page with HttpFetchTask. The page is
 * parsed by extractStreamUrl according to the channel's URL type, and the "staticpattern2" type
 * needs a second fetch in fetchPatternUrl. All asynchronous results go through the callback field
 * set by the most recent play call.
 */
package com.torvotia.izle.data;

import android.content.Intent;

import com.torvotia.izle.activities.PlayerActivity;
import com.torvotia.izle.activities.VitamioActivity;
import com.torvotia.izle.activities.base.BaseActivity;
import com.torvotia.izle.models.Channel;
import com.torvotia.izle.vendor.HttpFetchTask;

import cz.msebera.android.httpclient.Header;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamResolver {
    private BaseActivity activity;
    /**
     * Read when each asynchronous response arrives, not when its request is sent, so a later play
     * call redirects replies of earlier pending fetches to the new callback.
     */
    private StreamCallback callback;

    public StreamResolver(BaseActivity activity) {
        this.activity = activity;
    }

    public void playChannel(Channel channel, StreamCallback callback) {
        playChannelWithFallback(channel, callback, false);
    }

    /**
     * A null channel returns without any callback. hasFailed matters only in the last branch,
     * where it moves playback from VitamioActivity to PlayerActivity.
     */
    public void playChannelWithFallback(Channel channel, StreamCallback callback, boolean hasFailed) {
        if (channel == null) {
            return;
        }
        this.callback = callback;
        // Direct URLs, and .m3u8 URLs without a page pattern, need no page parsing, so the URL is
        // delivered at once without a loading notification.
        if (("direct".equals(channel.getUrlType()))
                || ((channel.getStreamUrl().endsWith(".m3u8") && channel.getPattern().isEmpty()))
                ) {
            callback.onStreamUrl(channel.getStreamUrl());

        } else if ("vitamio".equals(channel.getPlayerType())) {
            // Outside VitamioActivity the channel is passed as JSON in the "channel" extra to a
            // new VitamioActivity and the current activity is finished; no callback is made here.
            if (!(activity instanceof VitamioActivity)) {
                startVitamioActivity(channel);
                activity.finish();
            } else {
                fetchStreamUrl(channel);
            }
        } else {
            if (hasFailed && activity instanceof VitamioActivity) {
                startPlayerActivity(channel);
                activity.finish();
            } else {
                fetchStreamUrl(channel);
            }
        }
    }

    private void startPlayerActivity(Channel channel) {
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("channel", channel.toJson());
        intent.putExtra("title", channel.getTitle());
        activity.startActivity(intent);
    }

    private void startVitamioActivity(Channel channel) {
        Intent intent = new Intent(activity, VitamioActivity.class);
        intent.putExtra("channel", channel.toJson());
        activity.startActivity(intent);
    }

    /**
     * onLoadingStarted fires when the first page request starts; the second request made by
     * fetchPatternUrl does not repeat it.
     */
    public static interface StreamCallback {
        public void onStreamUrl(String streamUrl);
        public void onStreamError(String msg);
        public void onLoadingStarted();

    }


    /**
     * Results come only through the callback; the returned value is always null.
     */
    private String fetchStreamUrl(final Channel channel) {
        HttpFetchTask httpFetchTask = new HttpFetchTask();
        if (!channel.getReferer().isEmpty()) {
            httpFetchTask.addHeader("Referer", channel.getReferer());
        }
        if (!channel.getUserAgent().isEmpty()) {
            httpFetchTask.setUserAgent(channel.getUserAgent());
        }
        httpFetchTask.fetch(channel.getStreamUrl(), new HttpFetchTask.FetchCallback() {
            @Override
            public void onStart() {
                callback.onLoadingStarted();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (response == null) {
                    callback.onStreamError("Connection error");
                } else {
                    String resp = new String(response);
                    String srcUrl = extractStreamUrl(resp, channel);
                    // A null from the parser leads to this message; for the "pattern" type
                    // extractByPattern has already called onStreamError, so the callback then gets
                    // two errors.
                    if (srcUrl == null) {
                        callback.onStreamError("Parsing error. This channel is not supported, please contact us with the name of channel");
                    } else if (!channel.getUrlType().equals("staticpattern2")) {
                        callback.onStreamUrl(unescapeSlashes(srcUrl));
                    } else {
                        fetchPatternUrl(srcUrl, channel);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                String resp = "";
                if (errorResponse != null) {
                    resp = new String(errorResponse);
                }
                callback.onStreamError("Network problem: " + resp);
            }
        });
        return null;
    }

    /**
     * When pattern2 is set, patternUrl is prefixed to the extracted path before fetching, and
     * group 1 of pattern2 in that response becomes the stream URL.
     */
    private void fetchPatternUrl(String srcUrl, final Channel channel) {
        HttpFetchTask httpFetchTask = new HttpFetchTask();
        if (!channel.getReferer().isEmpty()) {
            httpFetchTask.addHeader("Referer", channel.getReferer());
        }
        if (!channel.getUserAgent().isEmpty()) {
            httpFetchTask.setUserAgent(channel.getUserAgent());
        }
        if (!channel.getPattern2().isEmpty()) {
            srcUrl = channel.getPatternUrl() + srcUrl;
        }
        httpFetchTask.fetch(srcUrl, new HttpFetchTask.FetchCallback() {
            // Left empty because fetchStreamUrl already sent the loading notice for this
            // resolution.
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (response == null) {
                    callback.onStreamError("Connection error");
                } else {
                    String resp = new String(response);
                    String streamUrl = null;
                    Matcher matcher = Pattern.compile(channel.getPattern2()).matcher(resp);
                    if (matcher.find()) {
                        streamUrl = matcher.group(1);
                        streamUrl = unescapeSlashes(streamUrl);
                        callback.onStreamUrl(streamUrl);
                    } else {
                        callback.onStreamError("Parsing Error");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                callback.onStreamError("Connection error");
            }
        });
    }

    private String extractStreamUrl(String resp, Channel channel) {
        String streamUrl = null;
        String urlType = channel.getUrlType();
        // Maps the URL type to a parser; any other type, or a null from the parser, yields null,
        // which onSuccess reports as a parsing error.
        switch (urlType) {
            case "jsonitem":
                streamUrl = extractJsonServerUrl(resp);
                break;
            case "pattern":
                streamUrl = extractByPattern(channel, resp);
                break;
            case "graphm3u8":
                streamUrl = extractM3u8Url(channel, resp);
                break;
            case "staticpattern":
                streamUrl = extractSrcUrl(channel, resp);
                break;
            case "staticpattern2":
                streamUrl = extractFirstGroup(channel, resp);
                break;
        }
        return streamUrl;
    }

    /**
     * Tries candidate patterns in order and stops at the first one that matches at all. With
     * several groups the last group containing ".m3u8" wins; otherwise group 1 is used. If that
     * first matching candidate yields nothing, later candidates are skipped and the channel's own
     * stream URL is returned when it contains ".m3u8".
     */
    private String extractM3u8Url(Channel channel, String resp) {
        String streamUrl = null;
        if (resp !=null) {
            String[] patternCandidates = getPatternCandidates(channel);
            for (int n = 0; n < patternCandidates.length; n++) {
                // Only a channel-supplied pattern, the single-candidate case, goes through
                // escapeRegex; the built-in list is used as written.
                if (patternCandidates.length == 1) {
                    patternCandidates[n] = escapeRegex(patternCandidates[n]);
                }
                Matcher matcher = Pattern.compile(patternCandidates[n]).matcher(resp);
                if (!matcher.find()) {
                    continue;
                }
                if (matcher.groupCount() > 1) {
                    for (int i = 1; i <= matcher.groupCount(); i++) {
                        if (matcher.group(i).contains(".m3u8")) {
                            streamUrl = matcher.group(i);
                        }
                    }
                } else {
                    streamUrl = matcher.group(1);
                }
                if (streamUrl != null) {
                    if (!channel.getPatternUrl().isEmpty()) {
                        streamUrl = channel.getPatternUrl() + streamUrl;
                    }
                    return unescapeSlashes(streamUrl);
                }
                break;
            }

            if (channel.getStreamUrl().contains(".m3u8")) {
                streamUrl = channel.getStreamUrl();
            }
        } else {
            callback.onStreamError("Response is null");
        }


        return streamUrl;
    }

    /**
     * The channel pattern is tried first, then a generic source src pattern; when both miss, the
     * error is reported here and null is returned.
     */
    private String extractByPattern(Channel channel, String resp) {
        String streamUrl;
        Matcher matcher = Pattern.compile(channel.getPattern()).matcher(resp);
        if (matcher.find()) {
            streamUrl = matcher.group(1);
        } else {
            Matcher matcher2 = Pattern.compile("source src=[\"|\'](.*?)[\"|']").matcher(resp);
            if (matcher2.find()) {
                streamUrl = matcher2.group(1);
            } else {
                streamUrl = null;
                callback.onStreamError("No match for patterns of this channel " + channel.toString());
            }
        }
        return streamUrl;
    }

    /**
     * Reads the "ServerUrl" field; invalid JSON or a missing field both raise JSONException and
     * give null.
     */
    private String extractJsonServerUrl(String resp) {
        String streamUrl;
        try {
            JSONObject jsonObject = new JSONObject(resp);
            streamUrl = jsonObject.getString("ServerUrl");
            streamUrl = unescapeSlashes(streamUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            streamUrl = null;
        }
        return streamUrl;
    }

    /**
     * Group 1 is always prefixed with patternUrl. The fallback's greedy ".*" makes it capture the
     * last quoted value after "src:" on that line, e.g. src: "a", type: "b" yields b.
     */
    private String extractSrcUrl(Channel channel, String resp) {
        String streamUrl;
        Matcher matcher = Pattern.compile(channel.getPattern()).matcher(resp);
        if (matcher.find()) {
            streamUrl = channel.getPatternUrl() + matcher.group(1);
        } else {
            Matcher streamUrlMatcher = Pattern.compile("src:.*\"(.*?)\"").matcher(resp);
            if (streamUrlMatcher.find()) {
                streamUrl = channel.getPatternUrl() + streamUrlMatcher.group(1);
            } else {
                streamUrl = null;
            }
        }
        return streamUrl;
    }

    private String extractFirstGroup(Channel channel, String resp) {
        Matcher matcher = Pattern.compile(channel.getPattern()).matcher(resp);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return null;
        }
    }

    /**
     * Acts only when the pattern contains "m3u8?", where the "?" would make the 8 optional;
     * escaping it matches a literal query mark, e.g. x.m3u8?(.*?)" becomes x.m3u8\?(.*?)\", and
     * the escaped quote still matches a plain quote.
     */
    private String escapeRegex(String pattern) {
        if (pattern.contains("m3u8?")) {
            pattern = pattern.replace("m3u8?", "m3u8\\?");
            pattern = pattern.replace("(.*?)\"", "(.*?)\\\"");
        }
        return pattern;
    }

    private static String unescapeSlashes(String urlString) {
        return urlString.replace("\\", "");
    }

    private String[] getPatternCandidates(Channel channel) {
        String[] possiblePatterns;
        // With no channel pattern the generic list is tried in order, so earlier entries take
        // precedence; otherwise the channel pattern is the only candidate.
        if (channel.getPattern().isEmpty()) {
            possiblePatterns = new String[]{

                        "source src=[\"|\'](.*?)[\"|']",  // source src
                        "file[\\s]*\\:[\\s\\n\\r]+[\\'\\\"]([^\\'\\\"]+)",
                        "\"ht_stream_m3u8\":\"(.*?)\"",
                        "[\"|']url['|\"]:[\"|'](.*?)[\"|']",
                        "file:[\\\"|\\'](.*?)[\\\"|\\']",  // file
                        "\"Url\":\"(.*?)\"",
                        "\\#EXT.+[\\t\\r\\s\\n]+(http(s)?:\\/{2}[^\\n]+)",  // ext m3u8 list
                        "src\\s?:\\s?['|\"](.*?)['|\"]",  // src
                        "['|\"]src['|\"]:\\s*['|\"](.*?)['|\"]",
                        "\"(http.*?)\\n\"",
                        "\"(http.*)\"",
                        "src:.*\"(.*?)\"",
                    };
        } else {
            possiblePatterns = new String[]{channel.getPattern()};
        }
        return possiblePatterns;
    }
}
