package com.pelrovio.mobile.eventbus.event;

import com.pelrovio.gamesdk.log.Log;

/**
 * Delivers queued events in order, with at most one executor task draining the queue at a time.
 */
final class BackgroundPoster implements Runnable {

    private final PendingPostQueue queue;
    private final EventBus eventBus;

    private volatile boolean executorRunning;

    BackgroundPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            // The flag is read and set under the lock, so one post never starts a second task.
            if (!executorRunning) {
                executorRunning = true;
                eventBus.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        boolean stopped = false;
        try {
            try {
                while (true) {
                    // Waits up to 1000 ms for more events before trying to stop.
                    PendingPost pendingPost = queue.poll(1000);
                    if (pendingPost == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                // The flag is cleared under the same lock as enqueue, so a new
                                // post is either polled here or starts a fresh task.
                                executorRunning = false;
                                stopped = true;
                                return;
                            }
                        }
                    }
                    eventBus.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                Log.w("Event", Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            // The flag is also reset on interrupt or when a subscriber throws, so the next enqueue
            // starts a new task. After a normal stop it is left alone: a new task may have set it.
            if (!stopped) {
                executorRunning = false;
            }
        }
    }

}
