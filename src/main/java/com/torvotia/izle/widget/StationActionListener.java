/*
 * Callback for an action on a station, with a flag that separates long clicks from plain ones.
 */
package com.torvotia.izle.widget;

import com.torvotia.izle.models.Station;

public interface StationActionListener {
    void onStationAction(Station station, boolean longClick);
}
