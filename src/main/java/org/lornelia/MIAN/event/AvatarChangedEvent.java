package org.lornelia.MIAN.event;

/**
 * Posted on the EventBus when an avatar image changed, so the screens showing it reload it.
 */
public class AvatarChangedEvent {
}
