/*
 * Registers a subscriber with three EventInt handlers and checks where EventBus runs each one.
 * onEvent runs on the posting thread, onEventMainThread on the main looper, and
 * onEventBackgroundThread on a thread other than main. After unregister, nothing arrives. Posting
 * from a separate named thread lets the posting thread be told apart from main.
 */
package com.pelrovio.mobile.eventbus.event;

import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelrovio.mobile.eventbus.EventInt;
import com.pelrovio.support.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    /** Records, per receiving method, the thread it ran on and the event's value. */
    public static class Subscriber {
        /**
         * Concurrent maps, because the handlers write from the poster, the main thread and a
         * background thread.
         */
        final Map<String, Thread> threads = new ConcurrentHashMap<>();
        final Map<String, Integer> values = new ConcurrentHashMap<>();

        public void onEvent(EventInt event) {
            record("onEvent", event);
        }

        public void onEventMainThread(EventInt event) {
            record("onEventMainThread", event);
        }

        public void onEventBackgroundThread(EventInt event) {
            record("onEventBackgroundThread", event);
        }

        private void record(String method, EventInt event) {
            threads.put(method, Thread.currentThread());
            values.put(method, event.getPosition());
        }
    }

    @Test
    public void deliversByThreadModeUntilUnregistered() throws Exception {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        Thread poster = post(new EventInt(4));
        // Main-thread delivery runs only when the main looper is idled, which idleUntil does on
        // each pass.
        idleUntil("all three deliveries", () -> subscriber.values.size() == 3);
        Thread main = Looper.getMainLooper().getThread();
        assertEquals(poster, subscriber.threads.get("onEvent"));
        assertEquals(main, subscriber.threads.get("onEventMainThread"));
        // The background handler ran off the main thread and still received the posted value 4.
        assertNotEquals(main, subscriber.threads.get("onEventBackgroundThread"));
        assertEquals(Integer.valueOf(4), subscriber.values.get("onEventBackgroundThread"));

        EventBus.getDefault().unregister(subscriber);
        // Cleared after unregister, so any later delivery would leave an entry.
        subscriber.values.clear();
        post(new EventInt(5));
        // A post from the test's own thread covers that path too; idling the looper flushes any
        // queued main-thread delivery before the check.
        EventBus.getDefault().post(new EventInt(6));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(subscriber.values.isEmpty());
    }

    private static Thread post(Object event) throws InterruptedException {
        // join() makes the post finish before the posting thread is returned for comparison.
        Thread thread = new Thread(() -> EventBus.getDefault().post(event), "poster");
        thread.start();
        thread.join();
        return thread;
    }
}
