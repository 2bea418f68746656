/*
 * Synchronized singly linked FIFO of PendingPost nodes chained through next, with head and tail
 * either both null or both set. enqueue appends at the tail and wakes any waiting thread. poll
 * takes from the head, and the timed poll first waits for an enqueue if the queue is empty.
 */
package com.pelrovio.mobile.eventbus.event;

/**
 * 事件队列
 */
final class PendingPostQueue {
    private PendingPost head;
    private PendingPost tail;

    synchronized void enqueue(PendingPost pendingPost) {
        if (pendingPost == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        if (tail != null) {
            tail.next = pendingPost;
            tail = pendingPost;
        } else if (head == null) {
            head = tail = pendingPost;
        } else {
            throw new IllegalStateException("Head present, but no tail");
        }
        notifyAll();
    }

    synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
        }
        return pendingPost;
    }

    synchronized PendingPost poll(int maxMillisToWait) throws InterruptedException {
        if (head == null) {
            // Waits at most once: on a timeout or a spurious wakeup it falls through to poll(),
            // which returns null if the queue is still empty.
            wait(maxMillisToWait);
        }
        return poll();
    }
}
