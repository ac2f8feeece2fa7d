package com.melnodex.player;

/**
 * The player's listener contracts.
 */
public final class PlayerContracts {

    private PlayerContracts() {
    }

    /** Listens to a bean's playlist (CommonBean.listener). */
    public interface PlaylistListener {
    }
}
