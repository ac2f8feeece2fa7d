// Stand-in for the cloud video player SDK (com.tencent.rtmp, not served by any registry): the
// listener of TXVodPlayer's events. The Bundle carries the event's message under "EVT_MSG".
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {

    void onPlayEvent(TXVodPlayer player, int event, Bundle params);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
