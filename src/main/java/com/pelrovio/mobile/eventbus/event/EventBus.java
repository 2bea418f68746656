/*
 * Keeps registered objects with the handler methods found on them by reflection. On post it
 * collects every handler whose parameter type accepts the event, then runs each one on the posting
 * thread, on the main thread or through BackgroundPoster. register, unregister and the matching
 * step share subscriptionsBySubscriber under the instance lock, while the handlers themselves are
 * called outside that lock. Unregistering marks the object's Subscriptions inactive, so deliveries
 * already queued for the main or background thread are skipped.
 */
package com.pelrovio.mobile.eventbus.event;

import android.os.Handler;
import android.os.Looper;

import com.pelrovio.gamesdk.log.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 进程内的事件分发。
 * register 的对象按方法名找接收方法（public、非 static、只有一个参数，参数类型即事件类型）：
 * onEvent 在 post 的线程上调用；onEventMainThread 在主线程上调用（在主线程 post 时直接调用）；
 * onEventBackgroundThread 交给 BackgroundPoster，在后台线程上按 post 的顺序调用。
 * 事件送给参数类型能接收它的每个接收方法；没有接收者的事件被丢弃。
 */
public class EventBus {
    private static final String TAG = "EventBus";

    /**
     * volatile makes the double-checked locking in getDefault publish a fully built instance.
     */
    private static volatile EventBus defaultInstance;

    /**
     * 已注册的对象及其接收方法，按注册顺序
     */
    private final Map<Object, List<Subscription>> subscriptionsBySubscriber = new LinkedHashMap<Object, List<Subscription>>();

    /**
     * The cached pool creates threads on demand and is reached through getExecutorService.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Given this bus so queued deliveries can come back through invokeSubscriber(PendingPost).
     */
    private final BackgroundPoster backgroundPoster = new BackgroundPoster(this);

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 注册对象的接收方法。已注册的对象再次注册不做任何事。
     *
     * @throws EventBusException 对象没有任何接收方法
     */
    public synchronized void register(Object subscriber) {
        // The map compares keys with equals and hashCode, so two equal objects share one
        // registration.
        if (subscriptionsBySubscriber.containsKey(subscriber)) {
            return;
        }
        // The reflective scan runs under the lock, so a concurrent post waits for it before
        // matching.
        List<Subscription> subscriptions = findSubscriptions(subscriber);
        if (subscriptions.isEmpty()) {
            throw new EventBusException("Subscriber " + subscriber.getClass()
                    + " has no public methods called onEvent, onEventMainThread or onEventBackgroundThread");
        }
        subscriptionsBySubscriber.put(subscriber, subscriptions);
    }

    /**
     * 取消注册；未注册过的对象只记一条日志。
     */
    public synchronized void unregister(Object subscriber) {
        List<Subscription> subscriptions = subscriptionsBySubscriber.remove(subscriber);
        if (subscriptions == null) {
            Log.w(TAG, "Subscriber to unregister was not registered: " + subscriber.getClass());
            return;
        }
        for (Subscription subscription : subscriptions) {
            // The Subscription objects may already be queued on the main looper or in
            // BackgroundPoster; clearing active makes those deliveries do nothing.
            subscription.active = false;
        }
    }

