/*
 * Turns libVLC MediaPlayer events into PlaybackState changes on a VlcPlaybackController, which
 * creates one of these per MediaPlayer in initPlayer and registers it as that player's event
 * listener. onEvent casts each VLCEvent to a MediaPlayer.Event and hands it to handleEvent.
 */
package com.torvotia.izle.vendor.radio;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

public class RadioEventListener implements MediaPlayer.EventListener {
    private VlcPlaybackController controller;

    @Override
    public void onEvent(VLCEvent event) {
        handleEvent((MediaPlayer.Event) event);
    }

    public RadioEventListener(VlcPlaybackController controller) {
        this.controller = controller;
    }

    /**
     * Maps four event types: Playing to PLAYING, Opening to LOADING, Paused to PAUSED and
     * EncounteredError to ERROR. Every other type, and any event while controller is null, leaves
     * the state unchanged. For example, a stream that starts connecting sends Opening, so the
     * controller moves to LOADING.
     */
    public void handleEvent(MediaPlayer.Event event) {
        if (this.controller != null) {
            switch (event.type) {
                case MediaPlayer.Event.Playing:
                    RadioLog.logError("RadioEventListener", "PLAYING");
                    controller.setState(PlaybackState.PLAYING);
                    return;
                case MediaPlayer.Event.Opening:
                    RadioLog.logError("RadioEventListener", "OPENING");
                    controller.setState(PlaybackState.LOADING);
                    return;
                case MediaPlayer.Event.Paused:
                    RadioLog.logError("RadioEventListener", "PAUSED");
                    controller.setState(PlaybackState.PAUSED);
                    return;
                case MediaPlayer.Event.EncounteredError:
                    RadioLog.logError("RadioEventListener", "ERROR");
                    controller.setState(PlaybackState.ERROR);
                default:
                    break;
            }
        }
    }
}
