package com.history;

import com.melnodex.opreatv.data.CommonBean;

/**
 * Told when an item is added to the play history.
 */
public interface HistoryListener {

    void onHistoryChanged(CommonBean bean);
}
