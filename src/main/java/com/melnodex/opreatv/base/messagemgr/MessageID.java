/*
 * Each constant maps a message ID to the BaseControl subtype that observes it, through its own
 * override of getObserverClass.
 */
package com.melnodex.opreatv.base.messagemgr;

import com.control.BaseControl;
import com.jalderen.PlaybackControl;
import com.mediacontrol.DownloadControl;
import com.mediacontrol.PlayUrlListener;

public enum MessageID {

	/**
	 * This constant has no observer class, so getObserverClass returns null for it.
	 */
	OBSERVER_ID_RESERVE {
		@Override
		public Class<? extends BaseControl> getObserverClass() {
			return null;
		}
	},

	OBSERVER_APP {
		@Override
		public Class<? extends BaseControl> getObserverClass() {
			return PlaybackControl.class;
		}
	},

    OBSERVER_MVCACHE {
        @Override
        public Class<? extends BaseControl> getObserverClass() {
            return PlayUrlListener.class;
        }
    },

    OBSERVER_DOWNLOAD{
        @Override
        public Class<? extends BaseControl> getObserverClass() {
            return DownloadControl.class;
        }
    };

	/**
	 * Each constant must override this. The result is a BaseControl subtype, or null as for
	 * OBSERVER_ID_RESERVE.
	 */
	public abstract Class<? extends BaseControl> getObserverClass();

}
