package com.torvotia.izle.vendor.radio;

import android.content.Context;

import com.torvotia.izle.database.FavoriteDbAdapter;
import com.torvotia.izle.models.Station;

import java.util.ArrayList;

public class FavoriteMerger {

    /**
     * Marks the stations of the given list that are favorites and returns the favorites
     * @param stations stations to mark
     * @param context context for the database
     * @return ArrayList<Station> favorites
     */
    public static ArrayList<Station> mergeFavorites(ArrayList<Station> stations, Context context) {
        FavoriteDbAdapter dbAdapter = new FavoriteDbAdapter(context);
        ArrayList<Station> favorites = dbAdapter.getStations(); //get current favorites from database
        for (Station station : favorites) {
            // indexOf matches by Station.equals.
            int index = stations.indexOf(station);
            if (index != -1) {
                stations.get(index).setFavorite(true); //mark the station of the given list as favorite
                // set keeps the list size, so this is allowed inside the for-each. Afterwards both
                // lists hold the same objects, and later changes show in both.
                favorites.set(favorites.indexOf(station), stations.get(index)); //replace the database object with the one from the given list
            }
        }
        // The given list is changed in place; favorites not found in it remain database objects.
        return favorites;
    }

}
