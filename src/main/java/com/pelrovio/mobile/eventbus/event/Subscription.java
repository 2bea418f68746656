/*
 * Binds one subscriber object to one reflected receiving method, fixing at construction the event
 * type it accepts and the thread it runs on; after that only active changes.
 */
package com.pelrovio.mobile.eventbus.event;

import java.lang.reflect.Method;

/**
 * 一个已注册对象的一个接收方法
 */
final class Subscription {

    /**
     * 接收方法在哪个线程上被调用，由方法名决定
     */
    enum ThreadMode {
        /** onEvent：post 的线程 */
        POSTING,
        /** onEventMainThread：主线程 */
        MAIN_THREAD,
        /** onEventBackgroundThread：BackgroundPoster 的后台线程 */
        BACKGROUND_THREAD
    }

    final Object subscriber;
    final Method method;
    final Class<?> eventType;
    final ThreadMode threadMode;

    /**
     * unregister 时置为 false，已排队还未送达的事件不再交给它
     */
    volatile boolean active = true;

    Subscription(Object subscriber, Method method, ThreadMode threadMode) {
        this.subscriber = subscriber;
        this.method = method;
        // The event type is the method's first parameter type, so the method must take at least
        // one parameter or construction throws ArrayIndexOutOfBoundsException.
        this.eventType = method.getParameterTypes()[0];
        this.threadMode = threadMode;
    }
}
