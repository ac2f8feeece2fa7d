package com.eventbus;

/**
 * The type of every app event: subscribers take a BaseEvent and tell the events apart by class.
 */
public class BaseEvent {
}
