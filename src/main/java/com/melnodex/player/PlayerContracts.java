package com.melnodex.player;

import com.melnodex.opreatv.data.CommonBean;

/**
 * The player's listener contracts.
 */
public final class PlayerContracts {

    private PlayerContracts() {
    }

    /** Listens to a bean's playlist (CommonBean.listener). */
    public interface PlaylistListener {
    }

    /**
     * Listens to the audio player (AudioPlayerImpl.addPlayerListener). isVideo / videoType tell a
     * video player's events from the audio player's (false). Called on the main thread.
     */
    public interface PlayerEventListener {
        void onItemStarted(boolean isVideo, CommonBean bean);

        /** loading: true while the next item is being loaded. */
        void onLoadingChanged(boolean loading);

        /** paused: true when playback was paused, false when it goes on. */
        void onPausedChanged(boolean paused);

        /** The item's duration in ms, once known. */
        void onPrepared(boolean videoType, long duration);

        void onCompletion();

        void onStopped();

        /** How far the item is cached, in ms of its length. */
        void onSeekStarted(boolean videoType, long positionMs);

        /** A playback error of item rid (type, param). */
        void onPlayError(boolean videoType, int rid, int type, int param);

        void onItemChanged(boolean isVideo, CommonBean bean);

        /** The item is prepared and plays. */
        void onItemCompleted(CommonBean bean);

        void onPlaybackRecord(CommonBean bean, long prevEnd, long currentEnd, long currentPos, long duration, boolean lastSaved, boolean restored);

        void onProgress(boolean videoType, long progress);

        /** The play position in ms, every second while playing. */
        void onBuffering(boolean videoType, long position);
    }
}
