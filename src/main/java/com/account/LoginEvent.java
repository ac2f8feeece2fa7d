package com.account;

import com.eventbus.BaseEvent;

/**
 * Posted when a user has logged in.
 */
public class LoginEvent extends BaseEvent {
}
