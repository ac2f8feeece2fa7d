/*
 * Keeps two integers per item in SharedPreferences, keyed by the item's mRid as a string: a
 * playback position in one file and an episode index in another. Missing entries read back as 0
 * for the position and -1 for the episode. A null item reads the same default and is ignored on
 * save. Saves use apply(), so they are written asynchronously, and clearAll empties both files.
 */
package com.brarato;

import android.content.Context;

import com.melnodex.opreatv.App;
import com.melnodex.opreatv.data.CommonBean;
import com.log.Logger;

public class PlayPositionStore {
    private static final String TAG = "a";

    private static final String PREFS_EPISODES_POSITION = "AUDIO_PLAY_EPISODES_POSITION";
    private static final String PREFS_POSITION = "AUDIO_PLAY_POSITION";

    public PlayPositionStore() {
    }

    public static void clearAll(){
        App.getContext().getSharedPreferences(PREFS_POSITION, Context.MODE_PRIVATE).edit().clear().apply();
        App.getContext().getSharedPreferences(PREFS_EPISODES_POSITION, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Two beans with the same mRid share one stored entry in each file.
     */
    private static String ridKey(CommonBean b) {
        return b.mRid+"";
    }

    public static int getEpisodePosition(CommonBean main) {
        if (main == null) return -1;
        Logger.debug("videoplayUtils===" + ridKey(main),"aaaaaaaa");
        return App.getContext().getSharedPreferences(PREFS_EPISODES_POSITION, Context.MODE_PRIVATE).getInt(ridKey(main), -1);
    }

    public static int getPosition(CommonBean b) {
        if (b == null) return 0;
        Logger.debug("videoplayUtils===" + ridKey(b),"aaaaaaaa");
        return App.getContext().getSharedPreferences(PREFS_POSITION, Context.MODE_PRIVATE).getInt(ridKey(b), 0);
    }

    /**
     * Overwrites any earlier episode saved for the same rid.
     */
    public static void saveEpisodePosition(CommonBean b, int p) {
        if (b == null) return;
        Logger.debug("videoplayUtils===" + ridKey(b),p+"");
        App.getContext().getSharedPreferences(PREFS_EPISODES_POSITION, Context.MODE_PRIVATE).edit().putInt(ridKey(b), p).apply();
    }

    public static void savePosition(CommonBean b, int p) {
        if (b == null) return;
        Logger.debug("videoplayUtils===" + ridKey(b),p+"");
        App.getContext().getSharedPreferences(PREFS_POSITION, Context.MODE_PRIVATE).edit().putInt(ridKey(b), p).apply();
    }
}
