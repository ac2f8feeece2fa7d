package com.mediacontrol;

import com.control.BaseControl;

/**
 * The observers of MessageID.OBSERVER_DOWNLOAD.
 */
public interface DownloadControl extends BaseControl {
}
