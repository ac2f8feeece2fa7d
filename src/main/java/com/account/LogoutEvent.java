package com.account;

import com.eventbus.BaseEvent;

/**
 * Posted when the user has logged out.
 */
public class LogoutEvent extends BaseEvent {
}
