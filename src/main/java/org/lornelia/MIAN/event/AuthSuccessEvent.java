package org.lornelia.MIAN.event;

/**
 * Posted on the EventBus when the real-person comparison has passed (AuthenticationActivity).
 */
public class AuthSuccessEvent {
}
