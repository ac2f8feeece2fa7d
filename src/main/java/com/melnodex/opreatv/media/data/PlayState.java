/*
 * Lists playback states, from ad display and preparation through playing, seeking, completion and
 * error.
 */
package com.melnodex.opreatv.media.data;

public enum PlayState {
	ADSHOW(), STOPPED(), PAUSED(), PLAYING(), BUFFERING(), PREPAREING(), PREPARED(), TRACKEND(), SEEKING(), DLOADCOMPELETE(), ERROR(), COMPLETED(), FORWARD(), BACK()
}
