/*
 * Cleans up after each test in a fixed order: the app's parts are stopped first, then running
 * okhttp calls are waited for, and only after that is the EventBus dropped.
 */
package testing;

import app.http.HttpClientManager;

import com.sk.weichat.MyApplication;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;
import okhttp3.Dispatcher;

/**
 * The app's Application for the tests (robolectric.properties): after each test the app's
 * long-lived parts stop (as when its last screen closes), its answers still on their way land, and
 * the process-wide EventBus is dropped, so that what a test left running can't answer a later
 * test's screens, location fixes or events with its own, stale session.
 */
public class TestApplication extends MyApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        onAllActivitiesDestroyed();
        // Answers still on their way were asked for by this test: they land in its main looper,
        // which is emptied before the next test, and not on a later test's screens.
        Dispatcher calls = HttpClientManager.getInstance().getClient().dispatcher();
        // Polls every 10 ms for at most 500 rounds, about 5 s; calls still running after that are
        // left as they are and the cleanup goes on.
        for (int i = 0; i < 500 && calls.runningCallsCount() > 0; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is kept, and the EventBus is then not reset for this test.
                Thread.currentThread().interrupt();
                return;
            }
        }
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            // With the static field null, the next EventBus.getDefault() builds a fresh bus, so no
            // subscriber registered during this test carries over.
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
