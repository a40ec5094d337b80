/*
 * Represents a radio station. Gson supplies the scalar fields and the raw array of tag ids, while
 * Tag objects and the Province are attached through addTag, setTagsList and setProvince.
 * getTaggables merges those into one Taggable list, and the stream URL getters normalize a
 * trailing slash. Stations compare and hash by id.
 */
package com.torvotia.izle.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Station extends Model {

    private int id;
    private String name;
    private long hits;

    /**
     * Gson fills this from the JSON key "new", which cannot be a Java field name.
     */
    @SerializedName("new")
    private int fresh;
    private int hidden;
    private String url;
    private String url_alt;
    /**
     * Raw tag ids as received; hasTag searches these, not tagsList.
     */
    private int[] tags;
    private int prov;

    private ArrayList<Tag> tagsList = new ArrayList<>();
    private Province province;

    // Not cached with the station (DataCache): favourites live in FavoriteDbAdapter.
    private transient boolean isFavorite = false;

    public Station(int id, boolean isFavorite) {
        this.id = id;
        this.isFavorite = isFavorite;
    }

    public ArrayList<Tag> getTagsList() {
        return tagsList;
    }

    /**
     * Null tags are skipped, and a null list is recreated before a tag is added.
     */
    public void addTag(Tag tag) {
        if (tag != null) {
            if (tagsList == null) tagsList = new ArrayList<>();
            this.tagsList.add(tag);
        }

    }

    /**
     * A linear scan that stops at the first match; tags must be non-null.
     */
    public boolean hasTag(int ID) {
        boolean hasId = false;
        for (int tag: this.tags) if (tag == ID) {
            hasId = true;
            break;
        }

        return hasId;
    }

    public void setTagsList(ArrayList<Tag> tagsList) {
        this.tagsList = tagsList;
    }

    public Province getProvince() {
        return province;
    }

    public void setProvince(Province province) {
        this.province = province;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Appends ";" to the stored value when it ends with "/", so ".../live/" becomes ".../live/;".
     * The field itself changes, so later calls find no trailing slash and add nothing; url_alt
     * must be non-null.
     */
    public String getUrlAlt() {
        if (url_alt.endsWith("/")) url_alt += ";";

        return url_alt;
    }

    public void setUrlAlt(String url_alt) {
        this.url_alt = url_alt;
    }

    public long getHits() {
        return hits;
    }

    public void setHits(long hits) {
        this.hits = hits;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public int getFresh() {
        return fresh;
    }

    public void setFresh(int fresh) {
        this.fresh = fresh;
    }

    /**
     * Applies the same normalization as getUrlAlt to url.
     */
    public String getUrl() {
        if (url.endsWith("/")) url += ";";
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int[] getTags() {
        return tags;
    }

    public void setTags(int[] tags) {
        this.tags = tags;
    }

    public int getProv() {
        return prov;
    }

    public void setProv(int prov) {
        this.prov = prov;
    }

    @Override
    public boolean equals(Object obj) {
        // The getClass check means a subclass instance never equals a Station.
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        return id == ((Station)obj).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Tags come first, then the province; with a null tagsList the result is empty even when a
     * province is set.
     */
    public ArrayList<Taggable> getTaggables() {
        ArrayList<Taggable> taggables = new ArrayList<>();

        if (tagsList != null) {
            taggables.addAll(tagsList);
            if (province != null) {
                taggables.add(province);
            }
        }

        return taggables;
    }

    /**
     * The thumbnail address is built only from id, so id 42 gives a path ending in /42.jpg.
     */
    public String getThumb() {
        return "http://radyokulesi.net/lr/images/"+id+".jpg";
    }
}
