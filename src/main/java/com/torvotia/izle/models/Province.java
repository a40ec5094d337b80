package com.torvotia.izle.models;

/**
 * A province or region of the radio API's "prov_groups". Stations point at it by id ("prov"), and it
 * is listed among a station's taggables, so it opens the province filter.
 */
public class Province extends Model implements Taggable {

    private int id;
    private String name;

    public Province(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTag() {
        return name;
    }

    /**
     * Equal only to another Province with the same id; null and other types are never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        return id == ((Province) obj).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
