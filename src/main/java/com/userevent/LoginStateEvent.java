package com.userevent;

import com.eventbus.BaseEvent;

/**
 * A change of the login state, received where LoginEvent is.
 */
public class LoginStateEvent extends BaseEvent {
}
