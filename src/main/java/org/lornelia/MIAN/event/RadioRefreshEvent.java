package org.lornelia.MIAN.event;

/** Posted on the event bus when the broadcast rows must be bound again (their data is kept). */
public class RadioRefreshEvent {
}
