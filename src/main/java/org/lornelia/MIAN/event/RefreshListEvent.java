package org.lornelia.MIAN.event;

/**
 * Posted on the EventBus when a user list should redraw its rows (the search results listen for it).
 */
public class RefreshListEvent {
}
