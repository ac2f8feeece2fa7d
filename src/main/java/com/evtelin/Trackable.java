package com.evtelin;

/**
 * Marker interface implemented by trackers.
 */
public interface Trackable {

}
