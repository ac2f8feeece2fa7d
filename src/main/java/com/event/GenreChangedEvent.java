package com.event;

import com.eventbus.BaseEvent;

/**
 * Posted when the user has edited the favourite drama genres.
 */
public class GenreChangedEvent extends BaseEvent {
}
