/*
 * Holds a category's title, thumbnail URL and numeric ID, which Gson fills from single-letter JSON
 * keys, and compares categories by ID alone.
 */
package com.torvotia.izle.models;

import com.google.gson.annotations.SerializedName;

public class Category extends Model  {
    @SerializedName("B")
    private String title;

    @SerializedName("A")
    private int ID;

    @SerializedName("C")
    private String thumbUrl;

    public Category() {
    }

    public Category(String title, String thumbUrl, int id) {
        this.title = title;
        this.ID = id;
        this.thumbUrl = thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    @Override
    public String toString() {
        return "Category{" +
                "title='" + title + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", ID=" + ID +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Title and thumbnail are ignored, so two categories with the same ID are equal; because
        // instanceof is used, a subclass instance can also equal a Category.
        return obj instanceof Category && getID() == ((Category)obj).getID();
    }

    @Override
    public int hashCode() {
        // Returns the ID itself, so hashing agrees with equals.
        return getID();
    }
}
