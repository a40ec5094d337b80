/*
 * A named tag with an id, a usage count and German and English name variants. It implements
 * Taggable by returning its base name as the tag text, and it compares by id.
 */
package com.torvotia.izle.models;

import java.io.Serializable;

public class Tag extends Model implements Taggable {

    private int id;
    private String name;

    private Locale name_locales;
    private int count;

    public Tag(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public Locale getLocales() {
        return name_locales;
    }

    /**
     * The tag text is the base name, not a localized variant.
     */
    @Override
    public String getTag() {
        return getName();
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        return id == ((Tag)obj).id;
    }


    /**
     * Holds the de and en names; the getters return those raw values, which are null when absent.
     */
    class Locale implements Serializable {
        private String de;
        private String en;

        public String getDeutch() {
            return de;
        }

        public void setDeutch(String de) {
            this.de = de;
        }

        public String getEnglish() {
            return en;
        }

        public void setEnglish(String en) {
            this.en = en;
        }
    }
}
