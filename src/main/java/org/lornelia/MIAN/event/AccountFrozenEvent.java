package org.lornelia.MIAN.event;

/**
 * Posted on the EventBus when a login answers that the account is frozen (1040304) on a screen
 * that is not the login screen (the WeChat callback), so the login screen shows the freeze notice.
 */
public class AccountFrozenEvent {
}
