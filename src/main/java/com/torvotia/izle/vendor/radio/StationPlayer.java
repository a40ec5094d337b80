package com.torvotia.izle.vendor.radio;

import com.torvotia.izle.models.Station;
import com.torvotia.izle.widget.PlayerView;

/**
 * The connected RadioService as a station screen uses it: the player bar follows the service's
 * state and its play button toggles the service's playback.
 */
public class StationPlayer {

    private final RadioService service;

    public StationPlayer(RadioService service, PlayerView playerView) {
        this.service = service;
        service.addStateListener(playerView);
        playerView.setPlayButtonListener(service);
    }

    public PlayerController getController() {
        return service.getActiveController();
    }

    public void play(Station station) {
        service.playStation(station);
    }
}
