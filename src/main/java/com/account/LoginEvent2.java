package com.account;

import com.eventbus.BaseEvent;

/**
 * A second login event, received where LoginEvent is.
 */
public class LoginEvent2 extends BaseEvent {
}
