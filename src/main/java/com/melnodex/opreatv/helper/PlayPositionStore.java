/*
 * Remembers two values for each media item, the last play position and the last episode index, in
 * two separate private preference files. Both files use the same per-item key from getStorageKey.
 * The getters return a default when the bean is null or nothing was saved. The setters write with
 * apply, so a read right after a save in the same process already sees the new value while the
 * disk write may still be pending.
 */
package com.melnodex.opreatv.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnodex.opreatv.App;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.type.SourceType;
import com.log.Logger;

public class PlayPositionStore {
    private final static String logTag = "r";
    /**
     * This file holds positions only. Episode indexes live in the other file, so clearing one
     * leaves the other intact.
     */
    private final static String positionPrefsName = "VIDEO_PLAYER_PLAY_POSITION";
    private final static String episodesPrefsName = "VIDEO_PLAYER_PLAY_EPISODES";

    /**
     * Wipes every saved position for every item, while saved episode indexes are left untouched.
     */
    public static void clearAllPositions() {
        SharedPreferences sharedPreferences = App.getContext().getSharedPreferences(positionPrefsName, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }

    /**
     * Returns -1 when the bean is null or no episode index was saved under its key.
     */
    public static int getSavedEpisode(CommonBean bean) {
        if (bean == null) {
            return -1;
        }
        Logger.debug("videoplayUtils===" + getStorageKey(bean), "aaaaaaaa");
        SharedPreferences sharedPreferences = App.getContext().getSharedPreferences(episodesPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(getStorageKey(bean), -1);
    }

    /**
     * Gets last play position saved by {@link #savePosition(CommonBean, int)}.
     *
     * <p>If nothing was saved or {@code bean} is {@code null} so as to make
     * storage key impossible, zero will be returned.
     *
     * @param bean media meta info
     * @return last saved play position
     */
    public static int getSavedPosition(CommonBean bean) {
        if (bean == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = App.getContext().getSharedPreferences(positionPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(getStorageKey(bean), 0);
    }

    /**
     * The key is the numeric id as text, so mRid 42 gives "42". Items of the source type checked
     * below use mThirdPartyId instead, and both files key those items by it.
     */
    private static String getStorageKey(CommonBean bean) {
        String key = "" + bean.mRid;
        if (bean.mResSrc == SourceType.Youku) {
            key = bean.mThirdPartyId;
        }
        return key;
    }

    /**
     * A null bean is ignored. The index overwrites any earlier value stored under the same key.
     */
    public static void saveEpisode(CommonBean bean, int index) {
        if (bean == null) {
            return;
        }
        Logger.debug("videoplayUtils===" + getStorageKey(bean), "" + index);
        App.getContext().getSharedPreferences(episodesPrefsName, Context.MODE_PRIVATE).edit().
                putInt(getStorageKey(bean), index).apply();
    }

    /**
     * A null bean is ignored. The value written here is what getSavedPosition reads back.
     */
    public static void savePosition(CommonBean bean, int position) {
        if (bean == null) {
            return;
        }
        App.getContext().getSharedPreferences(positionPrefsName, Context.MODE_PRIVATE).edit().
                putInt(getStorageKey(bean), position).apply();
    }
}