    public void post(Object event) {
        List<Subscription> targets = new ArrayList<Subscription>();
        // Matching holds the lock and invoking does not, so a handler can register or unregister
        // from inside a call; one unregistered after matching is still skipped through its active
        // flag.
        synchronized (this) {
            for (List<Subscription> subscriptions : subscriptionsBySubscriber.values()) {
                for (Subscription subscription : subscriptions) {
                    // Handlers for supertypes also match; e.g. a handler taking Object receives
                    // every event. A null event throws NullPointerException at getClass.
                    if (subscription.eventType.isAssignableFrom(event.getClass())) {
                        targets.add(subscription);
                    }
                }
            }
        }
        // Nothing is kept for objects registered later; the event is only logged and dropped.
        if (targets.isEmpty()) {
            Log.d(TAG, "No subscriber for event " + event.getClass());
            return;
        }
        // Checked once, because the posting thread stays the same for the whole loop.
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        for (final Subscription subscription : targets) {
            switch (subscription.threadMode) {
                case POSTING:
                    invokeSubscriber(subscription, event);
                    break;
                case MAIN_THREAD:
                    if (onMainThread) {
                        invokeSubscriber(subscription, event);
                    } else {
                        final Object mainEvent = event;
                        // Each off-main delivery is its own Handler post, so these handlers run in
                        // matching order but only after post has returned.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                invokeSubscriber(subscription, mainEvent);
                            }
                        });
                    }
                    break;
                case BACKGROUND_THREAD:
                    backgroundPoster.enqueue(subscription, event);
                    break;
            }
        }
    }

    /**
     * Package-private accessor for the pool, open to classes in this package.
     */
    ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * BackgroundPoster 在后台线程上送达排队的事件
     */
    void invokeSubscriber(PendingPost pendingPost) {
        // Goes through the same active check as a direct delivery, so a queued event for an
        // unregistered object is dropped.
        invokeSubscriber(pendingPost.subscription, pendingPost.event);
    }

    /**
     * 调用接收方法；对象已取消注册时不调用。接收方法抛出的异常只记日志。
     */
    private void invokeSubscriber(Subscription subscription, Object event) {
        if (!subscription.active) {
            return;
        }
        try {
            // An exception thrown by the handler arrives wrapped in InvocationTargetException;
            // only its cause is logged, so the remaining handlers in the post loop still run.
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Subscriber " + subscription.subscriber.getClass() + " threw on event "
                    + event.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            // Rethrown unchecked, so it reaches whoever called post or whichever thread ran the
            // delivery.
            throw new EventBusException("Could not call " + subscription.method, e);
        }
    }

    /**
     * 从对象的类向上找接收方法，到 java.、javax.、android. 开头的类为止；子类重写的方法只算一次。
     */
    private List<Subscription> findSubscriptions(Object subscriber) {
        List<Subscription> subscriptions = new ArrayList<Subscription>();
        Set<String> found = new HashSet<String>();
        Class<?> clazz = subscriber.getClass();
        while (clazz != null) {
            String className = clazz.getName();
            // Stops at platform classes, so an Activity subclass is scanned up to but not
            // including android.app.Activity.
            if (className.startsWith("java.") || className.startsWith("javax.") || className.startsWith("android.")) {
                break;
            }
            // getDeclaredMethods also returns non-public methods, which the next check filters
            // out; its order is not defined, so handlers within one class have no fixed call
            // order.
            for (Method method : clazz.getDeclaredMethods()) {
                Subscription.ThreadMode threadMode = threadModeOf(method.getName());
                int modifiers = method.getModifiers();
                if (threadMode == null || !Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)
                        || method.getParameterTypes().length != 1) {
                    continue;
                }
                // The key is name plus parameter type, and the subclass is visited first, so an
                // override is kept and the superclass copy is skipped; e.g. onEvent(LoginEvent) in
                // both child and parent gives one Subscription.
                if (found.add(method.getName() + "(" + method.getParameterTypes()[0].getName() + ")")) {
                    subscriptions.add(new Subscription(subscriber, method, threadMode));
                }
            }
            clazz = clazz.getSuperclass();
        }
        return subscriptions;
    }

    private static Subscription.ThreadMode threadModeOf(String methodName) {
        if ("onEvent".equals(methodName)) {
            return Subscription.ThreadMode.POSTING;
        }
        if ("onEventMainThread".equals(methodName)) {
            return Subscription.ThreadMode.MAIN_THREAD;
        }
        if ("onEventBackgroundThread".equals(methodName)) {
            return Subscription.ThreadMode.BACKGROUND_THREAD;
        }
        // Any other name is not a handler, even for a public method with one parameter.
        return null;
    }
}
