package com.fenletia.radiosdeperu.listeners;

import com.fenletia.radiosdeperu.widgets.PlayerControlView;

/**
 * Plays the video of a player view again once the network is back.
 */
public class PlayerResumer {
    private final PlayerControlView player;

    public PlayerResumer(PlayerControlView player) {
        this.player = player;
    }

    /**
     * Only asks the player to play; deciding when the network is back is left to the caller.
     */
    public void resume() {
        player.playVideo();
    }
}
