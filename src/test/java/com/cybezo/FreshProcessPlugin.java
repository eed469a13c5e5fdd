package com.cybezo;

import android.support.v4.content.FileProvider;

import com.cybezo.network.NetworkManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Before each test's application is made: what the app and its libraries keep in static fields is
 * reset as a new process has it, whichever test ran before in this JVM. Robolectric drops the main
 * looper's queue after each test, which can leave EventBus's main thread poster waiting for a
 * message that never comes; FileProvider keeps the first test's folders; the screen in front is
 * an earlier test's. The work an earlier test left on other threads ends first, so that what it
 * posts to the main thread (a toast, a dialog) goes with that test's queue, which Robolectric
 * drops next, and does not show in this test.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            awaitEarlierWork();
            set(EventBus.class, "defaultInstance", null);
            ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
            set(NetworkManager.class, "attachedActivity", new WeakReference<>(null));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits, 5 s at most, until no other thread runs the app's code. */
    private static void awaitEarlierWork() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (runsAppCode() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    private static boolean runsAppCode() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.cybezo.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        field(type, name).set(null, value);
    }
}
