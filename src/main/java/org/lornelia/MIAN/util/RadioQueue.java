/*
 * Holds one process-wide deque of pending Radio objects behind getInstance. add appends at the
 * tail and posts the radio on the default EventBus. Readers either use the live deque or take a
 * snapshot copy.
 */
package org.lornelia.MIAN.util;

import org.lornelia.MIAN.bean.Radio;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * The broadcasts waiting to be published, in the order they were made. The publish screens add
 * to it, UploadService publishes the first one and removes it once the server has it, and the
 * broadcast lists show what is still waiting.
 */
public class RadioQueue {
    private static final RadioQueue INSTANCE = new RadioQueue();

    /**
     * LinkedBlockingDeque locks internally, so the publisher and the screens can add and read from
     * different threads without an outer lock.
     */
    private final LinkedBlockingDeque<Radio> queue = new LinkedBlockingDeque<>();

    private RadioQueue() {
    }

    public static RadioQueue getInstance() {
        return INSTANCE;
    }

    public void add(Radio radio) {
        // The radio is appended before the post, so a subscriber that reads the queue on the event
        // already finds it there.
        queue.addLast(radio);
        // The open broadcast lists show it on top at once (RadioListFragment.onRadioUpdate).
        EventBus.getDefault().post(radio);
    }

    /** The waiting broadcasts, first to publish first (the live queue). */
    public LinkedBlockingDeque<Radio> getQueue() {
        return queue;
    }

    /** The same live queue, as the counters read it. */
    public LinkedBlockingDeque<Radio> getTasks() {
        return queue;
    }

    /** The next broadcast to publish; it stays queued until removed. */
    public Radio getFirst() {
        // getFirst throws NoSuchElementException when nothing is waiting.
        return queue.getFirst();
    }

    /** A copy of the waiting broadcasts, for the lists to show. */
    public List<Radio> getRadios() {
        // The copy is taken at the call, so later adds or removals don't change it.
        return new ArrayList<>(queue);
    }
}
