/*
 * Holds the app's remote settings: the isRahim flag and the ad setup, which has an app id, banner
 * and interstitial units, and optional radio units. fromJson parses a JSON string by hand with
 * org.json and falls back to built-in defaults on any parse error. save stores the object as Gson
 * JSON in the default SharedPreferences together with a derived user type, and fromSP reads it
 * back with Gson. AdsBean and its nested beans use the JSON key names as field names, so one JSON
 * shape serves the hand parser, Gson and the defaults.
 */
package com.torvotia.izle.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class Config {

    /**
     * These are the values save() writes under USER_TYPE: SHAKAL when isRahim is true and USER
     * otherwise.
     */
    public static final int SHAKAL = 1;
    public static final int USER = 2;

    private static final String USER_TYPE = "userType";

    /**
     * Gson serializes this under the key isRahim, and save() mirrors it as the USER_TYPE int.
     */
    private boolean isRahim;
    private AdsBean ads;

    public Config(boolean isRahim, AdsBean ads) {
        this.isRahim = isRahim;
        this.ads = ads;
    }

    /**
     * Both entries go through one editor, and commit() applies them synchronously and returns
     * false if the write fails. The stored "config" JSON has the keys isRahim and ads, which
     * fromSP expects.
     */
    public boolean save(Context context) {
        Gson jsonCreater = new GsonBuilder().create();
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.putString("config", jsonCreater.toJson(this));
        prefs.putInt(USER_TYPE, isRahim? SHAKAL : USER);

        return prefs.commit();
    }

    /**
     * Every key outside ads_radio_inter and ads_radio_banner is required. A missing key, a wrong
     * type or malformed text throws JSONException, and then the whole result comes from the
     * defaults. For example, input that lacks ads_inter.dur_close yields the default config, not a
     * partial one.
     */
    public static Config fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            boolean isRahim = obj.getBoolean("isRahim");

            JSONObject ads = obj.getJSONObject("ads");

            String appId = ads.getString("app_id");
            JSONObject adsBanner = ads.getJSONObject("ads_banner");
            JSONObject adsInter = ads.getJSONObject("ads_inter");
            JSONObject adsRadioInter = null;
            JSONObject adsRadioBanner = null;

            // Both radio sections are optional; when a section is absent its bean stays null and
            // the AdsBean getters substitute an empty bean.
            if (ads.has("ads_radio_inter")) {
                adsRadioInter = ads.getJSONObject("ads_radio_inter");
            }

            if (ads.has("ads_radio_banner")) {
                adsRadioBanner = ads.getJSONObject("ads_radio_banner");
            }

            AdsBean.AdsBannerBean adsBannerBean =
                    new AdsBean.AdsBannerBean(adsBanner.getBoolean("isActive"),
                            adsBanner.getString("unit_id"));

            // ads_inter must carry all five keys, and dur_close is read as a long, such as 5000 in
            // the defaults.
            AdsBean.AdsInterBean adsInterBean =
                    new AdsBean.AdsInterBean(adsInter.getBoolean("isActive"),
                            adsInter.getString("unit_id"),
                            adsInter.getInt("view_item"),
                            adsInter.getInt("close_item"),
                            adsInter.getLong("dur_close"));

            AdsBean.AdsBannerBean adsRadioBannerBean = null;
            if (adsRadioBanner != null) {
                adsRadioBannerBean =
                        new AdsBean.AdsBannerBean(adsRadioBanner.getBoolean("isActive"),
                                adsRadioBanner.getString("unit_id"));
            }

            AdsBean.AdsInterBean adsRadioInterBean = null;
            if (adsRadioInter != null) {
                // Only isActive, unit_id and view_item are read for the radio interstitial, so its
                // close_item and dur_close stay 0 even when the JSON supplies them.
                adsRadioInterBean =
                        new AdsBean.AdsInterBean(adsRadioInter.getBoolean("isActive"),
                                adsRadioInter.getString("unit_id"),
                                adsRadioInter.getInt("view_item"));
            }

            return new Config(isRahim, new AdsBean(appId, adsBannerBean, adsInterBean, adsRadioInterBean, adsRadioBannerBean));
        } catch (JSONException e) {
            // Parses the default JSON through this same method, so the defaults follow the same
            // rules as any other input.
            return fromJson(getDefaultValues());
        }

    }

    /**
     * Without a saved "config" entry, Gson parses the default JSON directly. This works because
     * its keys, such as isRahim, ads, app_id, unit_id, view_item, close_item and dur_close, equal
     * the field names of these classes.
     */
    public static Config fromSP(Context context) {
        Gson jsonCreater = new GsonBuilder().create();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        return jsonCreater.fromJson(
                preferences.getString("config", getDefaultValues()), Config.class
        );

    }

    public boolean isRahim() {
        return isRahim;
    }

    public void setRahim(boolean rahim) {
        isRahim = rahim;
    }

    public AdsBean getAds() {
        return ads;
    }

    public void setAds(AdsBean ads) {
        this.ads = ads;
    }

    /**
     * Starts from a literal JSON string, then builds a fuller object with org.json that adds
     * ads_radio_banner and ads_radio_inter. The built string replaces the literal only when every
     * put succeeds, so the literal, which has no radio sections, is returned only after a
     * JSONException.
     */
    private static String getDefaultValues() {
        JSONObject obj = new JSONObject();

        String json = "{\n" +
                "  \"isRahim\": false,\n" +
                "  \"ads\": {\n" +
                "    \"app_id\": \"ca-app-pub-0000000000000000~0000000000\",\n" +
                "    \"ads_banner\": {\n" +
                "      \"isActive\": true,\n" +
                "      \"unit_id\": \"ca-app-pub-0000000000000000/0000000001\"\n" +
                "    },\n" +
                "    \"ads_inter\": {\n" +
                "      \"isActive\": true,\n" +
                "      \"unit_id\": \"ca-app-pub-0000000000000000/0000000003\",\n" +
                "      \"view_item\": 2,\n" +
                "      \"close_item\": 1,\n" +
                "      \"dur_close\": 5000\n" +
                "    }\n" +
                "  }\n" +
                "}";
        try {
            obj.put("isRahim", false);
            JSONObject adsObj = new JSONObject();
            adsObj.put("app_id", "ca-app-pub-0000000000000000~0000000000");

            JSONObject adsBannerObj = new JSONObject();
            adsBannerObj.put("isActive", true);
            adsBannerObj.put("unit_id", "ca-app-pub-0000000000000000/0000000001");

            adsObj.put("ads_banner", adsBannerObj);

            JSONObject adsRadioBannerObj = new JSONObject();
            adsRadioBannerObj.put("isActive", true);
            adsRadioBannerObj.put("unit_id", "ca-app-pub-0000000000000000/0000000002");

            adsObj.put("ads_radio_banner", adsRadioBannerObj);

            JSONObject adsInterObj = new JSONObject();
            adsInterObj.put("isActive", true);
            adsInterObj.put("unit_id", "ca-app-pub-0000000000000000/0000000003");
            adsInterObj.put("view_item", 2);
            adsInterObj.put("close_item", 1);
            adsInterObj.put("dur_close", 5000);

            adsObj.put("ads_inter", adsInterObj);

            JSONObject adsRadioInterObj = new JSONObject();
            adsRadioInterObj.put("isActive", true);
            adsRadioInterObj.put("unit_id", "ca-app-pub-0000000000000000/0000000004");
            // The radio interstitial defaults differ from the main ones only in view_item and
            // close_item, which are 3 and 3 here against 2 and 1.
            adsRadioInterObj.put("view_item", 3);
            adsRadioInterObj.put("close_item", 3);
            adsRadioInterObj.put("dur_close", 5000);

            adsObj.put("ads_radio_inter", adsRadioInterObj);

            obj.put("ads", adsObj);

            json = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public String toString() {
        return "Config{" +
                "isRahim=" + isRahim +
                ", ads=" + ads.toString() +
                '}';
    }

    /**
     * The field names are the snake_case JSON keys, so Gson writes and reads the same shape that
     * fromJson parses. Renaming a field changes the stored format, and configs saved before the
     * rename will no longer read back into that field.
     */
    public static class AdsBean {

        private String app_id;
        private AdsBannerBean ads_banner;
        private AdsInterBean ads_inter;
        private AdsInterBean ads_radio_inter;
        private AdsBannerBean ads_radio_banner;

        public AdsBean(String app_id, AdsBannerBean ads_banner,
                       AdsInterBean ads_inter, AdsInterBean ads_radio_inter, AdsBannerBean ads_radio_banner) {
            this.app_id = app_id;
            this.ads_banner = ads_banner;
            this.ads_inter = ads_inter;
            this.ads_radio_inter = ads_radio_inter;
            this.ads_radio_banner = ads_radio_banner;
        }

        public String getAppId() {
            return app_id;
        }

        public void setAppId(String app_id) {
            this.app_id = app_id;
        }

        public AdsBannerBean getAdsBanner() {
            return ads_banner;
        }

        public void setAdsBanner(AdsBannerBean ads_banner) {
            this.ads_banner = ads_banner;
        }

        public AdsInterBean getAdsInter() {
            return ads_inter;
        }

        public void setAdsInter(AdsInterBean ads_inter) {
            this.ads_inter = ads_inter;
        }


        /**
         * When no radio banner is set, each call returns a new empty bean that is inactive with a
         * null unit id. Callers need no null check, but changes made to that bean are not kept.
         */
        public AdsBannerBean getAdsRadioBanner() {
            return ads_radio_banner == null? new AdsBannerBean() : ads_radio_banner;
        }


        /**
         * Applies the same substitution for the radio interstitial: the empty bean reports
         * inactive, a null unit id, view_item 0 and duration 0.
         */
        public AdsInterBean getAdsRadioInter() {
            return ads_radio_inter == null? new AdsInterBean() : ads_radio_inter;
        }

        @Override
        public String toString() {
            return "AdsBean{" +
                    "app_id='" + app_id + '\'' +
                    ", ads_banner=" + ads_banner +
                    ", ads_inter=" + ads_inter +
                    ", ads_radio_inter=" + ads_radio_inter +
                    ", ads_radio_banner=" + ads_radio_banner +
                    '}';
        }

        /**
         * close_item is exposed as the outer count and dur_close as the duration; only the
         * five-argument constructor sets them.
         */
        public static class AdsInterBean {
            private boolean isActive;
            private String unit_id;
            private int view_item;
            private int close_item;
            private long dur_close;

            /**
             * The outerCount parameter fills close_item, and duration fills dur_close.
             */
            public AdsInterBean(boolean isActive, String unit_id, int view_item, int outerCount, long duration) {
                this.isActive = isActive;
                this.unit_id = unit_id;
                this.view_item = view_item;
                this.close_item = outerCount;
                this.dur_close = duration;
            }

            /**
             * Leaves close_item and dur_close at 0.
             */
            public AdsInterBean(boolean isActive, String unit_id, int view_item) {
                this.isActive = isActive;
                this.unit_id = unit_id;
                this.view_item = view_item;
            }

            public AdsInterBean() {
            }

            public long getDuration() {
                return dur_close;
            }

            public void setDuration(long duration) {
                this.dur_close = duration;
            }

            public boolean isActive() {
                return isActive;
            }

            public void setActive(boolean active) {
                isActive = active;
            }

            public String getUnitId() {
                return unit_id;
            }

            public void setUnitId(String unit_id) {
                this.unit_id = unit_id;
            }

            public int getViewItem() {
                return view_item;
            }

            public void setViewItem(int view_item) {
                this.view_item = view_item;
            }

            /**
             * Leaves close_item out of the text.
             */
            @Override
            public String toString() {
                return "AdsInterBean{" +
                        "isActive=" + isActive +
                        ", unit_id='" + unit_id + '\'' +
                        ", view_item=" + view_item +
                        ", duration=" + dur_close +
                        '}';
            }

            public int getOuterCount() {
                return close_item;
            }

            public void setOuterCount(int outerCount) {
                this.close_item = outerCount;
            }
        }

        /**
         * Holds banner settings: whether the unit is active and its unit id.
         */
        public static class AdsBannerBean {
            private boolean isActive;
            private String unit_id;

            public AdsBannerBean(boolean isActive, String unit_id) {
                this.isActive = isActive;
                this.unit_id = unit_id;
            }

            public AdsBannerBean() {
            }

            public boolean isActive() {
                return isActive;
            }

            public void setActive(boolean active) {
                isActive = active;
            }

            public String getUnitId() {
                return unit_id;
            }

            public void setUnitId(String unit_id) {
                this.unit_id = unit_id;
            }

            @Override
            public String toString() {
                return "AdsBannerBean{" +
                        "isActive=" + isActive +
                        ", unit_id='" + unit_id + '\'' +
                        '}';
            }
        }
    }
}
