/*
 * Pairs one event with the subscription that will receive it; once built, only next can change,
 * and obtainPendingPost makes a new instance each call.
 */
package com.pelrovio.mobile.eventbus.event;

/**
 * 一个等待送达的事件，在 PendingPostQueue 里按 next 连成单链表
 */
final class PendingPost {

    final Subscription subscription;
    final Object event;
    PendingPost next;

    private PendingPost(Subscription subscription, Object event) {
        this.subscription = subscription;
        this.event = event;
    }

    static PendingPost obtainPendingPost(Subscription subscription, Object event) {
        return new PendingPost(subscription, event);
    }
}
