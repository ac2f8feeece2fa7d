package com.event;

import com.eventbus.BaseEvent;

/**
 * Posted when the user's VIP state has changed (after a payment).
 */
public class VipUpdateEvent extends BaseEvent {
}
