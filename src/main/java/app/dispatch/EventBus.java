package app.dispatch;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import k8.a_2;
import k8.b_2;
import k8.c_2;
import k8.d_2;

/**
 * Events posted before drainQueue() are held and replayed later. After that, each post() hands the
 * event straight to every subscriber's executor.
 */
class EventBus implements d_2, c_2 {
  private final Map<Class<?>, ConcurrentHashMap<b_2<Object>, Executor>> subscribers = new HashMap<>();
  private final Executor executor;
  // Holds events posted before drainQueue() runs; null once drained.
  private Queue<a_2<?>> queue = new ArrayDeque<>();

  EventBus(Executor executor) {
    this.executor = executor;
  }

  /**
   * Returns a live view of a concurrent map, so a subscriber added during a post may or may not be
   * reached. When nothing is registered under event.b(), the set is empty.
   */
  private synchronized Set<Map.Entry<b_2<Object>, Executor>> getSubscribers(a_2<?> event) {
    final Map<b_2<Object>, Executor> eventSubscribers = subscribers.get(event.b());
    return eventSubscribers == null
        ? Collections.emptySet()
        : eventSubscribers.entrySet();
  }

  @Override
  public synchronized <T> void a(Class<T> typeToken, Executor executor, b_2<? super T> subscriber) {
    Song.checkNotNull(typeToken);
    Song.checkNotNull(subscriber);
    Song.checkNotNull(executor);

    if (!this.subscribers.containsKey(typeToken)) {
      subscribers.put(typeToken, new ConcurrentHashMap<>());
    }
    // Registering the same subscriber again under one type replaces its executor rather than
    // adding a second delivery.
    subscribers.get(typeToken).put((b_2<Object>) subscriber, executor);
  }

  @Override
  public <T> void b(Class<T> typeToken, b_2<? super T> subscriber) {
    a(typeToken, executor, subscriber);
  }

  void drainQueue() {
    Queue<a_2<?>> drain = null;
    synchronized (this) {
      if (queue != null) {
        drain = queue;
        // Setting the queue to null under the lock makes every later post() skip queueing. The
        // held events are then replayed outside the lock, in the order they were posted.
        queue = null;
      }
    }
    if (drain != null) {
      for (a_2<?> event : drain) post(event);
    }
  }

  public void post(a_2<?> event) {
    Song.checkNotNull(event);
    synchronized (this) {
      if (queue != null) {
        queue.add(event);
        return;
      }
    }
    for (Map.Entry<b_2<Object>, Executor> entry : getSubscribers(event)) {
      entry.getValue().execute(DispatchTask.create(entry, event));
    }
  }
}
