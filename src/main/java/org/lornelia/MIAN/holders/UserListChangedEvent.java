package org.lornelia.MIAN.holders;

/**
 * Posted on the EventBus when the users a park list shows have changed locally, so the list redraws.
 */
public class UserListChangedEvent {
}
