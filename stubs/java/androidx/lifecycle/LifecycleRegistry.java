// Stand-in for androidx.lifecycle:lifecycle-runtime's LifecycleRegistry (an AAR): the Lifecycle that
// activities and fragments own. It keeps the owner's state and brings every observer (including
// @OnLifecycleEvent ones, through lifecycle-common's Lifecycling) to that state, event by event.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls are not checked for the main thread, unlike the library's registry, which asserts
 * main-thread use.
 */
public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, ObserverWithState> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) return;
        ObserverWithState o = new ObserverWithState(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        observers.put(observer, o);
        o.moveTo(state);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void setCurrentState(State next) {
        state = next;
        for (ObserverWithState o : new ArrayList<>(observers.values())) {
            if (observers.containsValue(o)) o.moveTo(state);
        }
    }

    public void handleLifecycleEvent(Event event) {
        setCurrentState(event.getTargetState());
    }

    private final class ObserverWithState {
        final LifecycleEventObserver observer;
        State current;

        ObserverWithState(LifecycleObserver o, State initial) {
            observer = Lifecycling.lifecycleEventObserver(o);
            current = initial;
        }

        void moveTo(State target) {
            while (current.compareTo(target) < 0) {
                Event e = Event.upFrom(current);
                if (e == null) { current = target; return; }
                current = e.getTargetState();
                observer.onStateChanged(owner, e);
            }
            while (current.compareTo(target) > 0) {
                Event e = Event.downFrom(current);
                if (e == null) { current = target; return; }
                current = e.getTargetState();
                observer.onStateChanged(owner, e);
            }
        }
    }
}
