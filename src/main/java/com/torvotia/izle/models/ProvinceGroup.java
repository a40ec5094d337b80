package com.torvotia.izle.models;

import java.util.ArrayList;

/**
 * One entry of the radio API's "prov_groups": the first group holds the provinces, the second the
 * regions.
 */
public class ProvinceGroup extends Model {

    private ArrayList<Province> provs;

    public ArrayList<Province> getProvs() {
        return provs;
    }
}
