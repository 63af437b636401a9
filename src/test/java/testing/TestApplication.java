package testing;

import com.sk.weichat.MyApplication;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

/**
 * The app's Application for the tests (robolectric.properties): after each test the app's
 * long-lived parts stop (as when its last screen closes) and the process-wide EventBus is dropped,
 * so that what a test left running can't answer a later test's location fixes or events with its
 * own, stale session.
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
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
