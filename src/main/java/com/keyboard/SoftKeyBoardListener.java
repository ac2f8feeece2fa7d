package com.keyboard;

import com.melnodex.opreatv.ui.widget.keyboard.SoftKey;

/**
 * What the on-screen keyboard (SkbContainer) reports: OK on a key, a long OK press, the
 * remote's delete key and BACK.
 */
public interface SoftKeyBoardListener {

    void onKeyClick(SoftKey softKey);

    default void onKeyLongClick(SoftKey softKey) {
    }

    default void onDelete(SoftKey softKey) {
    }

    default void onClose(SoftKey softKey) {
    }
}
