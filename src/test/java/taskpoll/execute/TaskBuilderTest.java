/*
 * Robolectric tests of TaskBuilder running a BaseProcessable. doInBackground runs on a thread
 * other than the test's, and its result or thrown exception reaches onSuccess or onError through
 * the main looper. ProcessParam values given with withParam reach doInBackground. Each delivery is
 * only seen after idleUntilSet idles the main looper.
 */
package taskpoll.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

@RunWith(RobolectricTestRunner.class)
public class TaskBuilderTest {

    @Test
    public void workRunsInBackgroundAndResultArrivesOnMainLooper() throws Exception {
        final AtomicReference<Thread> worker = new AtomicReference<>();
        final AtomicReference<String> delivered = new AtomicReference<>();
        TaskBuilder.getInstance().execute(new BaseProcessable<String>() {
            @Override
            protected String doInBackground(ProcessParam param) {
                worker.set(Thread.currentThread());
                return "hello " + param.get("name");
            }

            @Override
            protected void onSuccess(ProcessParam param, String result) {
                delivered.set((Looper.myLooper() == Looper.getMainLooper()) + " " + result);
            }
        }.withParam(new ProcessParam("name", "world")));

        // Nothing has reached onSuccess yet, since delivery waits for the main looper to be idled.
        assertNull(delivered.get());
        idleUntilSet(delivered);
        // "true" shows that onSuccess ran on the main looper; "hello world" is the background
        // result built from the name param.
        assertEquals("true hello world", delivered.get());
        assertNotSame(Thread.currentThread(), worker.get());
    }

    @Test
    public void exceptionGoesToErrorHookInsteadOfResult() throws Exception {
        final AtomicReference<Object> delivered = new AtomicReference<>();
        TaskBuilder.create(1).execute(new BaseProcessable<String>() {
            @Override
            protected String doInBackground(ProcessParam param) throws IOException {
                throw new IOException("disk gone");
            }

            @Override
            protected void onSuccess(ProcessParam param, String result) {
                delivered.set("result " + result);
            }

            @Override
            protected void onError(Exception e) {
                delivered.set(e);
            }
        });

        idleUntilSet(delivered);
        // Had onSuccess run instead, the reference would hold a String and this cast would throw.
        assertEquals("disk gone", ((IOException) delivered.get()).getMessage());
    }

    /**
     * Sleeps in 10 ms steps, idling the main looper each time, for up to 5 seconds. On timeout it
     * returns with the reference still null, so the caller's assertion fails.
     */
    private static void idleUntilSet(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
