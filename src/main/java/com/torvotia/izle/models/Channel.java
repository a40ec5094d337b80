/*
 * Describes one channel as it arrives in JSON, with Gson filling its fields from single-letter
 * keys. The favourite, selection and order values are local state that is changed through setters.
 * The two full constructors take the same data in different parameter orders. Both constructors
 * pass the referer through setReferer, which unwraps a JSON-encoded referer. Channels compare and
 * hash by id alone, and has() provides a title search.
 */
package com.torvotia.izle.models;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel extends Model  {

    /**
     * These fields have no SerializedName, so Gson uses the field names as keys; isFavorite and
     * isSelected start false and order starts at 0.
     */
    private boolean isFavorite = false;
    private boolean isSelected = false;
    private int order;

    @SerializedName("A")
    private int id;

    @SerializedName("D")
    private int openAds;

    @SerializedName("C")
    private int categoryId;

    @SerializedName("B")
    private String title;

    @SerializedName("E")
    private String imgUrl;

    @SerializedName("F")
    private String streamUrl;

    @SerializedName("G")
    private String playerType;

    @SerializedName("H")
    private String urlType;

    @SerializedName("M")
    private String userAgent;

    @SerializedName("I")
    private String pattern;

    @SerializedName("K")
    private String pattern2;

    @SerializedName("J")
    private String patternUrl;

    @SerializedName("L")
    private String referer;

    @SerializedName("N")
    private boolean isActive;

    /**
     * Sets only id and order and leaves every String field null, yet equals and hashCode still
     * work because they use id alone.
     */
    public Channel(int id, int order) {
        this.id = id;
        this.order = order;
    }

    /**
     * referer must be non-null because setReferer calls isEmpty on it; isActive stays false here.
     */
    public Channel(int id, int openAds, int categoryId,
                   String title, String imgUrl, String streamUrl,
                   String playerType, String urlType,
                   String userAgent, String referer,
                   String pattern, String pattern2, String patternUrl) {

        this.id = id;
        this.openAds = openAds;
        this.categoryId = categoryId;
        this.title = title;
        this.imgUrl = imgUrl;
        this.streamUrl = streamUrl;
        this.playerType = playerType;
        this.urlType = urlType;
        this.userAgent = userAgent;
        setReferer(referer);
        this.pattern = pattern;
        this.pattern2 = pattern2;
        this.patternUrl = patternUrl;
    }

    /**
     * The parameter order differs from the other full constructor: streamUrl comes before imgUrl,
     * pattern before playerType, and patternUrl before pattern2, so positional arguments must
     * follow this list. This constructor also sets isActive.
     */
    public Channel(int id, int openAds, int categoryId, String title, String streamUrl,
                   String imgUrl, String pattern, String playerType,
                   String urlType, String userAgent, String referer, boolean isActive,
                   String patternUrl, String pattern2) {

        this.id = id;
        this.openAds = openAds;
        this.title = title;
        this.categoryId = categoryId;
        this.streamUrl = streamUrl;
        this.imgUrl = imgUrl;
        this.pattern = pattern;
        this.playerType = playerType;
        this.urlType = urlType;
        this.userAgent = userAgent;
        this.isActive = isActive;
        setReferer(referer);
        this.patternUrl = patternUrl;
        this.pattern2 = pattern2;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Matches a case-insensitive substring of the title. A null keyword gives false and an empty
     * keyword matches every title; for example, "spor" matches "Spor Kanal".
     */
    public boolean has(String keyword){
        return keyword != null &&
                this.title.toLowerCase().contains(keyword.toLowerCase());
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public int getOpenAds() {
        return openAds;
    }

    public void setOpenAds(int openAds) {
        this.openAds = openAds;
    }

    public String getPattern2() {
        return pattern2;
    }

    public void setPattern2(String pattern2) {
        this.pattern2 = pattern2;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getReferer() {
        return referer;
    }

    /**
     * Accepts either a plain referer or a JSON object that holds it under "Referer", so
     * {"Referer":"abc"} stores abc. Text that is not such an object, or that lacks the key, makes
     * the parser or getString throw JSONException and is stored unchanged. An empty string is
     * stored as is.
     */
    public void setReferer(String referer) {
        if (referer.isEmpty()) {
            this.referer = referer;
        }else{
            try {
                JSONObject referObj = new JSONObject(referer);
                this.referer = referObj.getString("Referer");
            } catch (JSONException e) {
                this.referer = referer;
            }
        }
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getPatternUrl() {
        return patternUrl;
    }

    public void setPatternUrl(String patternUrl) {
        this.patternUrl = patternUrl;
    }

    @Override
    public boolean equals(Object obj) {
        // Channels are equal when their ids match, whatever their titles, URLs or local flags are;
        // hashCode returns the id so the two agree.
        return obj instanceof Channel && ((Channel)obj).getId() == getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }

    @Override
    public String toString() {
        // Leaves out pattern2, isActive and the local flags.
        return "Channel{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", openAds='" + openAds + '\'' +
                ", categoryId=" + categoryId +
                ", imgUrl='" + imgUrl + '\'' +
                ", streamUrl='" + streamUrl + '\'' +
                ", playerType='" + playerType + '\'' +
                ", urlType='" + urlType + '\'' +
                ", userAgent='" + userAgent + '\'' +
                ", referer='" + referer + '\'' +
                ", pattern='" + pattern + '\'' +
                ", patternUrl='" + patternUrl + '\'' +
                '}';
    }
}
